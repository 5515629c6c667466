/*
 * Runs the checkout screen: it fills the contact fields from the user cached in MyApp, requests
 * the order items, and waits for setDeatil to receive the cart result, list the items, total their
 * sale prices and show any coupon message. setDeatil then calls setMaxBalanceDis, which works out
 * how much stored balance to apply and passes to setShouldPay for the cash still due. The two
 * results stay in balanceDis and shouldPay, and getters expose them and the edited contact and
 * coupon fields. resultBean must be set before either calculation runs, which is why the checkbox
 * listener checks it first.
 */
package com.rendanor.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.charge.ChargeActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.CartItemBean;
import com.rendanor.bean.CartResultBean;
import com.rendanor.bean.UserInfo;
import com.rendanor.data.RequestManager;
import com.rendanor.service.OrderService;
import com.rendanor.service.ShoppingCartService;
import com.rendanor.service.UserService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.NumberUtils;
import com.rendanor.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderCheckActivity extends BaseActivity {
	public static final String TAG  = "order_check";
	@ViewInject(R.id.title)
	private TextView title;
	/**
	 * The adapter holds this same list instance, so it is only cleared and refilled in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<CartItemBean> itemList = new ArrayList<CartItemBean>();
	private OrderCheckListAdapter adapter;
	@ViewInject(R.id.pre_order_list)
	private ListView pre_order_list;
	@ViewInject(R.id.order_name)
	private EditText order_name;
	@ViewInject(R.id.order_phone)
	private EditText order_phone;
	@ViewInject(R.id.order_email)
	private EditText order_email;
	@ViewInject(R.id.order_address)
	private EditText order_address;
	@ViewInject(R.id.order_product_price)
	private TextView order_product_price;
	@ViewInject(R.id.order_coupon_number)
	private TextView order_coupon_number;
	@ViewInject(R.id.order_coupon_number_container)
	private RelativeLayout order_coupon_number_container;
	@ViewInject(R.id.order_balnace_pay_number)
	private TextView order_balnace_pay_number;
	@ViewInject(R.id.order_cash_pay_number1)
	private TextView order_cash_pay_number1;
	
	@ViewInject(R.id.order_cash_pay_number2)
	private TextView order_cash_pay_number2;
	
	@ViewInject(R.id.order_balnace_pay_number1)
	private TextView order_balnace_pay_number1;
	@ViewInject(R.id.order_coupon_code)
	private EditText order_coupon_code;
	@ViewInject(R.id.order_coupon_use)
	private TextView order_coupon_use;
	
	@ViewInject(R.id.use_user_balance)
	private CheckBox use_user_balance;
	
	@ViewInject(R.id.charge_right0)
	private TextView charge_right;
	
	/**
	 * Null until setDeatil runs; both calculations read its amount.
	 */
	private  CartResultBean resultBean;
	
	/**
	 * Balance applied to this order: zero when the box is unchecked, otherwise the smaller of
	 * balance and amount.
	 */
	private double balanceDis;
	
	/**
	 * Amount left after balanceDis, kept so getShouldPay can return it without recalculating.
	 */
	private double shouldPay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(R.string.cart_submit);
		// Every toggle recomputes the balance deduction and the amount due. Before setDeatil has set
		// resultBean, setDeatil does it with the box as it then stands.
		use_user_balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (resultBean != null)
					setMaxBalanceDis();
			}
		});
		// Created before loadData because initOrderItems, reached once the items arrive, notifies
		// and measures this adapter.
		adapter=new OrderCheckListAdapter(this, itemList);
		pre_order_list.setAdapter(adapter);
		loadData();
		UserService.loadUserInfo(null, this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		 GoogleUtils.screenLoad("订单结算");
	}
	
	public void loadData(){
		setUserInfoDetail();
		ShoppingCartService.loadOrderItems(this);
	}
	
	@Override
	public void setUserInfoDetail(UserInfo userInfo){
		setUserInfoDetail();
	}
	
	/**
	 * Reads the cached user rather than a parameter, so both overloads show the same data; with no
	 * cached user the fields keep their current text.
	 */
	private void setUserInfoDetail(){
		UserInfo userInfo = MyApp.getInstance().getUserInfo();
		if(userInfo != null){
			order_name.setText(userInfo.getFull_name());
			order_phone.setText(userInfo.getMobile_phone());
			order_email.setText(userInfo.getEmail());
			order_address.setText(userInfo.getAddress());
			order_balnace_pay_number.setText("￥" + userInfo.getBalance());
		}
	}
	
	/**
	 * Ends by giving the list an explicit height that fits every row, instead of leaving rows to
	 * scroll inside it.
	 */
	private void initOrderItems(List<CartItemBean> list){
		itemList.clear();
		adapter.notifyDataSetChanged();
		if(list != null && list.size() > 0){
			itemList.addAll(list);
			adapter.notifyDataSetChanged();
		}
		adjustHeight();
	}
	
	//属性设置
	public void setDeatil(CartResultBean cartResultBean){
		this.resultBean = cartResultBean;
		cartList = cartResultBean.getCartItem();
		// Sending hits to GA servers:
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
		GoogleUtils.checkout(cartList);
		
		initOrderItems(cartList);
		// Summing BigDecimals keeps the decimal total exact: 0.1 plus 0.2 shows as 0.3, where
		// adding the doubles gives 0.30000000000000004.
		BigDecimal totalSale = BigDecimal.valueOf(0.0);
		for(CartItemBean item : cartList){
			BigDecimal itemSale = BigDecimal.valueOf(Double.valueOf(item.getSale_price()));
			totalSale = totalSale.add(itemSale);
		}
		order_product_price.setText("￥" + totalSale);
		String coupon_msg = cartResultBean.getCoupon_msg();
		if(StringUtils.isEmpty(coupon_msg)){
			order_coupon_number_container.setVisibility(View.GONE);
		}else{
			order_coupon_number_container.setVisibility(View.VISIBLE);
			order_coupon_number.setText(coupon_msg);
		}
		// Runs last so the amount due reflects the checkbox as it stands when the cart result
		// arrives.
		setMaxBalanceDis();
	}
	//根据是否使用余额 重新计算使用的余额支付金额，以及应付金额
	private void setMaxBalanceDis(){
		UserInfo userInfo = MyApp.getInstance().getUserInfo();
		// with no user loaded yet there is no balance to use
		if(use_user_balance.isChecked() && userInfo.getBalance() != null){
			double balance = userInfo.getBalance();
			double amount = NumberUtils.Double(resultBean.getAmount());
			// Example: balance 30 and amount 100 give balanceDis 30; balance 150 and amount 100
			// give balanceDis 100.
			balanceDis = balance > amount ? amount : balance;
			// The label shows what would remain after paying: 150 minus 100 shows ￥50.
			BigDecimal lastBalance = BigDecimal.valueOf(balance).subtract(BigDecimal.valueOf(balanceDis));
			order_balnace_pay_number.setText("￥" + lastBalance);
		}else{
			if(userInfo != null)
				order_balnace_pay_number.setText("￥" + userInfo.getBalance());
			balanceDis = 0;
		}
		order_balnace_pay_number1.setText("-" + balanceDis);
		setShouldPay();
	}
	
	private void setShouldPay(){
		double amount = NumberUtils.Double(resultBean.getAmount());
		// Example: amount 100 less balanceDis 30 gives shouldPay 70.0, shown in both cash labels.
		shouldPay = BigDecimal.valueOf(amount).subtract(BigDecimal.valueOf(balanceDis)).doubleValue();
		order_cash_pay_number1.setText("￥" + shouldPay);
		order_cash_pay_number2.setText("￥" + shouldPay);
	}
	
	public double getShouldPay(){
		return shouldPay;
	}
	
	/**
	 * Starts at 50 plus 10 per row, adds each row's measured height, then one divider height per
	 * gap; three rows of 80 with divider 2 give 50 + 30 + 240 + 4 = 324.
	 */
	public void adjustHeight() {
		int totalHeight = 0;
		totalHeight += 50 + adapter.getCount() * 10;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh row is inflated for each position, and measure(0, 0) asks for its natural
			// size with no limits.
			View listItem = adapter.getView(i, null, pre_order_list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = pre_order_list.getLayoutParams();
		params.height = totalHeight
				+ (pre_order_list.getDividerHeight() * (adapter.getCount() - 1));
		pre_order_list.setLayoutParams(params);
	}
	
	@OnClick({ R.id.go_back,R.id.charge_right0,R.id.order_coupon_use,R.id.order_pay_next })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.charge_right0:
			Intent intent=new Intent(this,ChargeActivity.class);
			// Request code 506 lets onActivityResult tell the top-up screen's result apart and
			// reload the balance.
			startActivityForResult(intent, 506);
			break;
		case R.id.order_coupon_use:
			OrderService.useCoupon(this);
			break;
		case R.id.order_pay_next:
			OrderService.updateUserInfoAndSubmitOrder(this);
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
		return R.layout.activity_order_check;
	}
	
	/**
	 * Returns the text as typed, without trimming.
	 */
	public String getCouponCode(){
		return order_coupon_code.getText().toString();
	}
	
	public double getBalancePayNumber(){
		return balanceDis;
	}
	
	/**
	 * Builds a new UserInfo from the four contact fields only; balance and other fields are left
	 * unset.
	 */
	public UserInfo getPageUserInfo(){
		UserInfo userInfo = new UserInfo();
		userInfo.setFull_name(order_name.getText().toString());
		userInfo.setMobile_phone(order_phone.getText().toString());
		userInfo.setEmail(order_email.getText().toString());
		userInfo.setAddress(order_address.getText().toString());
		return userInfo;
	}
	
	/**
	 * True when no user is cached or when name, email or address differs from the cached user; the
	 * phone field is not compared.
	 */
	public boolean isUpdateUserInfo(){
		UserInfo pageUserInfo = getPageUserInfo();
		UserInfo oriUserInfo = MyApp.getInstance().getUserInfo();
		if(oriUserInfo == null || !pageUserInfo.getFull_name().equals(oriUserInfo.getFull_name())
				|| !pageUserInfo.getEmail().equals(oriUserInfo.getEmail())
				|| !pageUserInfo.getAddress().equals(oriUserInfo.getAddress())
			)
			return true;
		return false;
	}
	
	//505成功充值 付款
	//507重置界面
	//503刷新订单 并返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results under request 504 are passed on to this activity's own caller and the screen
		// closes.
		if(requestCode == 504 && resultCode == 505){
			setResult(503);
			finish();
		}
		if(requestCode == 504 && resultCode == 507){
			setResult(507);
			finish();
		}
		if(requestCode == 506 && resultCode == 505){
			UserService.loadBalance(this);
		}
	}
	
	/**
	 * Only the label changes; balanceDis and shouldPay keep their values until the box is toggled
	 * or setDeatil runs again.
	 */
	public void updateBalance(UserInfo userInfo){
		if(userInfo != null)
			order_balnace_pay_number.setText("￥" + userInfo.getBalance());
	}
	
	/**
	 * Shows the cached balance at once while a fresh user load is requested.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UserService.loadUserInfo(null, this);
		UserInfo userInfo = MyApp.getInstance().getUserInfo();
		if(userInfo != null)
			order_balnace_pay_number.setText("￥" + userInfo.getBalance());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks RequestManager to cancel requests tagged with this screen's TAG.
		RequestManager.cancelAll(TAG);
	}
	/**
	 * Set by setDeatil and read through getCartList; null until the cart result arrives.
	 */
	List<CartItemBean> cartList;
	public List<CartItemBean> getCartList(){
		return cartList;
	}
}
