/*
 * Shows a paged, pull-to-refresh list of live products that can be filtered by three radio groups
 * and sorted by four buttons. Each filter change, sort click and refresh calls reset and then
 * getLiveList, which builds the query URL from page, sort and the filter fragments. Load-more
 * instead increments page and appends the results. The response listener replaces or extends
 * mRecords depending on isRefresh, and a failed load-more rolls page back. On create it also opens
 * LiveProductActivity when the launching intent carries all three ids.
 */
package com.rendanor.activity.live;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.util.StringUtils;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.activity.product.SortType;
import com.rendanor.adapter.LiveListAdapter;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.LiveListBean;
import com.rendanor.bean.LiveRecord;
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
 * 直播列表
 * 
 */
public class LiveListActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.go_back)
	private ImageView go_back;

	@ViewInject(R.id.go_home)
	private ImageView go_home;
	
	@ViewInject(R.id.lv_live)
	private XListView listView;
	
	@ViewInject(R.id.btn_order_default)
	private Button btn_order_default;
	@ViewInject(R.id.btn_order_sales)
	private Button btn_order_sales;
	@ViewInject(R.id.btn_order_hot)
	private Button btn_order_hot;
	@ViewInject(R.id.btn_order_price)
	private Button btn_order_price;
	
	@ViewInject(R.id.rgroup_type)
	private RadioGroup rgroup_type;
	@ViewInject(R.id.rgroup_level)
	private RadioGroup rgroup_level;
	@ViewInject(R.id.rgroup_kemu)
	private RadioGroup rgroup_kemu;

	/**
	 * These drawables are sized once in onCreate and then placed on the sort buttons as the right
	 * and bottom compound drawables.
	 */
	private Drawable arrow_down;
	private Drawable arrow_up;
	private Drawable arrow_none;
	private Drawable line_under;
	private Drawable line_none;
	
	/**
	 * Id of the last clicked sort button. It is zero until the first click, so the first click on
	 * any button takes the branch that switches to that button.
	 */
	private int click_type;
	/**
	 * Sent as order_type, and replaced with a SortType value by each sort button.
	 */
	private String sort=SortType.default_sort.toString();
	
    private LiveListAdapter mAdapter;
    
    private List<LiveRecord> mRecords=new ArrayList<LiveRecord>();
    
    private static final String TAG = "message";
    
    /**
     * One-based page to request next. totalPage comes from the last successful response and bounds
     * onLoadMore.
     */
    private int page=1;
    private int totalPage=1;
    /**
     * True means the next successful response replaces mRecords. False means it is appended.
     */
    private boolean isRefresh=true;
    
    /**
     * Query fragments appended to the URL. dalei is always set in onCreate. The other three are
     * null when their first option is chosen, and they are then left out.
     */
    private String dalei;
    //课程筛选
	private String leibei;
	private String dengji;
	private String kemu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("视频直播");
		
		// Fixes the product category filter for every request this screen sends.
		dalei="&search[skxx_id_eq]="+ProductType.zhibo.getType();
		
        arrow_down=getResources().getDrawable(R.drawable.p_arrow_d);
        arrow_up=getResources().getDrawable(R.drawable.p_arrow_u);
        line_under=getResources().getDrawable(R.drawable.line_h);
        line_none=getResources().getDrawable(R.drawable.line_n);
        arrow_none=getResources().getDrawable(R.drawable.p_arrow_n);
        
        // setCompoundDrawables draws with the drawable's bounds, so without these calls the icons
        // would have zero size.
        arrow_down.setBounds(0, 0,
        		arrow_down.getMinimumWidth(), 
        		arrow_down.getMinimumHeight());
        arrow_up.setBounds(0, 0,
        		arrow_up.getMinimumWidth(),
        		arrow_up.getMinimumHeight());
        line_under.setBounds(0, 0,
        		line_under.getMinimumWidth(),
        		line_under.getMinimumHeight());
        line_none.setBounds(0, 0,
        		line_none.getMinimumWidth(),
        		line_none.getMinimumHeight());
        arrow_none.setBounds(0, 0,
        		arrow_none.getMinimumWidth(),
        		arrow_none.getMinimumHeight());
		
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		
		mAdapter=new LiveListAdapter(LiveListActivity.this, mRecords);
		listView.setAdapter(mAdapter);
		
		addListeners();
		
		// The list request starts before the intent check, so it is sent even when
		// LiveProductActivity is opened on top.
		getLiveList();
		Intent intent=getIntent();
		String account_id=intent.getStringExtra("account_id");
		String live_id=intent.getStringExtra("live_id");
		String product_id=intent.getStringExtra("product_id");
		// The product screen is opened directly only when all three extras are non-empty.
		if (!StringUtils.isEmpty(account_id) && !StringUtils.isEmpty(live_id)&&!StringUtils.isEmpty(product_id)) {
			Intent i=new Intent(mContext,LiveProductActivity.class);
	        i.putExtra("liveId", live_id);
	        i.putExtra("account_id", account_id);
	        i.putExtra("product_id", product_id);
	        startActivity(i);
		}
	}
	
	  @Override  
	  protected void onStart() 
	  {  
	       super.onStart();  
	       GoogleUtils.screenLoad("产品:直播");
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
	
	private void addListeners() {
		/*视频题目*/
		rgroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Any other id leaves the previous filter in place. Every change still resets
				// paging and reloads from page 1.
				switch (checkedId) 
				{
				    case R.id.rbtn_tm0:
					  leibei=null;
					  break;
				    case R.id.rbtn_tm1:
					  leibei="&search[exam_type_id_eq]=1";
					break;
				    case R.id.rbtn_tm2:
					  leibei="&search[exam_type_id_eq]=2";
					  break;
				    case R.id.rbtn_tm3:
					  leibei="&search[exam_type_id_eq]=3";
					  break;
				}
				reset();
				getLiveList();
			}
		});
		/*视频等级*/
		rgroup_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				switch (checkedId) 
				{
				   case R.id.rbtn_lm0:
					 dengji=null;
					 break;
				   case R.id.rbtn_lm1:
					 dengji="&search[exam_level_id_contains]=1";
					 break;
				   case R.id.rbtn_lm2:
					 dengji="&search[exam_level_id_contains]=2";
					 break;
				   case R.id.rbtn_lm3:
					 dengji="&search[exam_level_id_contains]=3";
					 break;
				}
				reset();
				getLiveList();
			}
		});
		/*视频科目*/
		rgroup_kemu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				switch (checkedId) 
				{
				   case R.id.rbtn_km0:
					 kemu=null;
					 break;
				   case R.id.rbtn_km1:
					 kemu="&search[type_id_eq]=1";
					 break;
				   case R.id.rbtn_km2:
					 kemu="&search[type_id_eq]=2";
					 break;
				}
				reset();
				getLiveList();
			}
		});
		
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_live_list;
	}
	
	@OnClick({ R.id.go_back, R.id.go_home,R.id.btn_order_default,
		   R.id.btn_order_sales,R.id.btn_order_hot,
		   R.id.btn_order_price })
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
			// A first click redraws all four buttons: this one underlined with no arrow, and the
			// others with a down arrow and no underline.
			if (click_type!=v.getId()) {
				btn_order_default.setCompoundDrawables(null, null, arrow_none, line_under);
				btn_order_sales.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_hot.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_price.setCompoundDrawables(null, null, arrow_down, line_none);
			}
			sort=SortType.default_sort.toString();
			click_type=v.getId();
			page=1;
			reset();
			getLiveList();
			break;
		case R.id.btn_order_sales:
			// A first click selects ascending sales order. A repeat click toggles between orders
			// (asc to desc, then back to asc) and flips the arrow to match. The hot and price
			// branches follow the same pattern.
			if (click_type!=v.getId()) {
				btn_order_default.setCompoundDrawables(null, null, arrow_none, line_none);
				btn_order_sales.setCompoundDrawables(null, null, arrow_up, line_under);
				btn_order_hot.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_price.setCompoundDrawables(null, null, arrow_down, line_none);
				sort=SortType.sale_asc.toString();
			} else {
				if (sort.equals(SortType.sale_asc.toString())) {
					btn_order_sales.setCompoundDrawables(null, null, arrow_down, line_under);
					sort=SortType.sale_desc.toString();
				} else{
					btn_order_sales.setCompoundDrawables(null, null, arrow_up, line_under);
					sort=SortType.sale_asc.toString();
				}
			}
			click_type=v.getId();
			page=1;
			reset();
			getLiveList();
			break;
		case R.id.btn_order_hot:
			if (click_type!=v.getId()) {
				btn_order_default.setCompoundDrawables(null, null, arrow_none, line_none);
				btn_order_sales.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_hot.setCompoundDrawables(null, null, arrow_up, line_under);
				btn_order_price.setCompoundDrawables(null, null, arrow_down, line_none);
				sort=SortType.hot_asc.toString();
			} else {
				if (sort.equals(SortType.hot_asc.toString())) {
					btn_order_hot.setCompoundDrawables(null, null, arrow_down, line_under);
					sort=SortType.hot_desc.toString();
				} else{
					btn_order_hot.setCompoundDrawables(null, null, arrow_up, line_under);
					sort=SortType.hot_asc.toString();
				}
			}
			click_type=v.getId();
			page=1;
			reset();
			getLiveList();
			break;
		case R.id.btn_order_price:
			if (click_type!=v.getId()) {
				btn_order_default.setCompoundDrawables(null, null, arrow_none, line_none);
				btn_order_sales.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_hot.setCompoundDrawables(null, null, arrow_down, line_none);
				btn_order_price.setCompoundDrawables(null, null, arrow_up, line_under);
				sort=SortType.price_asc.toString();
			} else {
				if (sort.equals(SortType.price_asc.toString())) {
					btn_order_price.setCompoundDrawables(null, null, arrow_down, line_under);
					sort=SortType.price_desc.toString();
				} else{
					btn_order_price.setCompoundDrawables(null, null, arrow_up, line_under);
					sort=SortType.price_asc.toString();
				}
			}
			click_type=v.getId();
			// reset() sets page back to 1 here, as in the other sort branches.
			reset();
			getLiveList();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		reset();
		getLiveList();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// With page 3 of 3, no request is sent and the list is told that loading has ended. With
		// page 2 of 3, page becomes 3 and the results are appended because isRefresh is false.
		if (page == totalPage) {
			listView.hasLoadEnd();
		} else {
			isRefresh=false;
			page++;
			getLiveList();
		}
	}
	
	/**
	 * 直播列表
	 */
	public void getLiveList() {
		// Uses the same tag the request below is issued under, so pending list requests are
		// cancelled before a new query is sent.
		RequestManager.cancelAll(TAG);
    	StringBuffer sbf = new StringBuffer();
		sbf.append("https://api.school.example/api/products");
		// The access token is taken from the app instance and sent in the query string. Each
		// filter fragment carries its own leading '&'.
		sbf.append("/?access_token=");
		sbf.append(MyApp.getInstance().getAccessToken());
		sbf.append("&page=");
		sbf.append(page);
		sbf.append("&order_type=");
		sbf.append(sort);

		sbf.append(dalei);
		if (leibei != null) sbf.append(leibei);
		if (dengji != null) sbf.append(dengji);
		if (kemu != null)   sbf.append(kemu);
		
		RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) 
			{
				// Stops both the refresh and the load-more indicators whatever the outcome of
				// parsing.
				onLoaded();
				ResultBean<LiveListBean> result = JsonUtils.fromJson(response,
	        			new TypeToken<ResultBean<LiveListBean>>() {}.getType());
	        	// A null parse result is reported to the user as a network error.
	        	if (result == null) {
					ToastUtils.showNetErrorToast();
				} else if (result.getSuccess()) {
					LiveListBean lb = result.getResult();
					// totalPage is taken from every successful response, so a filter that shrinks
					// the result set also shortens load-more.
					totalPage =lb.getPageCount();
					if (isRefresh) {
						mRecords.clear();
					}
					// If the records are null, the list is left as it is, or left empty after a
					// refresh clear.
					if (lb.getRecords() != null) {
						mRecords.addAll(lb.getRecords());
					}
					mAdapter.notifyDataSetChanged();
				}else {
					ToastUtils.showToast(mContext, result.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onLoaded();
				// A failed load-more undoes its page++, so the next attempt asks for the same
				// page. A failed refresh keeps page at 1.
				if (!isRefresh && page > 1) {
					page--;
				}
			}
		}, TAG);
    }
	
	private void onLoaded() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}
	
	/**
	 * Formats the current time as month-day hour:minute for the list's last-refresh label.
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}
	
	/**
	 * 重置
	 */
	private void reset() {
		// Called before every new query, so the next response replaces the list starting from the
		// first page.
		page = 1;
		isRefresh=true;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves no list request tagged TAG pending after the activity is destroyed.
        RequestManager.cancelAll(TAG);
    }
}
