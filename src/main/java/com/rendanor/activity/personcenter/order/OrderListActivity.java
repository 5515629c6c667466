/*
 * Shows the user's orders as a paged list in an XListView with pull-to-refresh and automatic
 * load-more. Loading goes through OrderService.loadOrderList, which gets only this activity. The
 * page number, the total page count set via setTotalPage, and the firstLoad and addItems entry
 * points are all kept here: firstLoad replaces the list and addItems appends to it. An order code
 * in the starting intent opens OrderDetailActivity for it at once, and a result from that screen
 * can close this one.
 */
package com.rendanor.activity.personcenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.R;
import com.rendanor.bean.OrderRecordBean;
import com.rendanor.common.widget.XListView;
import com.rendanor.data.RequestManager;
import com.rendanor.service.OrderService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Compared with page in onLoadMore to decide when to stop; only setTotalPage writes it.
	 */
	private int totalPage;// 共几页
	private Handler mHandler;
	/**
	 * One-based page number; refresh, resume, firstLoad and the 504/505 result all reset it to 1.
	 */
	private int page = 1;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.order_none)
	private View noneView;
	private TextView no_alert_txt;
	private OrderListAdapter adapter;
	private ArrayList<OrderRecordBean> orderList = new ArrayList<OrderRecordBean>();
	public static final String TAG = "order_list";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(R.string.my_order);
		mHandler = new Handler();
		String code = getIntent().getStringExtra("code");
		no_alert_txt = noneView.findViewById(R.id.no_alert_txt);
		no_alert_txt.setText("啊哦，您的订单是空的！");
		// 带有订单编号时直接打开订单详情
        if(!StringUtils.isEmpty(code)){
        	Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("code", code);
			// Request code 0 lets onActivityResult finish this list when the detail screen returns
			// result 1.
			startActivityForResult(intent,0);
		}
		listView = findViewById(R.id.my_order_list);// 注意使用的是自定义的XListView
		listView.setPullRefreshEnable(true);// 设置下拉刷新
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);// 设置这个后，将不需要点击加载更多，直接上拉自动加载
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		adapter = new OrderListAdapter(orderList,this);
		listView.setAdapter(adapter);
		loadItems();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("订单列表");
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


	XListView listView;
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_order_list;
	}

	@Override
	public void onRefresh() {
		// After a 2.5 second delay the list is emptied and page reset before reloading; onLoad
		// then stops the refresh header right after the request is issued, without waiting for the
		// reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//重置数据
				orderList.clear();
				page = 1;
				adapter.notifyDataSetChanged();
				loadItems();
				onLoad();
			}
		}, 2500);
	}
	@Override
	public void onLoadMore() {
		// 判断是否最后一页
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
	/**
	 * 加载数据
	 */
	public void loadItems() {
		OrderService.loadOrderList(this);
		
	}

	public void addItems(List<OrderRecordBean> tempList) {
		// Appends to the list the adapter already shares, then redraws.
		orderList.addAll(tempList);
		adapter.notifyDataSetChanged();
	}
	public void firstLoad(List<OrderRecordBean> tempList) {
		// Always restarts at page 1. A null or empty result switches to the empty view, and rows
		// switch back to the list.
		orderList.clear();
		page = 1;
		adapter.notifyDataSetChanged();
		//判断是否有数据
		if(tempList == null || tempList.size()==0){
			//显示为空的布局
			goNoneList();
		}else{
			orderList.addAll(tempList);
			adapter.notifyDataSetChanged();
			// the list may have been hidden by an earlier empty answer
			listView.setVisibility(View.VISIBLE);
			noneView.setVisibility(View.GONE);
		}
	}

	public int getPage() {
		return page;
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
		// Month-day hour:minute text for the refresh header's last-updated label.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	public int getTotalPage(int totalPage) {
		return this.totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	@OnClick({R.id.go_back,R.id.go_buy})
	public void click(View v){
		switch (v.getId()) {
		case R.id.go_back:
			//返回
			finish();
			break;
		case R.id.go_buy:
			//去看看
			Intent intent =new Intent(this,ProductListActivity.class);
			intent.putExtra("product", ProductType.wangxiao);
			startActivityForResult(intent,1024);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0 with result 1 comes from the detail screen's shop action and closes this list as
		// well; code 504 with result 505 reloads from page 1.
		if(requestCode==0 && resultCode==1){
			finish();
		} else if(requestCode==504 && resultCode==505){
			page = 1;
			loadItems();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page on every resume, including the first one right after onCreate.
		page = 1;
		loadItems();
	}
	public void goNoneList(){
		// Only firstLoad switches these back once rows arrive.
		listView.setVisibility(View.GONE);
		noneView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
	}
}
