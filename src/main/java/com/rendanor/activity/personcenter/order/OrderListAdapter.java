/*
 * Binds a list of order records to list rows, each showing the net amount, creation time, payment
 * method, status text and order code. Each row also has buttons that open a cancel confirmation,
 * the payment screen or the detail screen. `getView` inflates a fresh row on every call and works
 * out the shown amount as amount minus discount. The status decides which buttons act: 9 and -1
 * hide pay and cancel, and any other status wires them up. The hosting `OrderListActivity` is both
 * the context and the activity that starts the pay and detail screens.
 */
package com.rendanor.activity.personcenter.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.app.R;
import com.rendanor.bean.Constants;
import com.rendanor.bean.OrderRecordBean;
import com.rendanor.service.OrderService;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list appear once the adapter is
	 * notified.
	 */
	private ArrayList<OrderRecordBean> list;
	private Context context;
	private OrderListActivity activity;
	private LayoutInflater inflater;

	public OrderListAdapter(ArrayList<OrderRecordBean> list,
			OrderListActivity activity) {
		this.list = list;
		this.activity = activity;
		this.context = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The record id is narrowed to int and then widened back to long.
		return list.get(position).getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderRecordBean bean = list.get(position);

		// `convertView` is ignored, so every row starts from the layout's default visibility and
		// has no listeners left over from another record.
		View view = inflater.inflate(R.layout.order_list_item, null);
		TextView order_account = view
				.findViewById(R.id.order_account);

		String amount = bean.getAmount();
		String discount_amount = bean.getDiscount_amount();
		// Both strings pass through Double before BigDecimal.valueOf, so the text follows Double's
		// form: "100" and "20.5" give 100.0 − 20.5 = 79.5, shown as "￥79.5".
		BigDecimal totalSale = BigDecimal.valueOf(Double.valueOf(amount))
				.subtract(BigDecimal.valueOf(Double.valueOf(discount_amount)));

		order_account.setText("￥" + totalSale.toString());
		TextView order_time = view.findViewById(R.id.order_time);
		order_time.setText(bean.getCreated_at());

		TextView pay_method = view.findViewById(R.id.pay_method);
		// The pay type becomes a map key by concatenating it with an empty string, so pay type 2
		// looks up "2".
		pay_method.setText(Constants.PAY_TYPE.get("" + bean.getPay_type()));

		TextView order_status = view.findViewById(R.id.order_status);

		final TextView order_pay = view.findViewById(R.id.order_pay);
		final TextView order_destroy = view
				.findViewById(R.id.order_destroy);
		TextView order_check = view.findViewById(R.id.order_check);
		Integer status = bean.getStatus();
		// Captured as final so that the click listeners below can send this row's code.
		final String code = bean.getCode();
		// Status 9 turns the status text green. Both 9 and -1 hide pay and cancel and leave them
		// without listeners.
		if (status == 9) {
			order_status.setTextColor(context.getResources().getColor(
					R.color.text_green));
			order_destroy.setVisibility(View.GONE);
			order_pay.setVisibility(View.GONE);
		} else if (status == -1) {
			order_destroy.setVisibility(View.GONE);
			order_pay.setVisibility(View.GONE);
		} else {
			order_destroy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(context)
							.create();
					dialog.setTitle("确定取消订单？");

					dialog.setCancelable(true);
					// Only the positive button calls `cancelOrder` with the host activity and this
					// row's code. The negative button just lets the dialog close.
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									OrderService.cancelOrder(activity, code);
								}
							});

					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					dialog.show();
				}
			});

			order_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, SelectPayActivity.class);
					intent.putExtra("orderCode", code);
					// Request code 504 lets the host activity tell a payment result apart from the
					// detail screen's code 0.
					activity.startActivityForResult(intent, 504);

				}
			});
		}
		order_status.setText(Constants.ORDER_STATUS.get("" + bean.getStatus()));

		TextView order_number = view.findViewById(R.id.order_number);
		order_number.setText(bean.getCode());

		// The detail button is wired for every status, unlike pay and cancel.
		order_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, OrderDetailActivity.class);
				intent.putExtra("code", code);
				activity.startActivityForResult(intent, 0);
			}
		});
		return view;
	}
}
