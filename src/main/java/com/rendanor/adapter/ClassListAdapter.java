/*
 * Lists class records in two layouts. Records whose product type matches ProductType.zhibo get the
 * live layout, with a start time and a status label from getLiveStatus; a tap opens the live
 * player or, once the class has ended, the detail page. Other records get the video layout,
 * showing days studied and days left, which daysBetween computes from the record's created and
 * effect dates against the server time the record carries. Dates are parsed with one shared
 * "yyyy-MM-dd HH:mm:ss" format, and parse failures fall back to zero or to the device clock
 * instead of stopping the row.
 */
package com.rendanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rendanor.activity.classcentral.ClassDetailActivity;
import com.rendanor.activity.live.LivePlayActivity;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.R;
import com.rendanor.bean.ClassProduct;
import com.rendanor.bean.ClassRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ClassListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ClassRecord> mDatas;
	private SimpleDateFormat dateFormat;
	private int colorGry;
	private int colorRed;
	private int colorGrn;
	/**
	 * getLiveStatus returns these labels, and getView compares against them to choose the status
	 * colour and the click target.
	 */
	private static final String ZBZ = "直播中";
	private static final String WKS = "即将开始";
	private static final String YJS = "已结束";

	public ClassListAdapter(Context context, List<ClassRecord> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(mContext);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		colorGry = Color.parseColor("#424146");
		colorRed = Color.parseColor("#c91f1f");
		colorGrn = Color.parseColor("#009900");
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_lv_class, parent,
					false);
			holder.layout_class_zhibo = convertView
					.findViewById(R.id.layout_class_zhibo);
			holder.layout_class_shipin = convertView
					.findViewById(R.id.layout_class_shipin);
			holder.item_iv_pic = convertView
					.findViewById(R.id.item_iv_pic);
			holder.item_tv_name = convertView
					.findViewById(R.id.item_tv_name);
			holder.item_tv_learn = convertView
					.findViewById(R.id.item_tv_learn);
			holder.item_tv_left = convertView
					.findViewById(R.id.item_tv_left);
			holder.item_tv_time = convertView
					.findViewById(R.id.item_tv_time);
			holder.item_tv_status = convertView
					.findViewById(R.id.item_tv_status);
			holder.item_tv_no_more = convertView
					.findViewById(R.id.item_tv_no_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClassRecord record = mDatas.get(position);
		final ClassProduct product = record.getProduct();
		// A null product falls through to the video branch.
		if (product != null && product.getSkxxId() == ProductType.zhibo.getType()) {
			holder.layout_class_shipin.setVisibility(View.GONE);
			holder.layout_class_zhibo.setVisibility(View.VISIBLE);
			// Rows are recycled, so every visibility the other branch may have changed is set
			// again here.
			holder.item_tv_no_more.setVisibility(View.GONE);

			String live_time = product.getOnlinedAt();
			// For a string in the shared format, substring(5, 16) keeps month, day, hours and
			// minutes and drops the year and seconds. Shorter values are shown unchanged.
			if (null != live_time && live_time.length() >= 18) {
				holder.item_tv_time.setText(live_time.substring(5, 16));
			} else {
				holder.item_tv_time.setText(live_time);
			}
			String status = getLiveStatus(record.getEffectStr(),
					product.getOnlinedAt(), record.getmTimeNow());
			if (status.equals(ZBZ)) {
				holder.item_tv_status.setTextColor(colorRed);
			} else if (status.equals(WKS)) {
				holder.item_tv_status.setTextColor(colorGrn);
			} else {
				holder.item_tv_status.setTextColor(colorGry);
			}
			holder.item_tv_status.setText(status);
			// Live and upcoming classes open the player, and anything else opens the detail page
			// with isOver set.
			if (ZBZ.equals(status) || WKS.equals(status)) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								LivePlayActivity.class);
						intent.putExtra("record", record);
						mContext.startActivity(intent);
					}
				});
			} else {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转详情页
						Intent intent = new Intent(mContext,
								ClassDetailActivity.class);
						intent.putExtra("record", record);
						intent.putExtra("isOver", true);
						mContext.startActivity(intent);
					}
				});

			}

		} else {
			holder.layout_class_zhibo.setVisibility(View.GONE);
			holder.layout_class_shipin.setVisibility(View.VISIBLE);

			// Both day counts start at 0, so a date that cannot be parsed leaves 0 instead of
			// stopping the bind.
			int learnDays = 0;
			String timeNow = record.getmTimeNow();
			Date now;
			try {
				// The record's server time is preferred over the device clock, and the device time
				// is used only when the server time cannot be parsed.
				now = dateFormat.parse(timeNow);
			} catch (Exception e) {
				now = new Date();
			}
			try {
				learnDays = daysBetween(dateFormat.parse(record.getCreatedAt()),
						now);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A negative count, which happens when the created date is later than now, is shown as
			// 0.
			if (learnDays > 0) {
				holder.item_tv_learn.setText(" " + learnDays + " ");
			} else {
				holder.item_tv_learn.setText(" 0 ");
			}
			int leftDays = 0;
			try {
				leftDays = daysBetween(now,
						dateFormat.parse(record.getEffectStr()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (leftDays > 0) {
				holder.item_tv_no_more.setVisibility(View.GONE);
				// daysBetween truncates partial days, so one day is added to show 2.5 days left as
				// 3. With less than one full day left the count is 0, and the row is treated as
				// expired.
				leftDays = leftDays + 1;
				holder.item_tv_left.setText(" " + leftDays + " ");
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转详情页
						Intent intent = new Intent(mContext,
								ClassDetailActivity.class);
						intent.putExtra("record", record);
						mContext.startActivity(intent);
					}
				});
			} else {
				holder.layout_class_shipin.setVisibility(View.GONE);
				holder.item_tv_no_more.setVisibility(View.VISIBLE);
				// An empty listener replaces whatever the recycled view had, so an expired row
				// never opens an earlier row's target.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		}
		holder.item_tv_name.setText(record.getProductName());
		Picasso.with(mContext)
				.load(product == null ? null : "http://downloads.example"
						+ product.getImgPath())
				.into(holder.item_iv_pic);

		return convertView;
	}

	static class ViewHolder {
		public LinearLayout layout_class_zhibo;
		public LinearLayout layout_class_shipin;
		public ImageView item_iv_pic;
		public TextView item_tv_name;
		public TextView item_tv_learn;
		public TextView item_tv_left;
		public TextView item_tv_time;
		public TextView item_tv_status;
		public TextView item_tv_no_more;
	}

	/**
	 * 计算两个日期之间相差的天数
	 * 
	 * @param smdate
	 *            较小的时间
	 * @param bdate
	 *            较大的时间
	 * @return 相差天数
	 * @throws ParseException
	 */
	private int daysBetween(Date smdate, Date bdate) throws ParseException {
		// Whole days come from integer division, truncated toward zero: 36 hours gives 1 and -36
		// hours gives -1. The divisor of 86,400,000 fits in an int.
		long between_days = (bdate.getTime() - smdate.getTime())
				/ (1000 * 3600 * 24);
		return (int) between_days;
	}

	/**
	 * 根据学习截至时间获取直播当前的状态：已结束、即将开始、直播中
	 * 
	 * @param effect_time
	 *            学习截至时间
	 * @param live_time
	 *            直播时间
	 * @param now_time
	 *            当前时间
	 * @return 直播状态
	 */
	private String getLiveStatus(String effect_time, String live_time,
			String now_time) {
		// The tests run in order. Past the study end time means ended. Otherwise a start time in
		// the past counts as live for one hour and then as ended, and a start time still ahead
		// means upcoming. With a 10:00 start, 10:30 gives live and 11:05 gives ended.
		String str = "";
		long et = 0;
		try {
			// If effect_time does not parse, et stays 0, which is before any real now, so the
			// class is reported as ended.
			et = dateFormat.parse(effect_time).getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Date now;
		try {
			now = dateFormat.parse(now_time);
		} catch (Exception e) {
			now = new Date();
		}
		if (et < now.getTime()) {
			// 判断直播课当前时间与学习截至时间的关系
			str = YJS;
		} else {
			long lt = 0;
			// 判断直播课当前时间与上课时间的关系
			try {
				// In the same way, a start time that cannot be parsed leaves lt at 0, which makes
				// the class ended.
				lt = dateFormat.parse(live_time).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (lt < now.getTime()) {
				// 如果直播早已开启
				// 那么大于一小时，则直播结束
				if (lt + 3600 * 1000 > now.getTime()) {
					str = ZBZ;
				} else {
					str = YJS;
				}
			} else {
				// 如果当前时间在上课时间之前，则直播还没开启
				str = WKS;
			}
		}
		return str;
	}

}
