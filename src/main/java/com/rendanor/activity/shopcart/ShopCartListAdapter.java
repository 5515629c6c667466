/*
 * Turns each CartItemBean of the activity's list into a cart row showing name, origin price,
 * discount and sale price, with a confirm dialog on the delete button. Confirming logs the removal
 * and passes the item id to ShoppingCartService together with the owning ShopCartActivity. The row
 * is not removed here, so the list only changes when the activity refills its itemList.
 */
package com.rendanor.activity.shopcart;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.CartItemBean;
import com.rendanor.service.ShoppingCartService;
import com.rendanor.util.GoogleUtils;

import java.math.BigDecimal;
import java.util.List;

public class ShopCartListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private Context context;
	/**
	 * This is the same object as the activity's itemList, read live on every call.
	 */
	private List<CartItemBean> list;
	private ShopCartActivity activity;
	
	public ShopCartListAdapter(ShopCartActivity activity,List<CartItemBean> list) {
		this.list = list;
		this.activity = activity; 
		this.context = activity;
		inflater =LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CartItemBean bean = list.get(position);
		// A new row is inflated on every call, and convertView is never reused.
		convertView = inflater.inflate(R.layout.shopping_cart_list_item, null);
		
		TextView cart_item_caurse_name =  convertView.findViewById(R.id.cart_item_caurse_name);//课程名称
		cart_item_caurse_name.setText(bean.getName());
		
		TextView cart_item_amount =  convertView.findViewById(R.id.cart_item_amount);//课程原价
		cart_item_amount.setText("￥"+bean.getOrigin_price());
		
		TextView cart_item_discount_amount =  convertView.findViewById(R.id.cart_item_discount_amount);//优惠金额
		// Shown without the currency sign as BigDecimal text, so an origin of 100.0 and a sale
		// price of 80.0 display as "20.0".
		BigDecimal cart_item_discount = 
				BigDecimal.valueOf(Double.valueOf(bean.getOrigin_price())).subtract(BigDecimal.valueOf(Double.valueOf(bean.getSale_price())));
		cart_item_discount_amount.setText(""+cart_item_discount);
		
		TextView cart_item_total =  convertView.findViewById(R.id.cart_item_total);//合计支付
		cart_item_total.setText("￥"+bean.getSale_price());
		
		
		TextView cart_item_delete =  convertView.findViewById(R.id.cart_item_delete);//移除购物车
		cart_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle("确定删除？");
				dialog.setCancelable(true);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 谷歌统计事件
						GoogleUtils.event("电商",
						"产品", "移除购物车");
						GoogleUtils.removeFromCart(bean.getId() + "", bean.getName(), "", "", 1);
						//删购物车里的item
						ShoppingCartService.deleCartItem(activity, bean.getId());
					}
				});
				// The negative button only dismisses the dialog.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
		});
		
		return convertView;
	}
		
}
