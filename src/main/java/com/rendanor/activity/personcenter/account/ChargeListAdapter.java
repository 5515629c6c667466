/*
 * Turns each charge record into a row showing amount, time, pay type and status, plus a pay button
 * for records whose status is not 2. The list is held by reference, so the owning fragment changes
 * it in place and then calls notifyDataSetChanged.
 */
package com.rendanor.activity.personcenter.account;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.app.R;
import com.rendanor.bean.Constants;
import com.rendanor.bean.MoneyRecordBean;

import java.util.ArrayList;

public class ChargeListAdapter extends BaseAdapter {
	private ArrayList<MoneyRecordBean> list;
	private LayoutInflater inflater;
	private Context context;
	private BaseActivity activity;

	public ChargeListAdapter(ArrayList<MoneyRecordBean> list, BaseActivity activity) {
		this.list = list;
		this.activity = activity;
		this.context = activity;
		inflater = LayoutInflater.from(context);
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
		return list.get(position).getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MoneyRecordBean bean = list.get(position);
		// A new row is inflated on every call and convertView is not reused, so the orange colour
		// and visible pay button set below stay on the row they were set for.
		View account_item_view = inflater.inflate(R.layout.charge_list_item, null);

		TextView charge_amount = account_item_view.findViewById(R.id.charge_amount);
		charge_amount.setText("￥" + bean.getAmount());

		TextView charge_time = account_item_view.findViewById(R.id.charge_time);
		charge_time.setText(bean.getCreated_at());

		TextView charge_type = account_item_view.findViewById(R.id.charge_type);
		// Pay type and status are looked up with the number as text, e.g. status 1 uses the key
		// "1"; a missing key leaves the layout's own text.
		String payType = Constants.PAY_TYPE.get(bean.getPay_type() + "");
		if (payType != null) {
			charge_type.setText(payType);
		}

		TextView charge_status = account_item_view.findViewById(R.id.charge_status);
		String statusText = Constants.CHARGE_STATUS.get(bean.getStatus() + "");
		if (bean.getStatus().intValue() == 1) {
			charge_status.setTextColor(context.getResources().getColor(R.color.text_orange));
		}
		if (statusText != null) {
			charge_status.setText(statusText);
		}

		if (bean.getStatus().intValue() != 2) {
			TextView charge_pay = account_item_view.findViewById(R.id.charge_pay);
			charge_pay.setVisibility(View.VISIBLE);
			charge_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SelectPayActivity.class);
					intent.putExtra("payNumber", bean.getAmount());
					intent.putExtra("isCharge", true);
					// Started from the host activity with code 506, so the result goes to that
					// activity; AccountActivity only acts on code 1024.
					activity.startActivityForResult(intent, 506);
				}
			});
		}

		return account_item_view;
	}

}
