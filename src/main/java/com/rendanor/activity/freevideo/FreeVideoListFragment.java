/*
 * Shows a paged, pull-to-refresh list of articles for one node id. FreeVideoService.loadVideoList
 * reads the node id and page through getters and hands results back through addItems and
 * setTotalPage. Refresh clears the rows and restarts at page 1, while load-more advances the page
 * until it equals totalPage and then marks the list ended. Both actions run after a 2.5 second
 * delay posted on a Handler made in onCreateView.
 */
package com.rendanor.activity.freevideo;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.bean.ArticleInfoBean;
import com.rendanor.common.widget.XListView;
import com.rendanor.service.FreeVideoService;
import com.rendanor.util.GoogleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 播放列表
 */
public class FreeVideoListFragment extends Fragment implements
		XListView.IXListViewListener{
	/**
	 * One-based page number read by the service; reset to 1 on refresh and whenever the view is
	 * built.
	 */
	private int page = 1;
	/**
	 * Backing list shared with the adapter, so each change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ArticleInfoBean> articlesList = new ArrayList<ArticleInfoBean>();
	private FreeVideoListAdapter adapter;
	XListView listView;
	private Handler mHandler;
	private int node_id;
	/**
	 * Filled in by the service through setTotalPage; it is 0 until then.
	 */
	private int totalPage;
	private BaseActivity activity;

	public static final FreeVideoListFragment getInstance(int node_id) {
		FreeVideoListFragment f = new FreeVideoListFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable("node_id", node_id);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the first tab's node id is used.
		node_id = getArguments() != null ? getArguments().getInt(
				"node_id") : FreeVideoListActivity.WEIKETANG_NODE_ID;
		String type = "微课堂";
		if (node_id == FreeVideoListActivity.WEIFANGTAN_NODE_ID) {
			type = "微访谈";
		}
		GoogleUtils.screenLoad("视频:"+type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mHandler = new Handler();
		activity = (BaseActivity) getActivity();
		View view = inflater.inflate(R.layout.freevideo_list_fragment, null);

		listView = view.findViewById(R.id.freevideos_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());

		adapter = new FreeVideoListAdapter(articlesList,
				activity);
		listView.setAdapter(adapter);

		// a kept tab is shown again with a new view: its rows load afresh instead of twice
		articlesList.clear();
		page = 1;
		loadItems();
		return view;
	}
	
	@Override
	public void onRefresh() {
		// Rows are cleared and the adapter notified before loadItems, so old rows vanish at once;
		// onLoad stops the indicators as soon as loadItems returns.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				articlesList.clear();
				page = 1;
				adapter.notifyDataSetChanged();
				loadItems();
				onLoad();
			}
		}, 2500);
	}

	@Override
	public void onLoadMore() {
		// With totalPage 3, pulls at pages 1 and 2 load pages 2 and 3, and a pull at page 3 only
		// marks the end.
		if (page == totalPage) {
			listView.hasLoadEnd();
		} else {
			page++;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadItems();
					onLoad();
				}
			}, 2500);
		}

	}

	public void loadItems() {
		FreeVideoService.loadVideoList(this);
	}

	/**
	 * Appends rather than replaces, so pages accumulate until a refresh clears the list.
	 */
	public void addItems(List<ArticleInfoBean> tempList){
		articlesList.addAll(tempList);
		adapter.notifyDataSetChanged();
	}
	public int getNodeId(){
		return this.node_id;
	}
	public int getPage(){
		return this.page;
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	/**
	 * Timestamp shown as the last refresh time, in month-day hour:minute form.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	public int getTotalPage(int totalPage) {
		return this.totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
