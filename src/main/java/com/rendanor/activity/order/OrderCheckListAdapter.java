/*
 * Adapts the checkout item list for display: each row shows a course name, original price,
 * discount and sale price. The list reference is held, not copied, so changes the activity makes
 * to its list show after notifyDataSetChanged, and getCount reports 0 for a null list.
 */
package com.rendanor.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.CartItemBean;

import java.math.BigDecimal;
import java.util.List;

public class OrderCheckListAdapter extends BaseAdapter {
private List<CartItemBean> list;
private Context context;
LayoutInflater inflater;
	
	public OrderCheckListAdapter(OrderCheckActivity orderCheckActivity,List<CartItemBean> list) {
		this.list=list;
		this.context=orderCheckActivity;
		this.inflater=LayoutInflater.from(context);
	}
		
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartItemBean bean=list.get(position);
		// A new row is inflated on every call and convertView is ignored, so adjustHeight in the
		// activity can pass null and still get a complete row.
		View view=inflater.inflate(R.layout.shopping_cart_list_item, null);
		TextView cart_item_caurse_name=view.findViewById(R.id.cart_item_caurse_name);
		cart_item_caurse_name.setText(bean.getName());
		TextView cart_item_amount=view.findViewById(R.id.cart_item_amount);
		cart_item_amount.setText("￥" + bean.getOrigin_price());
		TextView cart_item_discount_amount=view.findViewById(R.id.cart_item_discount_amount);
		
		// The discount is original price minus sale price, computed exactly: 200 and 150 show 50,
		// without the currency sign the other columns use.
		BigDecimal itemDiscount = BigDecimal.valueOf(Double.valueOf(bean.getOrigin_price())).subtract(BigDecimal.valueOf(Double.valueOf(bean.getSale_price())));
		cart_item_discount_amount.setText("" + itemDiscount);
		TextView cart_item_total=view.findViewById(R.id.cart_item_total);
		cart_item_total.setText("￥" + bean.getSale_price());
		TextView cart_item_delete=view.findViewById(R.id.cart_item_delete);
		//购物车 加入订单结算页时  按钮不显示
		cart_item_delete.setVisibility(View.GONE);
		return view;
	}

}
