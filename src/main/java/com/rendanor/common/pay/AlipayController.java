package com.rendanor.common.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: builds the order for one trade, hands it to the Alipay SDK and reports the outcome through IPayCallback
 * on the main thread (1 = paid, 0 = not paid).
 */
public class AlipayController {
	// 商户PID
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	private static final String SELLER = "YOUR_ALIPAY_SELLER_ID";

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String tradeNo;

	public AlipayController(Activity activity) {
		this.activity = activity;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * 检查是否可以使用支付宝: reports 1 when an Alipay account can pay, otherwise 0.
	 */
	public void check(final IPayCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean exist = new PayTask(activity).checkAccountIfExist();
				report(callback, exist ? 1 : 0);
			}
		}).start();
	}

	/**
	 * 支付: price is the total in yuan.
	 */
	public void pay(String subject, String body, String price, final IPayCallback callback) {
		final String orderInfo = getOrderInfo(subject, body, price);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				report(callback, "9000".equals(getResultStatus(result)) ? 1 : 0);
			}
		}).start();
	}

	private String getOrderInfo(String subject, String body, String price) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(tradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * The code between the braces of "resultStatus={...}", or null.
	 */
	private static String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				return part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
		return null;
	}

	private void report(final IPayCallback callback, final int result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.dealPayReuslt(result);
			}
		});
	}
}
