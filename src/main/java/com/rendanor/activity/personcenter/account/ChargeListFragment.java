/*
 * Shows the user's charge records in a pull-to-refresh, auto-loading list with paging, and can
 * switch to an empty-state view that links to the product list. The page field holds the paging
 * state: onRefresh resets it to 1, onLoadMore advances it until it equals totalPage, and loadItems
 * is called after each change. Loaded records reach the screen through firstLoad, which replaces
 * the list, and addItems, which appends to it; both change the same list the adapter holds.
 * Refresh and load-more both wait 2.5 seconds on a Handler before acting.
 */
package com.rendanor.activity.personcenter.account;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.R;
import com.rendanor.bean.MoneyRecordBean;
import com.rendanor.common.widget.XListView;
import com.rendanor.data.RequestManager;
import com.rendanor.service.AccountService;
import com.rendanor.util.GoogleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChargeListFragment extends Fragment implements XListView.IXListViewListener {
	public static final String TAG = "charge_list";

	private BaseActivity activity;
	private Handler mHandler;
	XListView listView;
	/**
	 * Never reassigned: the adapter keeps this exact list, so putting a new list here would leave
	 * the adapter showing the old one.
	 */
	private ArrayList<MoneyRecordBean> chargeList = new ArrayList<>();

	private ChargeListAdapter adapter;
	private TextView go_buy, no_alert_txt;
	private View noneView;
	private int page = 1;// 记录显示的页码
	private int totalPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mHandler = new Handler();
		activity = (BaseActivity) getActivity();
		View account_list_fragment = inflater.inflate(R.layout.charge_list_fragment, null);
		listView = account_list_fragment.findViewById(R.id.charge_info_list);
		noneView = account_list_fragment.findViewById(R.id.charge_list_none);
		no_alert_txt = noneView.findViewById(R.id.no_alert_txt);
		no_alert_txt.setText("啊哦，您的充值记录是空的！");

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		adapter = new ChargeListAdapter(chargeList, activity);
		listView.setAdapter(adapter);

		// 去买课
		go_buy = noneView.findViewById(R.id.go_buy);
		go_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductListActivity.class);
				intent.putExtra("product", ProductType.wangxiao);
				// Started through the host activity with code 1024, so a RESULT_OK from the
				// product list also makes AccountActivity finish.
				activity.startActivityForResult(intent, 1024);
			}
		});

		// Requests the first page each time the view is created.
		page = 1;
		loadItems();

		return account_list_fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:我的账户:充值记录");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Clearing and notifying before the request makes the old rows disappear at once
				// instead of mixing with page 1.
				chargeList.clear();
				page = 1;
				adapter.notifyDataSetChanged();
				// 刷新首页数据
				loadItems();
				onLoad();
			}
		}, 2500);
	}

	@Override
	public void onLoadMore() {
		// With totalPage 3, two load-mores move the page from 1 to 2 to 3; a third finds page
		// equal to totalPage and only marks the end of the list.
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

	// 刷新数据
	public void loadItems() {
		AccountService.loadChargeList(ChargeListFragment.this);
	}

	// 第一次刷新
	public void firstLoad(List<MoneyRecordBean> list) {
		chargeList.clear();
		// The first notify shows an empty list before the new records are added and announced.
		adapter.notifyDataSetChanged();
		chargeList.addAll(list);
		adapter.notifyDataSetChanged();
	}

	// 点击更多刷新
	public void addItems(List<MoneyRecordBean> list) {
		chargeList.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public int getPage() {
		return this.page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	private String getTime() {
		// Formats the current time as month-day hour:minute for the list's last-refresh label.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	public int getTotalPage(int totalPage) {
		return this.totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void goNoneFragment() {
		listView.setVisibility(View.GONE);
		noneView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a delayed refresh or load-more and cancels pending requests tagged "charge_list" when
		// the fragment goes away.
		mHandler.removeCallbacksAndMessages(null);
		RequestManager.cancelAll(TAG);
	}

}
