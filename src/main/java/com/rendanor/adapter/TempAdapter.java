package com.rendanor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Empty adapter the home list holds until the course adapter replaces it, so the list header
 * shows while the first page of courses is loading.
 */
public class TempAdapter extends BaseAdapter {
	private Context mContext;

	public TempAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(mContext);
	}
}
