/*
 * Lists schools grouped in an expandable list, backed by a list that this activity owns.
 * `onCreate` attaches the adapter to the still-empty list and then asks `SchoolsService` to load
 * schools for this activity. `addItems` appends each batch it receives and notifies the adapter.
 * `onDestroy` cancels requests queued under `TAG`, and the back and home buttons leave the screen.
 */
package com.rendanor.activity.personcenter.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.R;
import com.rendanor.bean.AreaSchoolInfo;
import com.rendanor.data.RequestManager;
import com.rendanor.service.SchoolsService;
import com.rendanor.util.GoogleUtils;

import java.util.ArrayList;
import java.util.List;

public class StateSchoolActivity extends BaseActivity {
	/**
	 * The same list object goes to the adapter, so entries must be added in place, as `addItems`
	 * does.
	 */
	private ArrayList<AreaSchoolInfo> list = new ArrayList<AreaSchoolInfo>();
	@ViewInject(R.id.school_list)
	private ExpandableListView school_list;
	@ViewInject(R.id.title)
	private TextView title;
	private SchooldExpandableListAdapter adapter;
	public static final String TAG = "state_school";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(R.string.state_schools);
		adapter = new SchooldExpandableListAdapter(list, this);
		// The adapter is set before loading starts, so `addItems` always has an adapter to notify.
		school_list.setAdapter(adapter);
		SchoolsService.loadSchools(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:全国分校");
	}

	@OnClick({ R.id.go_back, R.id.go_home })
	public void click(View v) {

		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_home:
			// Clears the activities above the main tab screen and asks it for its "HOME" tab, then
			// closes this one.
			Intent main = new Intent(this, MainTabActivity.class);
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			main.putExtra("tag", "HOME");
			startActivity(main);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isRequestHeadersAllowed() {
		return false;
	}

	@Override
	public boolean isRequestBodyAllowed() {
		return false;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_state_school;
	}

	/**
	 * Appends without checking for duplicates, so repeated loads add up.
	 */
	public void addItems(List<AreaSchoolInfo> itemList) {
		list.addAll(itemList);
		adapter.notifyDataSetChanged();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
		
	}

}
