package com.rendanor.activity.classcentral;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rendanor.common.nlevel.NLevelItem;
import com.rendanor.common.nlevel.NLevelListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a flattened tree (each item follows its parent) as a list: only the items whose
 * ancestors are all expanded are visible. toggle(position) flips a visible item, and
 * getFilter().filter() recomputes the visible items.
 */
public class NLevelAdapter extends BaseAdapter {

	private List<NLevelItem> list;
	private List<NLevelItem> filtered = new ArrayList<NLevelItem>();
	private NLevelFilter filter = new NLevelFilter();

	public NLevelAdapter(List<NLevelItem> list) {
		this.list = list;
		filter.filter();
	}

	@Override
	public int getCount() {
		return filtered.size();
	}

	@Override
	public Object getItem(int position) {
		return filtered.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return filtered.get(position).getView();
	}

	public void toggle(int position) {
		filtered.get(position).toggle();
	}

	public NLevelFilter getFilter() {
		return filter;
	}

	public class NLevelFilter {

		public void filter() {
			filtered.clear();
			for (NLevelItem item : list) {
				boolean visible = true;
				for (NLevelListItem p = item.getParent(); p != null; p = p.getParent()) {
					if (!p.isExpanded()) {
						visible = false;
						break;
					}
				}
				if (visible) {
					filtered.add(item);
				}
			}
			notifyDataSetChanged();
		}
	}
}
