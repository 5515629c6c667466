/*
 * Runs the payment-method screen for either an order or a balance top-up, chosen by the isCharge
 * extra. A button click records a pay type code and hands this activity to PayService, which can
 * read the amount, order code, type and WeChat API object through the getters. The result comes
 * back through onResume: a success flag shared in MyApp adds the paid amount to the cached balance
 * and closes the screen with result 505, while a WeChat attempt marked by setHasUseWxpay but with
 * no success closes it with 507.
 */
package com.rendanor.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.classcentral.MyClassActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.UserInfo;
import com.rendanor.data.RequestManager;
import com.rendanor.service.PayService;
import com.rendanor.service.UserService;
import com.rendanor.util.GoogleUtils;

import java.math.BigDecimal;

public class SelectPayActivity extends BaseActivity {
	public static final String TAG  = "select_pay";
	@ViewInject(R.id.title)
	private TextView title;
	private IWXAPI api;
	/**
	 * Null until a payment button is clicked; each button stores its own code before calling
	 * PayService.
	 */
	private String payType;
	private String payNumber;
	private boolean isCharge;
	private String orderCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(R.string.select_pay);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		Intent intent=getIntent();
		 payNumber=intent.getStringExtra("payNumber");
		 isCharge=intent.getBooleanExtra("isCharge", false);
		 orderCode=intent.getStringExtra("orderCode");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		 GoogleUtils.screenLoad("支付页");
	}
	@OnClick({ R.id.go_back,R.id.wx_pay,R.id.ali_pay })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.wx_pay:
			// Both buttons take the same route and differ only in the pay type code they set.
			payType="40";
			if(isCharge){
				PayService.imchargePay(this);
			}else{
				PayService.oderPay(this);
			}
			break;
		case R.id.ali_pay:
			payType="10";
			if(isCharge){
				PayService.imchargePay(this);
			}else{
				PayService.oderPay(this);
			}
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
		return R.layout.activity_select_pay;
	}
	
	public String getPayNumber(){
		return payNumber;
	}
	
	
	public String getPayType(){
		return payType;
	}
	
	public IWXAPI getWxApi(){
		return api;
	}

	public String getOrderCode(){
		return  orderCode;
	}
	/**
	 * Set from outside through setHasUseWxpay; onResume reads it only when no success is flagged.
	 */
	private boolean hasUseWxpay;
	public void setHasUseWxpay(boolean hasuse){
		hasUseWxpay=hasuse;
	}
	@Override
	protected void onResume() {
		super.onResume();
		//微信支付成功 先在本地累加余额 再重新加载用户信息
		if(MyApp.getInstance().isWxPaySucess()){
			// The flag is cleared first, so a later resume does not add the same payment again.
			MyApp.getInstance().setWxPaySucess(false);
			try {
				// A payNumber that does not parse or a missing user throws here and is swallowed,
				// leaving the balance unchanged while the screen still finishes.
				double payDouble = Double.valueOf(payNumber);
				UserInfo userInfo = MyApp.getInstance().getUserInfo();
				double balance = userInfo.getBalance();
				// BigDecimal keeps the sum exact: a balance of 10.1 plus 0.2 gives 10.3.
				BigDecimal newBalance = BigDecimal.valueOf(balance).add(BigDecimal.valueOf(payDouble));
				userInfo.setBalance(newBalance.doubleValue());
			} catch (Exception e) {
				
			}
			// Reloads the user from the server after the local update, with no screen to call
			// back.
			UserService.loadUserInfo(null, null);
			if(!isCharge){
				Intent toMyclasIntent = new Intent(this, MyClassActivity.class);
				toMyclasIntent.putExtra("fromNewOrder", true);
				// The result is set before finish so the caller's onActivityResult receives 505;
				// an order also opens the class list with fromNewOrder set.
				setResult(505);
				startActivity(toMyclasIntent);
				finish();
			}else{//如果是充值的话
				setResult(505);
				finish();
			}
		}else 
			if(hasUseWxpay){
				setResult(507);
				finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
	}
}
