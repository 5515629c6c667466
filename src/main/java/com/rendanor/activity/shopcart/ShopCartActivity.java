/*
 * Shows the shopping cart. onCreate attaches a ShopCartListAdapter to the shared itemList and asks
 * ShoppingCartService to load the cart. setDeatil then refills that list from a CartResultBean,
 * resizes the ListView and writes the summed discount and sale totals. The submit button opens
 * OrderCheckActivity for a result, and the reply code decides whether this screen closes and what
 * it reports to its own caller.
 */
package com.rendanor.activity.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.order.OrderCheckActivity;
import com.rendanor.app.R;
import com.rendanor.bean.CartItemBean;
import com.rendanor.bean.CartResultBean;
import com.rendanor.data.RequestManager;
import com.rendanor.service.ShoppingCartService;
import com.rendanor.util.CustomerUtils;
import com.rendanor.util.GoogleUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCartActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView title;
	
	@ViewInject(R.id.cart_list)
	private ListView cart_list;
	@ViewInject(R.id.cart_customer_service_count)
	private TextView cart_customer_service_count;
	
	@ViewInject(R.id.total_discount)
	private TextView total_discount;//共优惠
	@ViewInject(R.id.total_order_amount)
	private TextView total_order_amount;//合计
	
	private ShopCartListAdapter adapter;
	/**
	 * The adapter is built around this same list object, so it must be changed in place with clear
	 * and addAll rather than reassigned, or the adapter would keep showing the old rows.
	 */
	private ArrayList<CartItemBean> itemList = new ArrayList<CartItemBean>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The injected views are used right after this call, so they must already be bound when
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		adapter = new ShopCartListAdapter(ShopCartActivity.this,itemList);
		cart_list.setAdapter(adapter);
		title.setText(R.string.shopping_cart);
		//客服数
		CustomerUtils.addCountView("shopCart",cart_customer_service_count);
		loadData();//加载数据
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("购物车页");
	}
	
	/**
	 * This only starts the load through ShoppingCartService; the list and totals change when
	 * setDeatil is called.
	 */
	public void loadData() {
		ShoppingCartService.loadCart(this);
	}

	/**
	 * Clearing first means a null or empty list leaves an empty cart instead of the previous rows,
	 * and the height is re-measured in every case because the row count may have changed.
	 */
	private void initListItems(List<CartItemBean> list) {
		itemList.clear();
		adapter.notifyDataSetChanged();
		if (null != list && list.size() > 0) {
			itemList.addAll(list);
			adapter.notifyDataSetChanged();
		}
			adjustHeight();
	}

	public void setDeatil(CartResultBean cartResult) {
		List<CartItemBean> list = cartResult.getCartItem();//获取购物车列表
		initListItems(list);//显示到界面
		//算优惠总额
		BigDecimal totalDiscount = BigDecimal.valueOf(0.0);
		BigDecimal totalSale = BigDecimal.valueOf(0.0);
		if (null != list) {
			for(CartItemBean bean : list){
				BigDecimal itemDiscount = 
						BigDecimal.valueOf(Double.valueOf(bean.getOrigin_price())).subtract(BigDecimal.valueOf(Double.valueOf(bean.getSale_price())));
				BigDecimal itemSale = 
						BigDecimal.valueOf(Double.valueOf(bean.getSale_price()));
				totalDiscount = totalDiscount.add(itemDiscount);
				totalSale = totalSale.add(itemSale);
			}
		}
		total_discount.setText("￥"+ totalDiscount.doubleValue());
		total_order_amount.setText("￥"+ totalSale.doubleValue());
	}
	
	// 动态设置listView的高度
	public void adjustHeight() {

		// Fixes the list height to the sum of its measured rows so every row shows at once,
		// starting from 10 px per row plus 50. Two rows of 120 with a 1 px divider give 20 + 50 +
		// 240 + 1 = 311.
		int totalHeight = (adapter.getCount() * 10)+50;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh and measured with measure(0, 0), which passes UNSPECIFIED
			// specs, so its height depends on its content alone.
			View listItem = adapter.getView(i, null, cart_list);
			// 测量一个view的宽度和高度
			listItem.measure(0, 0);
			System.out.println("Height:"+listItem.getMeasuredHeight());
			// 累加每个item的高度
			totalHeight += listItem.getMeasuredHeight();
		}

		// listView的高 = (所有item的高+分割线的高)
		ViewGroup.LayoutParams params = cart_list.getLayoutParams();
		// 把总体高重新赋值给listView的布局的高
		params.height = totalHeight + (cart_list.getDividerHeight() * (adapter.getCount() - 1));
		// 相当于为listView设置了真正的高度
		cart_list.setLayoutParams(params);

	}
	
	@OnClick({R.id.cart_submit,R.id.cart_customer_service,R.id.go_back})
	public void click(View v){
		switch (v.getId()) {

			case R.id.go_back:
				finish();
				break;
		
			//提交订单
			case R.id.cart_submit:
				Intent intent = new Intent(this,OrderCheckActivity.class);
				// onActivityResult matches request code 502 to recognise the order screen's reply.
				startActivityForResult(intent,502);
				break;
			//去客服
			case R.id.cart_customer_service:
				CustomerUtils.goToCustomerService();
				break;
		
			default:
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
		return R.layout.activity_shop_cart;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result 503 closes the cart and passes 501 back to the caller, and 507 closes it without
		// setting a result. Any other reply leaves the cart open.
		if(requestCode==502 && resultCode==503){
			setResult(501);
			finish();
		}
		if(requestCode==502 && resultCode==507){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops requests queued under this screen's tag when the activity goes away.
		RequestManager.cancelAll(ShopCartActivity.TAG);
	}
public static final String TAG ="shop_cart";
}
