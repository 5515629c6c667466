/*
 * Turns each consume record into a read-only row with order code, time, amount and status; unlike
 * the charge rows, these have no pay button. Each call inflates a new row, so the orange status
 * colour stays on the row it was set for.
 */
package com.rendanor.activity.personcenter.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.Constants;
import com.rendanor.bean.MoneyRecordBean;

import java.util.ArrayList;

public class ConsumeListAdapter extends BaseAdapter {
	private ArrayList<MoneyRecordBean> list;
	private LayoutInflater inflater;
	private Context context;

	public ConsumeListAdapter(ArrayList<MoneyRecordBean> list, Context context) {
		this.list = list;
		this.context = context;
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
		MoneyRecordBean bean = list.get(position);
		View account_item_view = inflater.inflate(R.layout.consume_list_item, null);

		TextView order_id = account_item_view.findViewById(R.id.order_id);
		// Concatenating with "" turns any order code into text, and a null one shows as "null".
		order_id.setText(bean.getOrder_code()+"");

		TextView consume_time = account_item_view.findViewById(R.id.consume_time);
		consume_time.setText(bean.getCreated_at());
		
		TextView consume_amount = account_item_view.findViewById(R.id.consume_amount);
		consume_amount.setText(bean.getAmount());

		TextView consume_status = account_item_view.findViewById(R.id.consume_status);
		// The status number is used as a text key, e.g. -1 looks up "-1" and also turns the status
		// orange; an unknown key leaves the layout's default text.
		String statusText = Constants.CONSUME_STATUS.get(bean.getStatus() + "");
		if (bean.getStatus().intValue() == -1) {
			consume_status.setTextColor(context.getResources().getColor(R.color.text_orange));
		}
		if (statusText != null) {
			consume_status.setText(statusText);
		}
		
		return account_item_view;
	}

}
