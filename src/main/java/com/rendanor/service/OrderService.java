/*
 * Static helpers that send the order screens' HTTP calls and feed the parsed replies back into the
 * calling activity. Each method reads its inputs from the activity, adds the access token from
 * MyApp and sends a tagged request through RequestUtils. In the callbacks it dismisses any loading
 * dialog, parses the JSON into a ResultBean, and then either updates the activity or shows a
 * toast. On the checkout screen the calls chain: useCoupon reloads the order items on success, and
 * updateUserInfoAndSubmitOrder validates the form, may save the profile, and then calls
 * submitOrder. The status in submitOrder's reply decides whether to open MyClassActivity or
 * SelectPayActivity.
 */
package com.rendanor.service;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.classcentral.MyClassActivity;
import com.rendanor.activity.order.OrderCheckActivity;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.activity.personcenter.order.OrderDetailActivity;
import com.rendanor.activity.personcenter.order.OrderListActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.CartItemBean;
import com.rendanor.bean.OrderDetailBean;
import com.rendanor.bean.OrderRecordBean;
import com.rendanor.bean.OrderRecordResult;
import com.rendanor.bean.OrderStatusBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.bean.UserInfo;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.StringUtils;
import com.rendanor.util.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单service
 */

public class OrderService {
	/**
	 * 加载订单列表
	 * @param activity
	 */
	public static void loadOrderList (final OrderListActivity activity){
		// The page is captured as final, so the callback branches on the page that was requested
		// rather than on whatever page the activity holds when the reply arrives.
		final int page = activity.getPage();
		String url = "https://appapi.example/api/orders?access_token="+MyApp.getInstance().getAccessToken()+"&page="+page;
		// The "order_list" tag is also used by cancelOrder, so both list requests share one
		// RequestUtils tag.
		RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if(activity!=null){
					ResultBean<OrderRecordResult> rb = JsonUtils.fromJson(result, new TypeToken<ResultBean<OrderRecordResult>>(){}.getType());
					// A null result from JsonUtils is reported with the generic network-error
					// toast, not with a server message.
					if(rb==null){
						ToastUtils.showNetErrorToast();
					}else{
						if(rb.getSuccess()){
							OrderRecordResult rr = rb.getResult();
							// The total page count is stored on every successful reply, before the
							// records are handed over.
							activity.setTotalPage(rr.getPage_count());
							List<OrderRecordBean> tempList = rr.getRecord();
							// Later pages are appended only when they carry records, so an empty
							// or null later page changes nothing. Page 1 always goes to firstLoad,
							// even with a null or empty list. Example: page 3 with 0 records is
							// ignored, while page 1 with 0 records calls firstLoad with that empty
							// list.
							if(page!=1 && tempList!=null && tempList.size()>0){
								activity.addItems(tempList);
							}else if(page==1){
								activity.firstLoad(tempList);
							}
						}else{
							ToastUtils.showToast(activity, rb.getMessage());
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(activity!=null){
					// Any Volley error shows the server-error toast and leaves the list as it was.
					ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
				}
			}
		}, "order_list");
	}
	/**
	 * 使用优惠码
	 * @param activity
	 */
	public static void useCoupon(final OrderCheckActivity activity){
		final String couponCode = activity.getCouponCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("coupon_code", couponCode);
		params.put("access_token", MyApp.getInstance().getAccessToken());
		// The dialog is shown before the POST, and each callback dismisses it first.
		activity.showLoadingDialog(activity.getResources().getString(R.string.validate_coupon_ing), true);
		RequestUtils.postFormWithTag("https://appapi.example/api/cart/valid_coupon_code", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ResultBean rb = JsonUtils.fromJson(result, new TypeToken<ResultBean>(){}.getType());
					if(rb==null){
						ToastUtils.showNetErrorToast();
					}else{
						if(rb.getSuccess()){
							// On an accepted code the checkout items are fetched again through
							// ShoppingCartService; a rejected code only shows the server's
							// message.
							ShoppingCartService.loadOrderItems(activity);
						}else{
							ToastUtils.showToast(activity, rb.getMessage());
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
				}
			}
		}, "order_check");
	}
	/**
	 * 更新用户信息并提交订单
	 * @param activity
	 */
	public static void updateUserInfoAndSubmitOrder(final OrderCheckActivity activity){
		// Name, email and address are required and checked in that order, so only the first
		// missing field is reported. The mobile phone is sent without being checked.
		final UserInfo userInfo = activity.getPageUserInfo();
		String full_name = userInfo.getFull_name();
		String mobile_phone = userInfo.getMobile_phone();
		String address = userInfo.getAddress();
		final String email = userInfo.getEmail();
		if(StringUtils.isEmpty(full_name)){
			ToastUtils.showToast(activity, "请输入姓名！");
		}else if(StringUtils.isEmpty(email)){
			ToastUtils.showToast(activity, "请输入邮箱！");
		}else if(StringUtils.isEmpty(address)){
			ToastUtils.showToast(activity, "请输入地址！");
		}else if(activity.isUpdateUserInfo()){
			Map<String, String> params = new HashMap<String, String>();
			params.put("user[full_name]", full_name);
			params.put("user[mobile_phone]", mobile_phone);
			params.put("user[address]", address);
			params.put("user[email]", email);
			params.put("access_token", MyApp.getInstance().getAccessToken());
			activity.showLoadingDialog(activity.getResources().getString(R.string.update_info_ing), true);
			RequestUtils.postFormWithTag("https://appapi.example/api/users/update_info", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					if(activity!=null){
						activity.dismissLoadingDialog();
						ResultBean rb = JsonUtils.fromJson(result, ResultBean.class);
						if(rb==null){
							ToastUtils.showNetErrorToast();
						}else{
							if(rb.getSuccess()){
								// The cached user info is refreshed with no callbacks, and
								// submitOrder starts right away without waiting for that refresh.
								UserService.loadUserInfo(null, null);
								submitOrder(activity);
							}else{
								ToastUtils.showToast(activity, rb.getMessage());
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(activity!=null){
						activity.dismissLoadingDialog();
						ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
					}
				}
			}, "order_check");
		}else{
			submitOrder(activity);
		}
	}
	/**
	 * 提交订单
	 * @param activity
	 */
	public static void submitOrder(final OrderCheckActivity activity){
		// The amount paid from balance is sent as text built from the double (12.5 becomes
		// "12.5"). It is also used later for analytics and to deduct from the cached balance.
		final double balancePayNumber = activity.getBalancePayNumber();
		Map<String, String> params = new HashMap<String, String>();
		params.put("order[balance_amount]", ""+balancePayNumber);
		params.put("access_token", MyApp.getInstance().getAccessToken());
		activity.showLoadingDialog(activity.getResources().getString(R.string.submit_order_ing), false);
		RequestUtils.postFormWithTag("https://appapi.example/api/cart", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ResultBean<OrderStatusBean> rb = JsonUtils.fromJson(result, new TypeToken<ResultBean<OrderStatusBean>>(){}.getType());
					if(rb==null){
						ToastUtils.showNetErrorToast();
					}else{
						if(rb.getSuccess()){
							OrderStatusBean orderStatus = rb.getResult();
							String code = orderStatus.getCode();
							Integer status = orderStatus.getStatus();
							// The reply status picks one path. -1 only shows a toast. 9 completes
							// locally and opens MyClassActivity. 1 opens SelectPayActivity for the
							// rest of the payment. Any other status does nothing beyond the
							// dismissed dialog.
							if(-1==status){
								ToastUtils.showToast(activity, "订单已经取消");
							}else if(9==status){
								ToastUtils.showToast(activity.getApplicationContext(), "订单已经支付完成！");
								// Result code 503 is set on this activity before MyClassActivity
								// is started; this activity is not finished here.
								activity.setResult(503);
								List<CartItemBean> cartList = activity.getCartList();
								GoogleAnalytics.getInstance(activity.getBaseContext()).dispatchLocalHits();
								// In this branch the purchase is reported with the balance amount
								// as its value.
								GoogleUtils.purchase(cartList, code, balancePayNumber);
								try{
									double payDouble = Double.valueOf(balancePayNumber);// 支付数目
									UserInfo userInfo = MyApp.getInstance().getUserInfo();
									double balance = userInfo.getBalance();// 余额
									// The paid amount is taken off the cached balance with
									// BigDecimal, so a balance of 0.3 minus 0.1 gives 0.2 rather
									// than 0.19999999999999998. Any exception in this block is
									// ignored, so the refresh and navigation below still run.
									BigDecimal newBalance = BigDecimal.valueOf(balance).subtract(BigDecimal.valueOf(payDouble));
									userInfo.setBalance(newBalance.doubleValue());
								}catch (Exception e) {
								}
								// The local deduction is followed by a server refresh of the user
								// info.
								UserService.loadUserInfo(null, null);
								Intent intent=new Intent(activity,MyClassActivity.class);
								activity.startActivity(intent);
							}else if(1==status){
								List<CartItemBean> cartList = activity.getCartList();
								try{
									// The analytics value is the full order total: what remains to
									// pay plus the balance already applied. Example: shouldPay 30
									// with balance 20 reports 50. Any exception here skips only
									// the analytics.
									double total = BigDecimal.valueOf(activity.getShouldPay()).add(BigDecimal.valueOf(balancePayNumber)).doubleValue();
									GoogleAnalytics.getInstance(activity.getBaseContext()).dispatchLocalHits();
									GoogleUtils.purchase(cartList, code, total);
								}catch (Exception e) {
								}
								Intent intent = new Intent(activity, SelectPayActivity.class);
								intent.putExtra("orderCode", code);
								// Request code 504 returns SelectPayActivity's result to this
								// activity; PayService.oderPay sets 505 on success or 507 on
								// failure before finishing.
								activity.startActivityForResult(intent, 504);
							}
						}else{
							ToastUtils.showToast(activity, rb.getMessage());
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
				}
			}
		}, "order_check");
	}
	/**
	 * 加载订单详情
	 * @param activity
	 * @param tag 标签
	 */
	public static void loadOrderDetail(final OrderDetailActivity activity, final String tag){
		// When the activity has no order code, nothing is sent and no dialog is shown.
		String code = activity.getCode();
		if(!StringUtils.isEmpty(code)){
			String url = "https://appapi.example/api/orders/"+code+"?access_token="+MyApp.getInstance().getAccessToken();
			activity.showLoadingDialog(activity.getResources().getString(R.string.load_ing), true);
			// The request tag is supplied by the caller instead of being fixed as in the other
			// methods.
			RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					if(activity!=null){
						activity.dismissLoadingDialog();
						ResultBean<OrderDetailBean> rb = JsonUtils.fromJson(result, new TypeToken<ResultBean<OrderDetailBean>>(){}.getType());
						if(rb==null){
							ToastUtils.showNetErrorToast();
						}else{
							if(rb.getSuccess()){
								activity.setDetail(rb.getResult());
							}else{
								ToastUtils.showToast(activity, rb.getMessage());
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(activity!=null){
						activity.dismissLoadingDialog();
						ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
					}
				}
			}, tag);
		}
	}
	/**
	 * Cancels an order by code. On success it resets the list to page 1 and reloads it, so the
	 * list is rebuilt from a fresh first page.
	 */
	public static void cancelOrder(final OrderListActivity activity, final String code){
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		// In this call the token goes in the URL query, while the order code goes in the form
		// body.
		String url = "https://appapi.example/api/orders/destroy?access_token="+MyApp.getInstance().getAccessToken();
		activity.showLoadingDialog("取消中...", false);
		RequestUtils.postFormWithTag(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ResultBean rb = JsonUtils.fromJson(result, new TypeToken<ResultBean>(){}.getType());
					if(rb==null){
						ToastUtils.showNetErrorToast();
					}else{
						if(rb.getSuccess()){
							activity.setPage(1);
							activity.loadItems();
						}else{
							ToastUtils.showToast(activity, rb.getMessage());
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
				}
			}
		}, "order_list");
	}
}
