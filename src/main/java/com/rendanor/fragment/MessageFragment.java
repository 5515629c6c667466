/*
 * Shows the paged list of system messages in a pull-to-refresh, load-more XListView. onCreateView
 * inflates the view once, caches it and loads page 1. onRefresh resets to page 1 and onLoadMore
 * moves to the next page; both end in getMessages. getMessages fetches one page under the tag
 * "message", and its callbacks either replace or append to mDatas depending on isRefresh. The
 * fields page, totalPage and isRefresh are the state shared between the list listeners and the
 * request callbacks.
 */
package com.rendanor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.adapter.MessageListAdapter;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.MessageListBean;
import com.rendanor.bean.MessageRecord;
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

public class MessageFragment extends BaseFragment implements XListView.IXListViewListener {

	private static final String TAG = "message";
	@ViewInject(R.id.lv_message)
	private XListView listView;

	@ViewInject(R.id.go_back)
	private ImageView go_back;
	
	@ViewInject(R.id.go_home)
	private ImageView go_home;
	
	@ViewInject(R.id.title)
	private TextView title;

	private View rootView;// 缓存Fragment view

	private List<MessageRecord> mDatas = new ArrayList<MessageRecord>();
	private MessageListAdapter mAdapter;
	/**
	 * 1-based page to request next; totalPage is overwritten by the page count of each successful
	 * response.
	 */
	private int page = 1;
	private int totalPage = 1;
	/**
	 * True when the next successful response should replace the list rather than be appended to
	 * it.
	 */
	private boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and the first load started only on the first call; later calls reuse
		// rootView, so the loaded list and paging state survive.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_message, null);
			ViewUtils.inject(this, rootView);

			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setAutoLoadEnable(true);
			listView.setXListViewListener(this);
			listView.setRefreshTime(getTime());

			mAdapter = new MessageListAdapter(getActivity(), mDatas);
			listView.setAdapter(mAdapter);
			getMessages();
			
			go_back.setVisibility(View.INVISIBLE);
			go_home.setVisibility(View.INVISIBLE);
			title.setText("系统消息");

		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:系统消息");
	}

	@OnClick({ R.id.go_back, R.id.go_my_message })
	public void click(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		reset();
		getMessages();
	}

	@Override
	public void onLoadMore() {
		// At the last page the list is told loading has ended and nothing is requested; for
		// example, page 3 of 3 stops here, while page 2 of 3 requests page 3 in append mode.
		if (page == totalPage) {
			listView.hasLoadEnd();
		} else {
			isRefresh = false;
			page++;
			getMessages();
		}
	}

	public void getMessages() {
		RequestManager.cancelAll(TAG);
		StringBuffer sbf = new StringBuffer();
		sbf.append("https://appapi.edu.example/api/messages");
		sbf.append("/?access_token=").append(
				MyApp.getInstance().getAccessToken());
		sbf.append("&page=").append(page);
		RequestUtils.getStringWithTag(sbf.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both the refresh and the load-more indicators are stopped whatever the
						// outcome, since either gesture may have started this request.
						onLoaded();
						ResultBean<MessageListBean> result = JsonUtils.fromJson(
								response,
								new TypeToken<ResultBean<MessageListBean>>() {
								}.getType());
						// A response that fails to parse is reported as a network error and leaves
						// the list unchanged.
						if (result == null) {
							ToastUtils.showNetErrorToast();
						} else {
							if (result.getSuccess()) {
								MessageListBean pb = result.getResult();
								// A successful result is expected to carry a result body; its page
								// count bounds later onLoadMore calls.
								totalPage = pb.getPageCount();
								if (isRefresh) {
									mDatas.clear();
								}
								if (pb.getRecords() != null) {
									mDatas.addAll(pb.getRecords());
								}
								mAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToast(getActivity(),
										result.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onLoaded();
						// Undo the increment made by onLoadMore so the same page is asked for next
						// time; for example, a failed load of page 3 leaves page at 2. A failed
						// refresh keeps page at 1.
						if (!isRefresh && page > 1) {
							page--;
						}
						ToastUtils.showToast(getActivity(),
								getResources().getString(R.string.server_error));
					}
				}, TAG);
	}

	private void onLoaded() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	/**
	 * Month-day hour:minute text shown as the list's last refresh time.
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	/**
	 * Back to page 1 in replace mode, ready for a pull-to-refresh request.
	 */
	private void reset() {
		page = 1;
		isRefresh = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending page requests are cancelled here, because their callbacks touch listView,
		// getActivity and getResources.
		RequestManager.cancelAll(TAG);
	}

}
