/*
 * Starts payments from SelectPayActivity: imchargePay first creates a recharge record and then
 * pays it, and oderPay pays an existing order. Both begin with a server POST and then branch on
 * the activity's pay type. For "10", AlipayController is checked and then paid with a subject,
 * body and price built from the server's id or code. For "40", a PayReq is built from signing
 * fields the server returns and is sent through the activity's IWXAPI. When an AlipayController
 * payment succeeds, user info is refreshed and result code 505 is set before the activity
 * finishes.
 */
package com.rendanor.service;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.rendanor.activity.classcentral.MyClassActivity;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.PayMethodInfoBean;
import com.rendanor.bean.PayMethodResult;
import com.rendanor.bean.ResultBean;
import com.rendanor.bean.UserInfo;
import com.rendanor.common.pay.AlipayController;
import com.rendanor.common.pay.IPayCallback;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.StringUtils;
import com.rendanor.util.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付
 */

public class PayService {
	/**
	 * 充值支付
	 * @param activity
	 */
	public static void imchargePay(final SelectPayActivity activity){
		// An empty amount stops here with a toast; otherwise the string is sent as it stands.
		final String payNumber = activity.getPayNumber();
		if(StringUtils.isEmpty(payNumber)){
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.charge_number_alert));
		}else{
			final String payType = activity.getPayType();
			activity.showLoadingDialog(activity.getResources().getString(R.string.charge_ing), false);
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", MyApp.getInstance().getAccessToken());
			params.put("user_money_record[amount]", payNumber);
			// The reply's result is the new recharge id, which is used below for the trade number
			// and the descriptions.
			RequestUtils.postFormWithTag("https://appapi.example/api/recharges", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					if(activity!=null){
						activity.dismissLoadingDialog();
						ResultBean<Integer> rb = JsonUtils.fromJson(result, new TypeToken<ResultBean<Integer>>(){}.getType());
						if(rb==null){
							ToastUtils.showNetErrorToast();
						}else{
							if(rb.getSuccess()){
								final Integer chargeId = rb.getResult();
								// With a pay type other than "10" or "40", the recharge is created
								// but no payment step follows.
								if("10".equals(payType)){
									// Example: for chargeId 57 the subject is
									// "rendanor-android-57" and the trade number below is
									// "recharge_57".
									final String subject = "rendanor-android-"+chargeId;
									final String price = payNumber;
									final String body = "body   rendanor-android-"+chargeId;
									final AlipayController aplipayControl = new AlipayController(activity);
									activity.showLoadingDialog("支付中...", false);
									// check must report 1 before pay is called; any other result
									// dismisses the dialog and shows an unavailable toast.
									aplipayControl.check(new IPayCallback() {
										
										@Override
										public void dealPayReuslt(int result) {
											if(result==1){
												// Recharges use a "recharge_" prefix on the trade
												// number, while oderPay passes the order code
												// without a prefix.
												aplipayControl.setTradeNo("recharge_"+String.valueOf(chargeId));
												aplipayControl.pay(subject, body, price, new IPayCallback() {
													
													@Override
													public void dealPayReuslt(int result) {
														activity.dismissLoadingDialog();
														if(result==1){
															ToastUtils.showToast(activity.getApplicationContext(), "充值成功");
															try{
																double payDouble = Double.valueOf(price);// 支付数目
																UserInfo userInfo = MyApp.getInstance().getUserInfo();
																double balance = userInfo.getBalance();// 余额
																// The recharged amount is added to the cached
																// balance with BigDecimal, so 0.1 plus 0.2 gives 0.3
																// rather than 0.30000000000000004. If parsing the
																// price or anything else throws, the balance is left
																// unchanged and the flow goes on.
																BigDecimal newBalance = BigDecimal.valueOf(balance).add(BigDecimal.valueOf(payDouble));
																userInfo.setBalance(newBalance.doubleValue());
															}catch (Exception e) {
															}
															UserService.loadUserInfo(null, null);
															// Result 505 is set before finish, so it reaches the
															// screen that started this activity for a result.
															activity.setResult(505);
															activity.finish();
														}else{
															ToastUtils.showToast(activity.getApplicationContext(), "充值失败");
														}
													}
												});
											}else{
												activity.dismissLoadingDialog();
												ToastUtils.showToast(activity, "支付宝暂时不可用");
											}
										}
									});
								}else if("40".equals(payType)){// 微信支付
									// This second POST goes through postForm with no tag. It
									// records pay type 40 for the recharge and returns the fields
									// that PayReq needs.
									Map<String, String> payMethodParams = new HashMap<String, String>();
									payMethodParams.put("access_token", MyApp.getInstance().getAccessToken());
									payMethodParams.put("id", "" + chargeId);
									payMethodParams.put("pay_type", "40");
									payMethodParams.put("body", "rendanor-android-" + chargeId);
									activity.showLoadingDialog("支付中...", false);
									RequestUtils.postForm("https://appapi.example/api/recharges/update_pay_type", payMethodParams, new Response.Listener<String>() {
										@Override
										public void onResponse(String result) {
											if (activity != null) {
												activity.dismissLoadingDialog();
												ResultBean<PayMethodResult> rb = JsonUtils.fromJson(result, new TypeToken<ResultBean<PayMethodResult>>() {
												}.getType());
												if (rb == null) {
													ToastUtils.showNetErrorToast();
												} else {
													if (rb.getSuccess()) {
														PayMethodResult payMethodResult = rb.getResult();
														PayMethodInfoBean payInfo = payMethodResult.getRecord();
														IWXAPI api = activity.getWxApi();
														PayReq req = new PayReq();
														req.appId = payInfo.getAppid();
														req.partnerId = payInfo.getPartnerid();
														req.prepayId = payInfo.getPrepayid();
														req.nonceStr = payInfo.getNoncestr();
														req.timeStamp = payInfo.getTimestamp();
														// packageValue is a fixed constant; every other
														// field is copied from the server's record. Nothing
														// after sendReq sets a result or refreshes the
														// balance here.
														req.packageValue = "Sign=WXPay";
														req.sign = payInfo.getSign();
														api.sendReq(req);
													} else {
														ToastUtils.showToast(activity, rb.getMessage());
													}
												}
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											if (activity != null) {
												activity.dismissLoadingDialog();
												ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
											}
										}
									});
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
			}, "select_pay");
		}
	}
	/**
	 * 订单支付
	 * @param activity
	 */
	public static void oderPay(final SelectPayActivity activity){
		// The activity's pay type is sent as pay_type, so the server prepares its reply for the
		// chosen method.
		final String orderCode = activity.getOrderCode();
		final String payType = activity.getPayType();
		Map<String, String> payMethodParams = new HashMap<String, String>();
		payMethodParams.put("access_token", MyApp.getInstance().getAccessToken());
		payMethodParams.put("code", orderCode);
		payMethodParams.put("pay_type", payType);
		payMethodParams.put("body", "rendanor-android-" + orderCode);
		activity.showLoadingDialog("支付中...", false);
		RequestUtils.postFormWithTag("https://appapi.example/api/orders/update_pay_type", payMethodParams, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if (activity != null) {
					activity.dismissLoadingDialog();
					ResultBean<PayMethodResult> rb = JsonUtils.fromJson(result, new TypeToken<ResultBean<PayMethodResult>>() {
					}.getType());
					if (rb == null) {
						ToastUtils.showNetErrorToast();
					} else {
						if (rb.getSuccess()) {
							PayMethodResult payMethodResult = rb.getResult();
							PayMethodInfoBean payInfo = payMethodResult.getRecord();
							// The amount and code are read from the reply, not from the activity,
							// so the price charged through AlipayController is the server's
							// figure.
							final String amount = payMethodResult.getAmount();
							final String code = payMethodResult.getCode();
							if ("10".equals(payType)) {
								final String subject = "rendanor-android-" + code;
								final String price = amount;
								final String body = "body   rendanor-android-" + code;

								final AlipayController aplipayControl = new AlipayController(
										activity);
								activity.showLoadingDialog("支付中...", false);
								aplipayControl.check(new IPayCallback() {

									@Override
									public void dealPayReuslt(int result) {
										if (result == 1) {
											// The order code from the reply is used as the trade
											// number without change.
											aplipayControl.setTradeNo(code);
											aplipayControl.pay(subject, body,
													price, new IPayCallback() {

														@Override
														public void dealPayReuslt(
																int result) {
															activity.dismissLoadingDialog();
															if (result == 1) {
																ToastUtils.showToast(
																		activity.getApplicationContext(),
																		"支付成功");
																UserService.loadUserInfo(null, null);
																Intent intent = new Intent(
																		activity,
																		MyClassActivity.class);
																intent.putExtra(
																		"fromNewOrder",
																		true);
																// On success, result 505 is set and MyClassActivity
																// opens with fromNewOrder true; on failure, 507 is
																// set. Both paths finish this activity, so a caller
																// such as submitOrder, which starts it with request
																// code 504, receives the code.
																activity.setResult(505);
																activity.startActivity(intent);
																activity.finish();
															} else {
																ToastUtils.showToast(
																		MyApp.getInstance(),
																		"支付失败");
																activity.setResult(507);
																activity.finish();
															}
														}
													});
										} else {
											activity.dismissLoadingDialog();
											ToastUtils.showToast(activity,
													"支付宝暂时不可用");
										}
									}
								});
							}else if("40".equals(payType)){
								IWXAPI api = activity.getWxApi();
								// The activity is marked as having used IWXAPI before the request
								// is sent; no result code is set on this path.
								activity.setHasUseWxpay(true);
								PayReq req = new PayReq();
								req.appId = payInfo.getAppid();
								req.partnerId = payInfo.getPartnerid();
								req.prepayId = payInfo.getPrepayid();
								req.nonceStr = payInfo.getNoncestr();
								req.timeStamp = payInfo.getTimestamp();
								req.packageValue = "Sign=WXPay";
								req.sign = payInfo.getSign();
								api.sendReq(req);
							}
						} else {
							ToastUtils.showToast(activity, rb.getMessage());
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (activity != null) {
					activity.dismissLoadingDialog();
					ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
				}
			}
		}, "select_pay");
	}
}
