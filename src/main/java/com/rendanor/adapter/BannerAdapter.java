/*
 * Supplies banner pages to a pager built on RecyclingPagerAdapter. Each page loads its banner
 * image with Picasso and, on tap, opens a screen chosen by the prefix of the banner's link_to
 * value. When looping is switched on through setInfiniteLoop, the count becomes Integer.MAX_VALUE
 * and getPosition folds every pager position back onto the banner list.
 */
package com.rendanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rendanor.activity.WebViewActivity;
import com.rendanor.activity.freevideo.FreeVideoListActivity;
import com.rendanor.activity.live.LiveListActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.R;
import com.rendanor.bean.CycleScrollBean;

import java.util.List;

/**
 * 轮播图的Adapter
 * 
 */
public class BannerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<CycleScrollBean> banners;
	private boolean isInfiniteLoop;

	public BannerAdapter(Context context, List<CycleScrollBean> banners) {
		this.context = context;
		this.banners = banners;
		this.isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : banners.size();
	}

	/**
	 * get real position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// With 3 banners, pager position 7 maps to banner 1. Looping needs at least one banner,
		// because the modulo divides by the list size.
		return isInfiniteLoop ? position % banners.size() : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A new view stores its child views in a ViewHolder tag, and a recycled view reads the
		// holder back.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.layout_banner, container, false);
			holder.imageView = view.findViewById(R.id.iv_banner);
			holder.textView = view.findViewById(R.id.tv_banner);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Picasso.with(context).load(banners.get(getPosition(position)).getImg_path()).into(holder.imageView);

		// The listener is set again on every bind, so a recycled page always opens its current
		// banner's link.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String urlTo = banners.get(getPosition(position)).getLink_to();
				if (null != urlTo && !urlTo.equals("")) {
					if (urlTo.startsWith("直播")) {// 直播
						Intent intent = new Intent(context, LiveListActivity.class);
						context.startActivity(intent);
					} else if (urlTo.startsWith("教材")) {// 教材
						Intent intent = new Intent(context, ProductListActivity.class);
						intent.putExtra("product",ProductType.jiaocai);
						context.startActivity(intent);
					} else if (urlTo.startsWith("网校")) {// 网校
						Intent intent = new Intent(context, ProductListActivity.class);
						intent.putExtra("product",ProductType.wangxiao);
						context.startActivity(intent);
					} else if (urlTo.startsWith("模考")) {// 模考

					} else if (urlTo.startsWith("视频")) {// 视频
						Intent intent =new Intent(context,FreeVideoListActivity.class);
						context.startActivity(intent);
					} else if (urlTo.startsWith("http://")) {// 网页
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", urlTo);
						context.startActivity(intent);
					}
				}
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor; looping stays off until this
	 * is called.
	 */
	public BannerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
