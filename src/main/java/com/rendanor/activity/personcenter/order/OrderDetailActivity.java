/*
 * Shows one order, identified by the code extra in the starting intent. onCreate tags requests
 * with that code and asks OrderService.loadOrderDetail to fetch the order. setDetail then lists
 * each item's product name and sums the item prices less item discounts. It derives the amount
 * still owed by taking the balance and coupon amounts off that sum. For an order in status 1 it
 * shows the pay button; the pay actions open SelectPayActivity with the code, and the shop action
 * opens the product list and returns result 1 so OrderListActivity closes too.
 */
package com.rendanor.activity.personcenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.R;
import com.rendanor.bean.Constants;
import com.rendanor.bean.OrderDetailBean;
import com.rendanor.bean.OrderItem;
import com.rendanor.data.RequestManager;
import com.rendanor.service.OrderService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    @ViewInject(R.id.order_detail_discount_amount)
    private TextView order_detail_discount_amount;
	@ViewInject(R.id.order_detail_number)
	private TextView order_detail_number;
	@ViewInject(R.id.order_detail_status)
	private TextView order_detail_status;
	@ViewInject(R.id.order_detail_amount)
	private TextView order_detail_amount;
	@ViewInject(R.id.order_detail_need_pay)
	private TextView order_detail_need_pay;
	@ViewInject(R.id.order_detail_balance)
	private TextView order_detail_balance;
	@ViewInject(R.id.order_detail_pay_method)
	private TextView order_detail_pay_method;
	@ViewInject(R.id.order_detail_pay)
	private TextView order_detail_pay;
	@ViewInject(R.id.order_detail_time)
	private TextView order_detail_time;
	@ViewInject(R.id.order_pay_method_update_left)
	private TextView order_pay_method_update_left;
	@ViewInject(R.id.order_pay_method_update_right)
	private TextView order_pay_method_update_right;
	@ViewInject(R.id.order_pay_method_update)
	private TextView order_pay_method_update;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.course_text_list)
	private LinearLayout course_text_list;

	private String code;
	/**
	 * onCreate appends the order code, so each order's screen has its own tag and onDestroy
	 * cancels only that order's requests.
	 */
	private String TAG = "order_detail_";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		code = getIntent().getStringExtra("code");
		TAG += code;
		
		title.setText(R.string.order_detail);
		
		OrderService.loadOrderDetail(this,TAG);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:我的订单:详情");
	}

	public void setDetail(OrderDetailBean detailBean){
		//设置内容
		List<OrderItem> orderItems = detailBean.getOrder_items();
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The one margin object is shared by every title after the first, giving 6 px of top
		// spacing between items; the first title keeps default params.
		lp.setMargins(0, 6, 0, 0);
		//算出应付，每个课程的应付再相加
		BigDecimal need_pay = new BigDecimal(0);
		if (orderItems != null && orderItems.size() > 0) {
			int size = orderItems.size();
			for (int i = 0; i < size; i++) {
				OrderItem orderItem = orderItems.get(i);
				TextView productTitle=new TextView(this);
				productTitle.setText(orderItem.getProduct_name());
				productTitle.setTextColor(getResources().getColor(R.color.text_brown));
				if(i!=0){
					productTitle.setLayoutParams(lp);
				}
				course_text_list.addView(productTitle);
				// Each price string goes through Double and then BigDecimal.valueOf, so item
				// totals accumulate as decimals: items priced 100.0 and 50.5 with discounts 10 and
				// 0.5 give need_pay 140.0. A null or unparsable price string throws and aborts the
				// rest of setDetail.
				need_pay = need_pay.add(BigDecimal.valueOf(Double.valueOf(orderItem.getSale_price())).subtract(BigDecimal.valueOf(Double.valueOf(orderItem.getDiscount_amount()))));
			}
		}

		//总计,原价
		// Shows the computed per-item sum, not the amount carried in detailBean.
		order_detail_amount.setText("￥"+ need_pay);

		//支付方式
		order_detail_pay_method.setText(Constants.PAY_TYPE.get(detailBean.getPay_type()+""));
		// status == '1' 准备支付
		boolean pay_prepare = detailBean.getStatus() == 1;
		// Any status other than 1 hides the three pay-method update views; status 1 turns the
		// status text green and makes the pay button visible.
		if(!pay_prepare){
			//不是准备支付状态
			order_pay_method_update_left.setVisibility(View.GONE);
			order_pay_method_update_right.setVisibility(View.GONE);
			order_pay_method_update.setVisibility(View.GONE);
		}else{
			order_detail_status.setTextColor(getResources().getColor(R.color.text_green));
			order_detail_pay.setVisibility(View.VISIBLE);
		}

		//订单编号
		order_detail_number.setText(detailBean.getCode());

		//下单时间
		order_detail_time.setText(detailBean.getCreated_at());

		//订单支付状态
		order_detail_status.setText(Constants.ORDER_STATUS.get(detailBean.getStatus() + ""));

		//余额（帐户余额抵用）
		String balance = detailBean.getBalance_amount();
		order_detail_balance.setText(balance);
		//优惠券
        String coupon = detailBean.getDiscount_amount();
		order_detail_discount_amount.setText("￥"+coupon);
		//需付款
		double pay_amount = need_pay.subtract(BigDecimal.valueOf(NumberUtils.Double(balance))).subtract(BigDecimal.valueOf(NumberUtils.Double(coupon))).doubleValue();
		order_detail_need_pay.setText(pay_amount + "");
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
		return R.layout.activity_order_detail;
	}

	public String getCode() {
		return code;
	}

	@OnClick({R.id.go_back,R.id.order_pay_method_update,R.id.order_detail_pay,R.id.go_shop})
	public void click(View v){
		switch (v.getId()) {
		case R.id.go_back:
			//返回
			finish();
            break;
		case R.id.go_shop:
			//去购物
			Intent intent =new Intent(this,ProductListActivity.class);
			intent.putExtra("product", ProductType.wangxiao);
			startActivity(intent);
			// Result 1 makes OrderListActivity finish when it opened this screen with request code
			// 0, so going shopping closes both screens.
			this.setResult(1);
			this.finish();
			break;
		case R.id.order_pay_method_update:
		case R.id.order_detail_pay:
			// 支付
			//调转到支付页面
			intent =new Intent(this,SelectPayActivity.class);
			// The pay page gets only the order code under orderCode; this screen then finishes
			// without setting a result.
			intent.putExtra("orderCode", code);
			startActivity(intent);	
			this.finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
	}

}
