/*
 * Hosts the pull-to-refresh homework list inside ClassWorksActivity. Its adapter reads the
 * activity's own list, and it pages through the activity's page counter, totalPage and loadItems.
 * Refresh and load-more run after a 2.5-second delay through a Handler. The fragment must be
 * attached to ClassWorksActivity because of the cast.
 */
package com.rendanor.activity.personcenter.classwork;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendanor.app.R;
import com.rendanor.common.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassWorkListFragment extends Fragment implements XListView.IXListViewListener {
	// 作业列表
	XListView listView;
	// 作业列表适配器
	private ClassWorkListAdapter adapter;
	// 处理器
	private Handler mHandler;
	// 作业列表页面
	private ClassWorksActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The cast throws if the host is any other activity.
		activity = (ClassWorksActivity) getActivity();
		mHandler = new Handler();
		// 填充视图
		View view = inflater.inflate(R.layout.class_work_list_fragment, null);
		// 获取作业listview
		listView = view.findViewById(R.id.class_work_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		adapter = new ClassWorkListAdapter(activity.getClassWorkList(), activity);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The rows are cleared and the page reset to 1 before reloading, so stale rows
				// disappear and the load restarts at the first page.
				activity.getClassWorkList().clear();
				activity.setPage(1);
				adapter.notifyDataSetChanged();
				activity.loadItems();
				onLoad();
			}
		}, 2500);
	}

	@Override
	public void onLoadMore() {
		int page = activity.getPage();
		// 到达了末页
		if (page == activity.getTotalPage()) {
			// 末页提示
			listView.hasLoadEnd();
		} else {
			// The new page number is stored on the activity before loadItems runs.
			activity.setPage(++page);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.loadItems();
					onLoad();
				}
			}, 2500);
		}
	}

	public void notifyDataChange() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Ends both the refresh and load-more indicators and stamps the refresh label with the current
	 * time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}
}
