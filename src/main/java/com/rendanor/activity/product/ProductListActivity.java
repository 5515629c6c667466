/*
 * Shows a paged product list fetched from a remote API, filtered by the product type from the
 * launching intent plus three radio groups, and sorted by four toggle buttons. Each filter or sort
 * change stores a query fragment or sort code, calls reset() to return to page 1 in refresh mode,
 * then calls getProducts(), which builds the URL from that state and cancels any earlier request
 * under TAG. The response either replaces mRecords on a refresh or appends to it on load more, and
 * the adapter is then notified. page, totalPage and isRefresh tie the pull-to-refresh and
 * load-more callbacks to these requests.
 */
package com.rendanor.activity.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.util.StringUtils;
import com.umeng.comm.core.utils.Log;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.adapter.ProductListAdapter;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ProductListBean;
import com.rendanor.bean.ProductRecord;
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

public class ProductListActivity extends BaseActivity implements XListView.IXListViewListener {
	private void addListeners() {
		rgroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each group maps its first button to null, which getProducts skips, so that
				// filter is dropped; other buttons store a ready-made query fragment that is
				// appended verbatim.
				switch (checkedId) {
				case R.id.rbtn_tm0:
					leibei = null;
					break;
				case R.id.rbtn_tm1:
					leibei = "&search[exam_type_id_eq]=1";
					break;
				case R.id.rbtn_tm2:
					leibei = "&search[exam_type_id_eq]=2";
					break;
				case R.id.rbtn_tm3:
					leibei = "&search[exam_type_id_eq]=3";
					break;
				}
				// reset() must come before getProducts() so the request asks for page 1 and its
				// response replaces the list instead of appending to it.
				reset();
				getProducts();
			}
		});
		rgroup_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_lm0:
					dengji = null;
					break;
				case R.id.rbtn_lm1:
					dengji = "&search[exam_level_id_contains]=1";
					break;
				case R.id.rbtn_lm2:
					dengji = "&search[exam_level_id_contains]=2";
					break;
				case R.id.rbtn_lm3:
					dengji = "&search[exam_level_id_contains]=3";
					break;
				}
				reset();
				getProducts();
			}
		});
		rgroup_kemu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_km0:
					kemu = null;
					break;
				case R.id.rbtn_km1:
					kemu = "&search[type_id_eq]=1";
					break;
				case R.id.rbtn_km2:
					kemu = "&search[type_id_eq]=2";
					break;

				}
				reset();
				getProducts();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				// The clicked position is one higher than the record index, so row 1 opens
				// mRecords[0].
				ProductRecord record = mRecords.get(position - 1);
				GoogleUtils.productClick(record.getId(),record.getName(),productType.getName(),productType.getName(),productType.getName());
				intent.putExtra("pid", record.getId());
				Log.e("asd", "pid:" + record.getId());
				intent.putExtra("type", productType.getName());
				startActivity(intent);
			}
		});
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

	private static final String TAG = "product_list";
	private ProductType productType;
	@ViewInject(R.id.title)
	private TextView title;
	/**
	 * dalei is always appended and is set once in onCreate; leibei, dengji and kemu are null while
	 * their group's first button is chosen and are then left out of the URL.
	 */
	private String dalei, leibei, dengji, kemu;
	@ViewInject(R.id.rgroup_type)
	private RadioGroup rgroup_type;
	@ViewInject(R.id.rgroup_level)
	private RadioGroup rgroup_level;
	@ViewInject(R.id.rgroup_kemu)
	private RadioGroup rgroup_kemu;
	@ViewInject(R.id.btn_order_default)
	private Button btn_order_default;
	@ViewInject(R.id.btn_order_sales)
	private Button btn_order_sales;
	@ViewInject(R.id.btn_order_hot)
	private Button btn_order_hot;
	@ViewInject(R.id.btn_order_price)
	private Button btn_order_price;

	/**
	 * Shared by the four sort buttons; bounds are set once in onCreate because
	 * setCompoundDrawables draws nothing without them.
	 */
	private Drawable arrow_down, arrow_up, line_under,line_none ,arrow_none;

	private List<ProductRecord> mRecords;
	@ViewInject(R.id.lv_product)
	private XListView listView;
	private ProductListAdapter adapter;
	private int totalPage;
	/**
	 * Current order_type value, a SortType.toString() result such as "default" or "8".
	 */
	private String sort = SortType.default_sort.toString();
	/**
	 * 1-based page to request next; moved back by one when a load-more request fails.
	 */
	private int page = 1;
	/**
	 * True from reset() until the first successful response of a new query, which then clears
	 * mRecords before adding; starts true for the first load.
	 */
	private boolean isRefresh = true;
	/**
	 * Id of the sort button pressed last, used to tell a repeat press, which flips direction, from
	 * a switch to another button.
	 */
	private int lastSortButtonId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a ProductType under "product"; its name titles the
		// screen and its type forms the fixed dalei filter.
		productType = (ProductType) getIntent().getSerializableExtra("product");
		GoogleUtils.screenLoad("产品:"+productType.getName());
		String pid = getIntent().getStringExtra("product_id");
		title.setText(productType.getName());
		dalei = "&search[skxx_id_eq]=" + productType.getType();
		arrow_down = getResources().getDrawable(R.drawable.p_arrow_d);
		arrow_up = getResources().getDrawable(R.drawable.p_arrow_u);
		line_under =getResources().getDrawable(R.drawable.line_h);
		line_none =getResources().getDrawable(R.drawable.line_n);
		arrow_none =getResources().getDrawable(R.drawable.p_arrow_n);

		arrow_down.setBounds(0, 0, arrow_down.getMinimumWidth(), arrow_down.getMinimumHeight());
		arrow_up.setBounds(0, 0, arrow_up.getMinimumWidth(), arrow_up.getMinimumHeight());
		line_under.setBounds(0, 0, line_under.getMinimumWidth(), line_under.getMinimumHeight());
		line_none.setBounds(0, 0, line_none.getMinimumWidth(), line_none.getMinimumHeight());
		arrow_none.setBounds(0, 0, arrow_none.getMinimumWidth(), arrow_none.getMinimumHeight());
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		mRecords = new ArrayList<ProductRecord>();
		// mRecords is handed to the adapter, and each change to it below is followed by
		// notifyDataSetChanged.
		adapter = new ProductListAdapter(mContext, mRecords, AdapterType.product);
		listView.setAdapter(adapter);

		addListeners();
		getProducts();

		// With a product_id extra, the detail screen opens on top right away while the list still
		// loads underneath.
		if (!StringUtils.isEmpty(pid)) {
			Intent intent = new Intent(mContext, ProductDetailActivity.class);
			intent.putExtra("pid", pid);
			startActivity(intent);
		}

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_product_list;
	}

	@OnClick({ R.id.go_back, R.id.go_home,
		R.id.btn_order_default, R.id.btn_order_sales, R.id.btn_order_hot, R.id.btn_order_price })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_home:
			Intent main = new Intent(this, MainTabActivity.class);
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			main.putExtra("tag", "HOME");
			startActivity(main);
			finish();
			break;
		case R.id.btn_order_default:
			// lastSortButtonId starts at 0, so the first press always redraws all buttons.
			if (lastSortButtonId != v.getId()) {
				btn_order_default.setCompoundDrawables(null, null, arrow_none, line_under);
				btn_order_sales.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_hot.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_price.setCompoundDrawables(null, null, arrow_down, line_none);
			}
			sort = SortType.default_sort.toString();
			lastSortButtonId = v.getId();
			page = 1;
			reset();
			getProducts();
			break;
		case R.id.btn_order_sales:
			// A first press selects ascending with an up arrow and underline and puts the other
			// three buttons in their idle look; each further press flips between ascending and
			// descending. Pressing sales three times gives sale_asc "2", sale_desc "1", then
			// sale_asc "2".
			if (lastSortButtonId != v.getId()) {
				btn_order_default.setCompoundDrawables(null, null, arrow_none, line_none);
				btn_order_sales.setCompoundDrawables(null, null, arrow_up, line_under);
				btn_order_hot.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_price.setCompoundDrawables(null, null, arrow_down, line_none);
				sort = SortType.sale_asc.toString();
			} else {
				if (sort.equals(SortType.sale_asc.toString())) {
					btn_order_sales.setCompoundDrawables(null, null, arrow_down, line_under);
					sort = SortType.sale_desc.toString();
				} else {
					btn_order_sales.setCompoundDrawables(null, null, arrow_up, line_under);
					sort = SortType.sale_asc.toString();
				}
			}
			lastSortButtonId = v.getId();
			page = 1;
			reset();
			getProducts();
			break;
		case R.id.btn_order_hot:
			if (lastSortButtonId != v.getId()) {
				btn_order_default.setCompoundDrawables(null, null, arrow_none, line_none);
				btn_order_sales.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_hot.setCompoundDrawables(null, null, arrow_up, line_under);
				btn_order_price.setCompoundDrawables(null, null, arrow_down, line_none);
				sort = SortType.hot_asc.toString();
			} else {
				if (sort.equals(SortType.hot_asc.toString())) {
					btn_order_hot.setCompoundDrawables(null, null, arrow_down, line_under);
					sort = SortType.hot_desc.toString();
				} else {
					btn_order_hot.setCompoundDrawables(null, null, arrow_up, line_under);
					sort = SortType.hot_asc.toString();
				}
			}
			lastSortButtonId = v.getId();
			page = 1;
			reset();
			getProducts();
			break;
		case R.id.btn_order_price:
			if (lastSortButtonId != v.getId()) {
				btn_order_default.setCompoundDrawables(null, null, arrow_none, line_none);
				btn_order_sales.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_hot.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_price.setCompoundDrawables(null, null, arrow_up, line_under);
				sort = SortType.price_asc.toString();
			} else {
				if (sort.equals(SortType.price_asc.toString())) {
					btn_order_price.setCompoundDrawables(null, null, arrow_down, line_under);
					sort = SortType.price_desc.toString();
				} else {
					btn_order_price.setCompoundDrawables(null, null, arrow_up, line_under);
					sort = SortType.price_asc.toString();
				}
			}
			lastSortButtonId = v.getId();
			// reset() also sets page to 1, so this branch requests page 1 like the others.
			reset();
			getProducts();
			break;
		
		}
	}

	@Override
	public void onRefresh() {
		reset();
		getProducts();
	}

	@Override
	public void onLoadMore() {
		// totalPage is 0 until a response arrives, so a load-more before that reports the end;
		// once page reaches the page count, no further page is requested.
		if (page >= totalPage) {
			listView.hasLoadEnd();
		} else if (isRefresh) {
			// page 1 of a new query is still on its way; the next load-more follows it
			listView.stopLoadMore();
		} else {
			page = page + 1;
			getProducts();
		}

	}

	public void getProducts() {
		// Cancels any request still pending under TAG so only the newest query's response reaches
		// the list; a quick second filter change drops the first request.
		RequestManager.cancelAll(TAG);
		StringBuffer sbf = new StringBuffer();
		// Query order: access token, page, order_type, the dalei filter, then any non-null
		// optional filters.
		sbf.append("https://appapi.example/api/products");
		sbf.append("/?access_token=");
		sbf.append(MyApp.getInstance().getAccessToken());
		sbf.append("&page=");
		sbf.append(page);
		sbf.append("&order_type=");
		sbf.append(sort);
		sbf.append(dalei);
		if (leibei != null) {
			sbf.append(leibei);
		}
		if (dengji != null) {
			sbf.append(dengji);
		}
		if (kemu != null) {
			sbf.append(kemu);
		}

		RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Stops both spinners and stamps the refresh time before parsing, so they end
				// whatever the result.
				onLoaded();
				ResultBean<ProductListBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ProductListBean>>() {
				}.getType());
				// A null parse result shows the network error toast and leaves the list unchanged;
				// a result whose success is false shows the server message.
				if (result == null) {
					ToastUtils.showNetErrorToast();
				} else if (result.getSuccess()) {
					ProductListBean pb = result.getResult();
					// Stored on each success so onLoadMore can stop at the last page.
					totalPage = pb.getPageCount();
					// A refresh replaces the list, and load-more appends to it. isRefresh stays
					// true from reset() until page 1 has arrived.
					if (isRefresh) {
						mRecords.clear();
						isRefresh = false;
					}
					// A null record list adds nothing, but a refresh has still cleared the old
					// rows.
					if (null != pb.getRecords()) {
						mRecords.addAll(pb.getRecords());
					}

					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast(mContext, result.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onLoaded();
				// A failed load-more steps page back so the next attempt asks for the same page
				// again: if page 3 fails, page returns to 2 and the next load-more requests 3. A
				// failed refresh leaves isRefresh true, so the next success still replaces the
				// list.
				if (!isRefresh) {
					if (page > 1) {
						page--;
					}
				}
			}
		}, TAG);
	}

	/**
	 * Ends the list's refresh and load-more states and updates its shown refresh time; called from
	 * both response paths.
	 */
	private void onLoaded() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	// 获取时间
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * Puts the next getProducts call into refresh mode: page 1, with its response replacing the
	 * list.
	 */
	private void reset() {
		page = 1;
		isRefresh = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests so no response callback updates this activity after it is
		// destroyed.
		RequestManager.cancelAll(TAG);
	}

}
