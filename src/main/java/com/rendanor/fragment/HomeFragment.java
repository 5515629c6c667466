/*
 * Builds the scrollable home screen: a banner carousel with a dot indicator, a header of shortcut
 * entries, small previews of articles, free videos, live sessions and books, and a paged list of
 * courses below. onCreateView inflates the view once and starts five independent network loads,
 * and each response fills its own section. Pull-to-refresh reruns all five loads, and reaching the
 * last list item fetches the next course page. The page, isRefresh, totalPage and courseRecords
 * fields are shared by the scroll listener and the course callbacks. One item-click listener, used
 * by every grid and the list, opens a detail screen based on the type of the clicked item.
 */
package com.rendanor.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendanor.activity.MoKaoActivity;
import com.rendanor.activity.SimpleScannerActivity;
import com.rendanor.activity.article.ArticleActivity;
import com.rendanor.activity.article.ArticlesListActivity;
import com.rendanor.activity.freevideo.FreeVideoActivity;
import com.rendanor.activity.freevideo.FreeVideoListActivity;
import com.rendanor.activity.live.LiveListActivity;
import com.rendanor.activity.live.LiveProductActivity;
import com.rendanor.activity.product.AdapterType;
import com.rendanor.activity.product.ProductDetailActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.activity.product.SortType;
import com.rendanor.adapter.ArticleAdapter;
import com.rendanor.adapter.BannerAdapter;
import com.rendanor.adapter.HomeLiveAdapter;
import com.rendanor.adapter.ProductListAdapter;
import com.rendanor.adapter.TempAdapter;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ArticleInfoBean;
import com.rendanor.bean.ArticleRecordBean;
import com.rendanor.bean.ArticlesResultBean;
import com.rendanor.bean.CycleScrollBean;
import com.rendanor.bean.LiveListBean;
import com.rendanor.bean.LiveRecord;
import com.rendanor.bean.ProductListBean;
import com.rendanor.bean.ProductRecord;
import com.rendanor.bean.ResultBean;
import com.rendanor.data.RequestManager;
import com.rendanor.service.ConfigService;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;
import com.rendanor.view.AutoScrollViewPager;
import com.rendanor.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.wavefar.lib.widget.pulltorefresh.PullToRefreshBase;
import org.wavefar.lib.widget.pulltorefresh.PullToRefreshListView;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.list)
	private PullToRefreshListView mPullRefreshListView;
	private Activity activity;
	private ListView listView;
	private View emptyView;

	private ProductListAdapter courseAdapter;
	/**
	 * Page count from the most recent successful course response, compared with page to decide
	 * whether another page exists.
	 */
	private int totalPage;
	private View rootView;
	// 循环滚动
	private AutoScrollViewPager view_pager_banner;
	private LinearLayout ll;
	// 点数组
	private ImageView[] dots;
	// 当前选中的轮播位置
	private int currentRemoteIndex = 0;
	private TextView tv_home_top;
	private NoScrollGridView gv_book;
	private NoScrollGridView gv_free;
	private NoScrollGridView gv_live;
	/**
	 * One-based course page that the next getCourse call asks for.
	 */
	private int page = 1;
	/**
	 * True means the next successful course response replaces courseRecords, and false means it is
	 * appended, as when scrolling loads a further page.
	 */
	private boolean isRefresh = true;
	/**
	 * Backing list handed to courseAdapter when it is created, so changes made here followed by
	 * notifyDataSetChanged redraw the course list.
	 */
	private List<ProductRecord> courseRecords = new ArrayList<ProductRecord>();
	/**
	 * Tag attached to the product requests so that onDestroy can cancel them together; the two
	 * article loaders send no tag.
	 */
	private final static String TAG = "home";
	/**
	 * Request code that links the camera permission request in onClick to the branch in
	 * onRequestPermissionsResult.
	 */
	private static final int ZXING_CAMERA_PERMISSION = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The inflated view is kept across calls, so the views are set up and the five loads start
		// only on the first call, not each time the fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, null);
			ViewUtils.inject(this, rootView);
			initView();
			loadArticles();
			loadFree();
			loadLive();
			getBooks();
			getCourse();
		}

		// A reused rootView may still be attached to the container from the previous view
		// lifecycle, and Android throws if a view that already has a parent is added again, so it
		// is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		rootView.findViewById(R.id.layout_scan).setOnClickListener(this);
		listView = mPullRefreshListView.getRefreshableView();
		// Placeholder adapter that stays until the first successful course response installs
		// courseAdapter.
		listView.setAdapter(new TempAdapter(activity));

		View homeView = View.inflate(activity, R.layout.layout_home_headview,
				null);
		homeView.findViewById(R.id.index_info_articles).setOnClickListener(this);
		homeView.findViewById(R.id.index_free_videos).setOnClickListener(this);
		homeView.findViewById(R.id.layout_jiaocai).setOnClickListener(this);
		homeView.findViewById(R.id.layout_wangxiao).setOnClickListener(this);
		homeView.findViewById(R.id.layout_mianshou).setOnClickListener(this);
		homeView.findViewById(R.id.index_info_info).setOnClickListener(this);
		homeView.findViewById(R.id.layout_zhibo).setOnClickListener(this);
		homeView.findViewById(R.id.index_mokao).setOnClickListener(this);
		gv_book = homeView.findViewById(R.id.gv_book);
		gv_free = homeView.findViewById(R.id.gv_free);
		// 直播
		gv_live = homeView.findViewById(R.id.gv_live);

		// The header is added as non-selectable, so tapping it does not reach onItemClickListener;
		// its own buttons handle their clicks through onClick.
		listView.addHeaderView(homeView, null, false);
		view_pager_banner = homeView
				.findViewById(R.id.view_pager_banner);
		ll = homeView.findViewById(R.id.ll);
		tv_home_top = homeView.findViewById(R.id.tv_home_top);
		tv_home_top.setOnClickListener(this);

		homeView.findViewById(R.id.tv_course_more).setOnClickListener(this);
		homeView.findViewById(R.id.tv_book_more).setOnClickListener(this);
		homeView.findViewById(R.id.tv_school_more).setOnClickListener(this);
		homeView.findViewById(R.id.tv_live_more).setOnClickListener(this);

		emptyView = LayoutInflater.from(activity).inflate(
				R.layout.list_empty_data, null);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 下拉刷新，重新加载首页全部数据
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Resetting page and isRefresh before the loads makes the course response
						// replace the list with page 1 instead of appending.
						isRefresh = true;
						page = 1;
						loadArticles();
						loadFree();
						loadLive();
						getBooks();
						getCourse();
					}
				});
		// 滑到底部时分页加载课程
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// When the current page is the last known one, only a message is shown and
						// no request is sent.
						if (page == totalPage) {
							mPullRefreshListView.loadingFooterView(true, false,
									"没有更多数据了");
						} else {
							mPullRefreshListView.loadingFooterView(true, false,
									"数据加载中...");
							// These steps must come before getCourse, because getCourse reads page
							// when it builds the URL and the response reads isRefresh; if the
							// request fails, the error callback moves page back by one.
							isRefresh = false;
							page++;
							getCourse();
						}
					}
				});

		// Uses the carousel entries from ConfigService when it has a non-empty list, and otherwise
		// uses five built-in entries.
		List<CycleScrollBean> banners = new ArrayList<CycleScrollBean>();
		if (ConfigService.config != null
				&& ConfigService.config.getCycle_scroll() != null
				&& ConfigService.config.getCycle_scroll().size() > 0) {
			banners.addAll(ConfigService.config.getCycle_scroll());
		} else {
			CycleScrollBean banner = new CycleScrollBean();
			banner.setImg_path("http://img.example/img/2015/12/26/app-banner1.jpg");
			banner.setLink_to("直播");
			banners.add(banner);

			banner = new CycleScrollBean();
			banner.setImg_path("http://img.example/img/2015/12/26/app-banner2.jpg");
			banner.setLink_to("教材");
			banners.add(banner);

			banner = new CycleScrollBean();
			banner.setImg_path("http://img.example/img/2015/12/26/app-banner3.jpg");
			banner.setLink_to("网校");
			banners.add(banner);

			banner = new CycleScrollBean();
			banner.setImg_path("http://img.example/img/2015/12/26/app-banner4.jpg");
			banner.setLink_to("模考");
			banners.add(banner);

			banner = new CycleScrollBean();
			banner.setImg_path("http://img.example/img/2015/12/26/app-banner5.jpg");
			banner.setLink_to("视频");
			banners.add(banner);
		}

		view_pager_banner.setAdapter(new BannerAdapter(activity, banners));
		view_pager_banner.setOnPageChangeListener(new MyOnPageChangeListener());
		view_pager_banner.setInterval(2500);
		view_pager_banner.startAutoScroll();// 开启轮播
		// Starts near the middle of the looping pager so the user can swipe either way, rounded
		// down to a multiple of the banner count so the first page shown is banner 0; with 5
		// banners, 1073741823 minus (1073741823 % 5 = 3) gives 1073741820, and 1073741820 % 5 = 0.
		if (banners.size() != 0) {
			view_pager_banner.setCurrentItem(Integer.MAX_VALUE / 2
					- Integer.MAX_VALUE / 2 % banners.size());
		}
		// Called after setCurrentItem so the highlighted dot is worked out from currentRemoteIndex
		// modulo the count, which gives dot 0 whether currentRemoteIndex is still 0 or has been
		// set to the centred position.
		initDots(banners.size());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scrolling stops while the fragment is not visible and restarts in onResume.
		view_pager_banner.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The live preview is requested again on every resume, including the first one that
		// follows onCreateView.
		loadLive();
		view_pager_banner.startAutoScroll();
	}

	/**
	 * Rebuilds one dot per banner in ll; when size is 0, nothing is created and dots stays null,
	 * which MyOnPageChangeListener checks for.
	 */
	private void initDots(int size) {
		if (size >= 1) {
			dots = new ImageView[size];
			ll.removeAllViews();
			for (int i = 0; i < size; i++) {
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mParams.setMargins(5, 5, 5, 5);
				ImageView imgV = new ImageView(activity);
				imgV.setImageResource(R.drawable.dot);
				// All dots start disabled, and only the dot for the current banner is enabled
				// below, so the drawable presumably shows the enabled state as the highlight.
				imgV.setEnabled(false);
				imgV.setLayoutParams(mParams);
				dots[i] = imgV;
				ll.addView(imgV);
			}
			// 高亮当前位置的点
			dots[currentRemoteIndex % size].setEnabled(true);
		}
	}

	private void loadArticles() {
		// The access token is read again on each call, so a refresh picks up a token that has
		// changed.
		String url = "https://api.example/api/articles?access_token="
				+ MyApp.getInstance().getAccessToken() + "&node_id=3362&page=1";
		RequestUtils.getString(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResultBean<ArticlesResultBean> result = JsonUtils.fromJson(
						response,
						new TypeToken<ResultBean<ArticlesResultBean>>() {
						}.getType());
				// A null parse result gets the generic network error toast, while a response that
				// parses but reports no success shows the server's own message.
				if (result == null) {
					ToastUtils.showNetErrorToast();
					return;
				}
				if (result.getSuccess()) {
					ArticlesResultBean articlesResult = result.getResult();
					ArticleRecordBean record = articlesResult.getRecord();
					List<ArticleInfoBean> tempList = record.getArticles();
					// Only the first article is used; its id is stored as the view's tag so
					// onClick can open that article later.
					if (tempList != null && tempList.size() > 0) {
						tv_home_top.setText(tempList.get(0).getTitle());
						tv_home_top.setTag(tempList.get(0).getId());
					}
				} else {
					if (activity != null) {
						ToastUtils.showToast(activity, result.getMessage());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (activity != null) {
					ToastUtils.showToast(activity, activity.getResources()
							.getString(R.string.server_error));
				}
			}
		});
	}

	private void loadFree() {
		String url = "https://api.example/api/articles?access_token="
				+ MyApp.getInstance().getAccessToken() + "&node_id=2143&page=1";
		RequestUtils.getString(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResultBean<ArticlesResultBean> result = JsonUtils.fromJson(
						response,
						new TypeToken<ResultBean<ArticlesResultBean>>() {
						}.getType());
				if (result == null) {
					ToastUtils.showNetErrorToast();
					return;
				}
				if (result.getSuccess()) {
					ArticlesResultBean articlesResult = result.getResult();
					ArticleRecordBean record = articlesResult.getRecord();
					List<ArticleInfoBean> tempList = record.getArticles();
					// The list is cut to at most three items for the preview grid; the loop stops
					// before a fourth item is added, so a list of 10 yields 3 and a list of 2
					// yields 2.
					if (tempList != null) {
						List<ArticleInfoBean> articles = new ArrayList<ArticleInfoBean>();
						for (ArticleInfoBean article : tempList) {
							if (articles.size() >= 3) {
								break;
							}
							articles.add(article);
						}
						if (activity != null) {
							ArticleAdapter adapter = new ArticleAdapter(
									activity, articles);
							gv_free.setAdapter(adapter);
							gv_free.setOnItemClickListener(onItemClickListener);
						}
					}
				} else {
					if (activity != null) {
						ToastUtils.showToast(activity, result.getMessage());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (activity != null) {
					ToastUtils.showToast(activity, "获取服务器数据失败!");
				}
			}
		});
	}

	/**
	 * Keeps the dot indicator in step with the carousel by mapping each pager position to a dot
	 * with modulo.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Enables the new dot and then disables the old one; for example, with 5 dots, moving
			// from 1073741820 to 1073741821 lights dot 1 and clears dot 0.
			if (currentRemoteIndex != position) {
				if (dots != null) {
					// a looping pager's positions wrap over the banners
					dots[position % dots.length].setEnabled(true);
					dots[currentRemoteIndex % dots.length].setEnabled(false);
				}
			}
			// Stored even when unchanged, so the next page change knows which dot to clear.
			currentRemoteIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_scan:
			// Without camera permission, a request is made and the scanner is not opened here; it
			// opens from onRequestPermissionsResult if the user grants access.
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(getActivity(),
						new String[]{Manifest.permission.CAMERA}, ZXING_CAMERA_PERMISSION);
				return;
			}
			Intent scanIntent = new Intent(getActivity(), SimpleScannerActivity.class);
			startActivity(scanIntent);
			break;
		case R.id.index_info_articles:
			intent = new Intent(getActivity(), ArticlesListActivity.class);
			startActivity(intent);
			break;
		case R.id.index_info_info:
			intent = new Intent(getActivity(), ArticlesListActivity.class);
			intent.putExtra("isInfo", true);
			startActivity(intent);
			break;
		case R.id.index_free_videos:
		case R.id.tv_course_more:
			// 跳转到视频列表
			intent = new Intent(getActivity(), FreeVideoListActivity.class);
			startActivity(intent);
			break;
		case R.id.index_mokao:
			intent = new Intent(getActivity(), MoKaoActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_jiaocai:
		case R.id.tv_book_more:
			intent = new Intent(getActivity(), ProductListActivity.class);
			intent.putExtra("product", ProductType.jiaocai);
			startActivity(intent);
			break;
		case R.id.layout_wangxiao:
		case R.id.tv_school_more:
			intent = new Intent(getActivity(), ProductListActivity.class);
			intent.putExtra("product", ProductType.wangxiao);
			startActivity(intent);
			break;
		case R.id.layout_mianshou:
			intent = new Intent(getActivity(), ProductListActivity.class);
			intent.putExtra("product", ProductType.miaoshou);
			startActivity(intent);
			break;
		case R.id.layout_zhibo:
		case R.id.tv_live_more:
			intent = new Intent(getActivity(), LiveListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_home_top:
			// 跳转到置顶文章
			if (!tv_home_top.getText().toString().equals("")) {
				intent = new Intent(getActivity(), ArticleActivity.class);
				// The tag is set only by loadArticles, so the empty-text check above stops the
				// cast being applied before an article has loaded.
				intent.putExtra("id", (Integer) tv_home_top.getTag());
				getActivity().startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void loadLive() {
		// Fixed first page with a fixed sort order and the live product type, so the preview shows
		// the first three results the server returns.
		StringBuffer sbf = new StringBuffer();
		sbf.append("https://api.example/api/products");
		sbf.append("/?access_token=");
		sbf.append(MyApp.getInstance().getAccessToken());
		sbf.append("&page=");
		sbf.append(1);
		sbf.append("&order_type=21");
		sbf.append("&search[skxx_id_eq]=");
		sbf.append(ProductType.zhibo.getType());
		// Unlike loadFree and loadArticles, this request carries TAG, so leaving the screen
		// cancels it.
		RequestUtils.getStringWithTag(sbf.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ResultBean<LiveListBean> result = JsonUtils.fromJson(
								response,
								new TypeToken<ResultBean<LiveListBean>>() {
								}.getType());
						if (result == null) {
							ToastUtils.showNetErrorToast();
							return;
						}
						if (result.getSuccess()) {
							LiveListBean pb = result.getResult();
							if (pb.getRecords() != null) {
								List<LiveRecord> records = new ArrayList<LiveRecord>();
								for (LiveRecord record : pb.getRecords()) {
									if (records.size() >= 3) {
										break;
									}
									records.add(record);
								}
								if (activity != null) {
									HomeLiveAdapter adapter = new HomeLiveAdapter(
											activity, records);
									gv_live.setAdapter(adapter);
									gv_live.setOnItemClickListener(onItemClickListener);
								}
							}
						} else {
							if (activity != null) {
								ToastUtils.showToast(activity,
										result.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (activity != null) {
							ToastUtils.showToast(activity, "获取服务器数据失败!");
						}
					}
				}, TAG);
	}

	/**
	 * Same pattern as loadLive, but for the textbook type with the default sort, and the first
	 * three items are shown through ProductListAdapter in home_book mode.
	 */
	private void getBooks() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("https://api.example/api/products");
		sbf.append("/?access_token=");
		sbf.append(MyApp.getInstance().getAccessToken());
		sbf.append("&page=");
		sbf.append(1);
		sbf.append("&order_type=");
		sbf.append(SortType.default_sort.toString());
		sbf.append("&search[skxx_id_eq]=");
		sbf.append(ProductType.jiaocai.getType());
		RequestUtils.getStringWithTag(sbf.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ResultBean<ProductListBean> result = JsonUtils.fromJson(
								response,
								new TypeToken<ResultBean<ProductListBean>>() {
								}.getType());
						if (result == null) {
							ToastUtils.showNetErrorToast();
							return;
						}
						if (result.getSuccess()) {
							ProductListBean pb = result.getResult();
							if (pb.getRecords() != null) {
								List<ProductRecord> records = new ArrayList<ProductRecord>();
								for (ProductRecord record : pb.getRecords()) {
									if (records.size() >= 3) {
										break;
									}
									records.add(record);
								}
								if (activity != null) {
									ProductListAdapter adapter = new ProductListAdapter(
											activity, records, AdapterType.home_book);
									gv_book.setAdapter(adapter);
									gv_book.setOnItemClickListener(onItemClickListener);
								}
							}
						} else {
							if (activity != null) {
								ToastUtils.showToast(activity,
										result.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (activity != null) {
							ToastUtils.showToast(activity, "获取服务器数据失败!");
						}
					}
				}, TAG);
	}

	/**
	 * Fetches the current page of online-course products, and the response either replaces or
	 * extends courseRecords depending on isRefresh.
	 */
	private void getCourse() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("https://api.example/api/products");
		sbf.append("/?access_token=");
		sbf.append(MyApp.getInstance().getAccessToken());
		sbf.append("&page=");
		sbf.append(page);
		sbf.append("&order_type=");
		sbf.append(SortType.default_sort.toString());
		sbf.append("&search[skxx_id_eq]=");
		sbf.append(ProductType.wangxiao.getType());
		RequestUtils.getStringWithTag(sbf.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The refresh spinner and footer are cleared before parsing, so they do
						// not stay on screen when the body cannot be parsed.
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.loadingFooterView(false, true, "");
						ResultBean<ProductListBean> result = JsonUtils.fromJson(
								response,
								new TypeToken<ResultBean<ProductListBean>>() {
								}.getType());
						if (result == null) {
							ToastUtils.showNetErrorToast();
							return;
						}
						if (result.getSuccess()) {
							// The course adapter is created once, on the first successful
							// response, replacing the placeholder; later pages only change
							// courseRecords and notify it.
							if (courseAdapter == null && activity != null) {
								courseAdapter = new ProductListAdapter(activity,
										courseRecords, AdapterType.home_course);
								listView.setAdapter(courseAdapter);
								listView.setOnItemClickListener(onItemClickListener);

							}
							ProductListBean pb = result.getResult();
							// totalPage is updated even when the records are null, so the scroll
							// listener's end check uses the latest count.
							totalPage = pb.getPageCount();
							if (pb.getRecords() != null) {
								// Cleared only for a refresh or the first load; a scroll-triggered
								// page is appended after the existing items.
								if (isRefresh) {
									courseRecords.clear();
								}
								courseRecords.addAll(pb.getRecords());
								courseAdapter.notifyDataSetChanged();
							}
						} else {
							if (activity != null) {
								ToastUtils.showToast(activity,
										result.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (activity != null) {
							ToastUtils.showToast(activity, "获取服务器数据失败!");
						}
						mPullRefreshListView.onRefreshComplete();
						// Undoes the page++ made by the scroll listener, so the next scroll asks
						// for the same page again; for example, a failed page 3 puts page back to
						// 2. Refreshes and page 1 are left alone.
						if (!isRefresh && page > 1) {
							page--;
						}
					}
				}, TAG);
	}

	/**
	 * Shared by the three preview grids and the course list; the destination depends only on the
	 * type of the clicked item.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// getItemAtPosition takes header rows into account, so the header position gives an
			// item that matches none of the types below, and nothing happens.
			Object object = parent.getItemAtPosition(position);
			if (object instanceof ProductRecord) {
				Intent intent = new Intent(getActivity(),
						ProductDetailActivity.class);
				intent.putExtra("pid", ((ProductRecord) object).getId());
				startActivity(intent);
			} else if (object instanceof ArticleInfoBean) {
				Intent intent = new Intent(getActivity(),
						FreeVideoActivity.class);
				intent.putExtra("id", ((ArticleInfoBean) object).getId());
				startActivity(intent);
			} else if (object instanceof LiveRecord) {
				Intent intent = new Intent(getActivity(),
						LiveProductActivity.class);
				intent.putExtra("liveId", ((LiveRecord) object).getId());
				startActivity(intent);
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged with TAG so their callbacks do not touch the views of a
		// destroyed fragment.
		RequestManager.cancelAll(TAG);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode){
			case ZXING_CAMERA_PERMISSION : {
				// Android returns empty result arrays when a permission request is interrupted, so
				// the length check treats that case as a denial and shows the hint toast.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					if (activity != null) {
						Intent scanIntent = new Intent(activity, SimpleScannerActivity.class);
						startActivity(scanIntent);
					}
				} else {
					if (activity != null) {
						ToastUtils.showToast(activity, "请允许使用相机来扫描二维码");
					}
				}
				break;
			}
			default:
		}
	}
	
}
