/*
 * Shows the user's classes as a paged, pull-to-refresh list fetched from the accounts API, and can
 * forward straight to ClassDetailActivity when started with a classId. onCreate wires the
 * XListView to an adapter that reads the shared mRecords list, then makes the first request.
 * onRefresh and onLoadMore change the page and isRefresh state that getClasses reads to decide
 * whether a response replaces or extends mRecords. Each request carries TAG, so a new fetch or
 * onDestroy cancels an earlier one still in flight.
 */
package com.rendanor.activity.classcentral;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.util.StringUtils;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.personcenter.setting.SettingActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.adapter.ClassListAdapter;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ClassListBean;
import com.rendanor.bean.ClassRecord;
import com.rendanor.bean.ResultBean;
import com.rendanor.common.widget.XListView;
import com.rendanor.data.RequestManager;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 课堂中心
 */
public class MyClassActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private static final String TAG = "classes";

	@ViewInject(R.id.lv_class)
	private XListView listView;
	@ViewInject(R.id.title)
	private TextView title;

	/**
	 * Placeholder with a button to browse products; it is added to the list's parent and only
	 * registered as the list's empty view after a load leaves the adapter empty.
	 */
	private View emptyView;
	/**
	 * Next page to request, starting at 1; onLoadMore raises it and a failed load-more lowers it
	 * again.
	 */
	private int page = 1;
	private List<ClassRecord> mRecords;
	private ClassListAdapter adapter;
	/**
	 * True when the next response should replace mRecords rather than append to it; onLoadMore
	 * sets it false and only reset restores it.
	 */
	private boolean isRefresh = true;
	/**
	 * Page count from the last successful response; it stays 0 until one arrives, so a load-more
	 * before then stops at once.
	 */
	private int totalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean fromNewOrder = getIntent().getBooleanExtra("fromNewOrder", false);
		title.setText("课堂中心");
		String classId = getIntent().getStringExtra("classId");
		// A non-empty classId opens that class's detail screen on top of this one, while this list
		// still builds and loads underneath.
		if (!StringUtils.isEmpty(classId)) {
			Intent intent = new Intent(mContext, ClassDetailActivity.class);
			intent.putExtra("classId", classId);
			startActivity(intent);
		}
		// The dialog appears only after a new order while push is off; the negative button just
		// dismisses it.
		if (fromNewOrder && !MyApp.getInstance().isPushOn()) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("考试信息第一时间知晓");
			dialog.setMessage("强烈建议执行以下操作，点击下方设置->新消息通知->开启通知");
			dialog.setCancelable(true);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MyClassActivity.this, SettingActivity.class);
					startActivity(intent);
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.show();
		}

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		mRecords = new ArrayList<ClassRecord>();
		// The adapter holds mRecords itself, so responses change this list and call
		// notifyDataSetChanged instead of replacing the adapter.
		adapter = new ClassListAdapter(mContext, mRecords);
		listView.setAdapter(adapter);
		emptyView = View.inflate(mContext, R.layout.empty_class, null);
		ViewGroup parentView = (ViewGroup) listView.getParent();
		parentView.addView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.findViewById(R.id.btn_browser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyClassActivity.this, ProductListActivity.class);
				intent.putExtra("product", ProductType.wangxiao);
				startActivityForResult(intent, 1024);
			}
		});
		getClasses();
	}

	@OnClick({ R.id.go_back, R.id.go_shop, R.id.go_recommend })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_shop:
			Intent intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("product", ProductType.wangxiao);
			startActivityForResult(intent, 1024);
			break;
		case R.id.go_recommend:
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
		return R.layout.activity_myclass;
	}

	private void getClasses() {
		// Dropping tagged requests first keeps a slower earlier page from landing after a refresh
		// and mixing into mRecords.
		RequestManager.cancelAll(TAG);
		StringBuffer sbf = new StringBuffer();
		sbf.append("https://appapi.school.example/api/accounts");
		sbf.append("/");
		sbf.append("?access_token=");
		sbf.append(MyApp.getInstance().getAccessToken());
		sbf.append("&page=");
		sbf.append(page);
		RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onLoaded();
				ResultBean<ClassListBean> result = JsonUtils.fromJson(response,
						new TypeToken<ResultBean<ClassListBean>>() {
						}.getType());
				if (result == null)
					ToastUtils.showNetErrorToast();
				else if (result.getSuccess()) {
					ClassListBean cb = result.getResult();
					totalPage = cb.getPageCount();
					// A refresh or the first load discards old rows; a load-more keeps them and
					// appends this page.
					if (isRefresh)
						mRecords.clear();
					if (cb.getRecords()!=null) {
						mRecords.addAll(cb.getRecords());
						if (cb.getRecords().size() > 0) {
							GoogleUtils.screenLoad("课程中心:有课程");
						}else {
							GoogleUtils.screenLoad("课程中心:无课程");
						}
					}else {
						GoogleUtils.screenLoad("课程中心:无课程");
					}
					adapter.notifyDataSetChanged();
					// The empty view is set only when nothing is shown, and nothing here unsets
					// it.
					if (adapter.isEmpty()) {
						listView.setEmptyView(emptyView);
					}
				} else
					ToastUtils.showToast(mContext, result.getMessage());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onLoaded();
				// Rolling page back on a failed load-more makes the next pull ask for the same
				// page: page 2 fails, page returns to 1, and the next onLoadMore requests 2 again.
				// A failed refresh leaves page at 1.
				if (!isRefresh)
					if (page > 1) {
						page--;
					}
			}
		}, TAG);
	}

	@Override
	public void onRefresh() {
		// reset must run first so getClasses requests page 1 and clears the list.
		reset();
		getClasses();
	}

	@Override
	public void onLoadMore() {
		// Loading stops once page reaches totalPage (0 pages: no classes). totalPage is whatever the
		// last successful response reported.
		if (page >= totalPage) {
			listView.hasLoadEnd();
		} else {
			isRefresh = false;
			page++;
			getClasses();
		}
	}

	private void onLoaded() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	private void reset() {
		page = 1;
		isRefresh = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels in-flight requests so their callbacks do not update the views of a finished
		// activity.
		RequestManager.cancelAll(TAG);
	}
}
