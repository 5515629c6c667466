/*
 * Calls the cart endpoint for two screens and removes cart items by id. loadCart and
 * loadOrderItems send the same GET with the access token in the query, and each passes the parsed
 * CartResultBean to its own activity's setDeatil. deleCartItem posts a removal for one item. Every
 * call shows a loading dialog first and dismisses it in both callbacks. An unparseable body gives
 * the network error toast, and an unsuccessful result shows the server's message.
 */
package com.rendanor.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.order.OrderCheckActivity;
import com.rendanor.activity.shopcart.ShopCartActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.CartResultBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ShoppingCartService {

	// 加载购物车列表
	public static void loadCart(final ShopCartActivity activity) {
		String url = "https://api.learnhub.example/api/cart"+"?access_token="+MyApp.getInstance().getAccessToken();
		activity.showLoadingDialog(activity.getResources().getString(R.string.load_ing), false);
		RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ResultBean<CartResultBean> result = JsonUtils.fromJson(response,new TypeToken<ResultBean<CartResultBean>>(){}.getType());
					if(result==null){
						ToastUtils.showNetErrorToast();
					}else if(result.getSuccess()){
						CartResultBean  resultBean = result.getResult();
						activity.setDeatil(resultBean);
					}else{
						ToastUtils.showToast(activity, result.getMessage());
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
		},"shop_cart");
	}

	// 删除一个购物车商品
	public static void deleCartItem(final ShopCartActivity activity, int id) {
		// The item id goes into the URL path, while the token is sent in the form body instead of
		// the query string used by the GET calls.
		String url = "https://api.learnhub.example/api/cart"+"/destroy/"+id;
		activity.showLoadingDialog(activity.getResources().getString(R.string.delete_ing), false);
		Map<String,String> params = new HashMap<String, String>();
		params.put("access_token", MyApp.getInstance().getAccessToken());
		RequestUtils.postFormWithTag(url, params , new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					// The raw ResultBean type is enough here because only the success flag and the
					// message are read; no payload is used.
					ResultBean result =JsonUtils.fromJson(response, new TypeToken<ResultBean>(){}.getType());
					if(result==null){
						ToastUtils.showNetErrorToast();
					}else if(result.getSuccess()){
						// The deleted row is not removed locally. The activity's loadData is
						// called instead, and only when the server reports success.
						activity.loadData();
					}else{
						ToastUtils.showToast(activity, result.getMessage());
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
		},"shop_cart");
	}
	
	
	/**
	 * Reads the same cart endpoint and parses the same CartResultBean as loadCart. It differs only
	 * in delivering the result to the order check screen and in tagging the request order_check
	 * instead of shop_cart.
	 */
	public static void loadOrderItems(final OrderCheckActivity activity) {
		String url = "https://api.learnhub.example/api/cart"+"?access_token="+MyApp.getInstance().getAccessToken();
		activity.showLoadingDialog(activity.getResources().getString(R.string.load_ing), false);
		RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(activity!=null){
					activity.dismissLoadingDialog();
					ResultBean<CartResultBean> result = JsonUtils.fromJson(response,new TypeToken<ResultBean<CartResultBean>>(){}.getType());
					if(result==null){
						ToastUtils.showNetErrorToast();
					}else if(result.getSuccess()){
						CartResultBean  resultBean = result.getResult();
						activity.setDeatil(resultBean);
					}else{
						ToastUtils.showToast(activity, result.getMessage());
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
		},"order_check");
	}

}
