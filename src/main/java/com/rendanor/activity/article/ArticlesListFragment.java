/*
 * Shows a paged, pull-to-refresh list of articles for one node id taken from the fragment
 * arguments. ArticlesService.loadArticles receives the fragment itself; it can read getNodeId and
 * getPage, and it can hand back rows through addItems and the page count through setTotalPage. A
 * refresh resets to page 1. Load-more advances the page until it equals totalPage. Both wait 2500
 * ms on a Handler before loading.
 */
package com.rendanor.activity.article;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendanor.app.R;
import com.rendanor.bean.ArticleInfoBean;
import com.rendanor.common.widget.XListView;
import com.rendanor.service.ArticlesService;
import com.rendanor.util.GoogleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArticlesListFragment extends Fragment implements
		XListView.IXListViewListener {

	private Handler mHandler;

	private ArticleListAdapter adapter;

	private ArticlesListActivity activity;

	XListView listView;

	private int page = 1;

	private int totalPage;

	private int node_id;

	private ArrayList<ArticleInfoBean> articlesList = new ArrayList<ArticleInfoBean>();

	public static final ArticlesListFragment getInstance(int node_id) {
		ArticlesListFragment f = new ArticlesListFragment();
		Bundle args = new Bundle();
		// The int is stored as a boxed Integer, which getInt in onCreate reads back.
		args.putSerializable("node_id", node_id);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment without arguments falls back to node 3363.
		node_id = getArguments() != null ? getArguments().getInt("node_id")
				: 3363;
		if (node_id == 3363) {
			GoogleUtils.screenLoad("资讯:教师资格");
		} else if (node_id == 3364) {
			GoogleUtils.screenLoad("资讯:教师招考");
		} else if (node_id == 3367) {
			GoogleUtils.screenLoad("资料:教师资格");
		} else {
			GoogleUtils.screenLoad("资料:教师招考");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mHandler = new Handler();
		// The cast throws ClassCastException if the host is any other activity.
		activity = (ArticlesListActivity) getActivity();
		View view = inflater.inflate(R.layout.articles_list_fragment, null);
		listView = view.findViewById(R.id.articles_test_info_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		adapter = new ArticleListAdapter(articlesList, activity);
		listView.setAdapter(adapter);
		// a kept tab is shown again with a new view: its rows load afresh instead of twice
		articlesList.clear();
		page = 1;
		loadItems();
		return view;
	}

	/**
	 * 加载列表页面数据
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is cleared and the adapter notified before loading, so stale rows
				// vanish. onLoad runs as soon as loadItems returns, which stops the refresh
				// indicator.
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

		// With totalPage 3, the page goes 1 to 2 to 3, and the next pull reports the end of the
		// list. totalPage is 0 until setTotalPage is called.
		if (page == totalPage) {
			listView.hasLoadEnd();
		} else {
			// The page is raised before the delayed load, so getPage already returns the page to
			// fetch.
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
		ArticlesService.loadArticles(this);
	}
	
	public void addItems(List<ArticleInfoBean> tempList) {
		// Rows are appended, so a refresh depends on the clear in onRefresh.
		articlesList.addAll(tempList);
		adapter.notifyDataSetChanged();
	}

	public int getNodeId() {
		return this.node_id;
	}

	public int getPage() {
		return this.page;
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	private String getTime() {
		// Formats as month-day hour:minute for the "last refreshed" label.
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
