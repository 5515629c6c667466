/*
 * Shows one collection type as a paged pull-to-refresh list, with an empty-state panel in its
 * place when there is nothing to show. getInstance puts the type into the arguments. onCreateView
 * builds the list and an adapter over the shared list field, resets page to 1 and calls loadItems,
 * which hands this fragment to CollectionService. firstLoad replaces the list contents, addItems
 * appends to them, and goNoneFragment switches to the empty panel. Pull-down and load-more wait
 * 2500 ms on a main-thread Handler before they reload.
 */
package com.rendanor.activity.personcenter.collection;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendanor.activity.article.ArticlesListActivity;
import com.rendanor.activity.freevideo.FreeVideoListActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.R;
import com.rendanor.bean.CollectionRecordBean;
import com.rendanor.common.widget.XListView;
import com.rendanor.service.CollectionService;
import com.rendanor.util.GoogleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CollectionListFragment extends Fragment implements
		XListView.IXListViewListener {
	private View view;
	/**
	 * Defaults to 1 and is overwritten from the arguments in onCreate; values 1 to 4 pick the
	 * adapter layout, the tracked screen label and the empty-state target.
	 */
	private int type = 1;
	XListView listView;
	private CollectionListAdapter adapter;
	/**
	 * Changed only through setTotalPage, and stays 0 until that runs.
	 */
	private int totalPage;
	private Handler mHandler;
	private int page = 1;
	private CollectionActivity activity;
	private View noneView;
	/**
	 * Owned here and shared by reference with the adapter; every change must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<CollectionRecordBean> list = new ArrayList<CollectionRecordBean>();
	private TextView no_alert_txt;
	private TextView go_buy;
	public static final CollectionListFragment getInstance(int type) {
		CollectionListFragment fragment = new CollectionListFragment();
		Bundle args = new Bundle();
		// Stored as a boxed Integer through putSerializable; getInt in onCreate still reads it
		// because the Bundle keeps the Integer object itself.
		args.putSerializable("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment falls back to type 1, the article label.
		type = getArguments() != null ? getArguments().getInt("type") : 1;
		String typeString = "资讯";
		if (type == 2) {
			typeString = "视频";
		} else if (type == 3){
			typeString = "网校";
		} else if (type == 4){
			typeString = "图书";
		}
		GoogleUtils.screenLoad("个人中心:我的收藏:" + typeString);
	}
	/**
	 * 第一次加载的时候 调用此方法
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mHandler = new Handler();
		// The cast ties this fragment to CollectionActivity; placed in any other activity it
		// throws ClassCastException.
		activity = (CollectionActivity) getActivity();
		view = inflater.inflate(R.layout.collection_list_fragment, null);
		listView = view.findViewById(R.id.collection_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		adapter = new CollectionListAdapter(list, type, activity);
		listView.setAdapter(adapter);
		noneView = view.findViewById(R.id.collection_none);
		no_alert_txt = noneView.findViewById(R.id.no_alert_txt);
		no_alert_txt.setText(R.string.collection_none_alert);
		go_buy = noneView.findViewById(R.id.go_buy);
		go_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoogleUtils.event("用户行为", "去逛逛", "无结果");
				switch (type) {
				case 1: {
					Intent intent = new Intent(activity,
							ArticlesListActivity.class);
					// Started from the activity rather than the fragment, so the 1024 result
					// reaches CollectionActivity.onActivityResult, which closes the screen on
					// RESULT_OK.
					activity.startActivityForResult(intent, 1024);
					break;
				}
				case 2: {
					Intent intent = new Intent(activity,
							FreeVideoListActivity.class);
					activity.startActivityForResult(intent, 1024);
					break;
				}
				case 3: {
					Intent intent = new Intent(activity,
							ProductListActivity.class);
					intent.putExtra("product", ProductType.wangxiao);
					activity.startActivityForResult(intent, 1024);
					break;
				}
				case 4: {
					Intent intent = new Intent(activity,
							ProductListActivity.class);
					intent.putExtra("product", ProductType.jiaocai);
					activity.startActivityForResult(intent, 1024);
					break;
				}
				}
			}
		});
		// This runs every time the view is created, so showing the tab again loads its first page anew.
		page = 1;
		loadItems();
		return view;
	}

	public int getType() {
		return type;
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing the list and notifying the adapter before the reload empties the
				// visible rows, so the list starts again from page 1.
				list.clear();
				page = 1;
				adapter.notifyDataSetChanged();
				loadItems();
				onLoad();
			}
		}, 2500);
	}

	/**
	 * 加载更多的时候调 调用此方法
	 */
	@Override
	public void onLoadMore() {
		// Uses an equality test: with totalPage 3, page 3 ends loading, while page 2 moves to 3
		// and loads.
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
		// The service receives only the activity and this fragment, so type and page must be set
		// before the call, as onCreateView, onRefresh and onLoadMore each do.
		CollectionService.loadCollections(activity, this);
	}
	/**
	 * 第一次加载时 调用此方法
	 * @param tempList
	 */
	public void firstLoad(List<CollectionRecordBean> tempList) {
		list.clear();
		adapter.notifyDataSetChanged();
		list.addAll(tempList);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 点击加载更多的调用此方法
	 * @param tempList
	 */
	public void addItems(List<CollectionRecordBean> tempList) {
		list.addAll(tempList);
		adapter.notifyDataSetChanged();
	}

	public int getPage() {
		return page;
	}

	public void goNoneFragment() {
		GoogleUtils.screenLoad("个人中心:我的收藏:无收藏");
		listView.setVisibility(View.GONE);
		noneView.setVisibility(View.VISIBLE);
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	private String getTime() {
		// Zero-padded month-day and 24-hour time for the refresh label, formatted fresh on each
		// call.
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
