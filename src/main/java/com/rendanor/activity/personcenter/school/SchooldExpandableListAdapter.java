/*
 * Feeds an expandable list in which each group is an area and each child is one of its schools.
 * Group rows show the area name, and child rows show the school's name, address and phone. An area
 * whose school list is null reports zero children, so it expands to nothing. Ids are plain
 * positions and hasStableIds is false. No child row can be selected.
 */
package com.rendanor.activity.personcenter.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.AreaSchoolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Areas as groups and their branch schools (name, address, phone) as children.
 */
public class SchooldExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * The caller's list is kept by reference, so a change to it shows up only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<AreaSchoolInfo> list;
	private LayoutInflater inflater;

	public SchooldExpandableListAdapter(ArrayList<AreaSchoolInfo> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<AreaSchoolInfo.SchoolInfo> schools = list.get(groupPosition).getSchools();
		// A null schools list counts as zero children, so getChild and getChildView are never
		// asked for that group.
		return schools != null ? schools.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getSchools().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's position, which is unique only within its own group; this fits
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		// A recycled row is reused as it is, and only its text is set again.
		if (view == null) {
			view = inflater.inflate(R.layout.school_area_item, parent, false);
		}
		TextView area = view.findViewById(R.id.tv_area_name);
		area.setText(list.get(groupPosition).getName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
			ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.school_info_item, parent, false);
		}
		// Every field is set on each call, so a recycled row keeps nothing from the school it
		// showed before.
		AreaSchoolInfo.SchoolInfo school = list.get(groupPosition).getSchools().get(childPosition);
		((TextView) view.findViewById(R.id.tv_school_name)).setText(school.getName());
		((TextView) view.findViewById(R.id.tv_school_address)).setText(school.getAddress());
		((TextView) view.findViewById(R.id.tv_school_phone)).setText(school.getPhone());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false makes taps on a school row do nothing.
		return false;
	}
}
