/*
 * Binds LiveRecord objects into list rows showing name, price, a shortened start time,
 * comma-joined teacher names, a status label with an icon, and a cover image. getView recycles
 * rows through a ViewHolder kept in the view's tag and picks one of three states. Effect type 10
 * marks an ended live with gray "over" styling. Otherwise isLiveBegin compares the parsed start
 * time with the clock to choose "live now" in red or "upcoming" in gray. Each row gets a click
 * listener that reports the click through GoogleUtils.productClick and opens ClassDetailActivity
 * for ended lives or LiveProductActivity for the rest.
 */
package com.rendanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rendanor.activity.classcentral.ClassDetailActivity;
import com.rendanor.activity.live.LiveProductActivity;
import com.rendanor.app.R;
import com.rendanor.bean.LiveRecord;
import com.rendanor.bean.SpeakerTeacher;
import com.rendanor.util.GoogleUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<LiveRecord> mDatas;
    /**
     * Shared by every isLiveBegin call; a start time must match the yyyy-MM-dd HH:mm:ss layout or
     * parsing fails.
     */
    private SimpleDateFormat sdf;
    /**
     * Both status colors are parsed once here instead of on every getView call.
     */
    private int color_red;
    private int color_gray;

    public LiveListAdapter(Context context, List<LiveRecord> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        color_red = Color.parseColor("#f33550");
        color_gray = Color.parseColor("#999999");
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_lv_live, parent, false);
            holder.item_iv_pic = convertView
                    .findViewById(R.id.item_iv_pic);
            holder.item_tv_name = convertView
                    .findViewById(R.id.item_tv_name);
            holder.item_tv_live_time = convertView
                    .findViewById(R.id.item_tv_live_time);
            holder.item_tv_price = convertView
                    .findViewById(R.id.item_tv_price);
            holder.item_tv_live_teacher = convertView
                    .findViewById(R.id.item_tv_live_teacher);
            holder.item_tv_live_status = convertView
                    .findViewById(R.id.item_tv_live_status);
            holder.item_iv_live_status = convertView
                    .findViewById(R.id.item_iv_live_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous click listeners below can capture the record for this
        // position.
        final LiveRecord record = mDatas.get(position);
        holder.item_tv_name.setText(record.getName());
        // The sale price is shown after a fullwidth yuan sign.
        holder.item_tv_price.setText("￥" + record.getSalePrice());
        String live_time = record.getOnlinedAt();

        // For a value in the yyyy-MM-dd HH:mm:ss layout, substring(5, 16) keeps only the "MM-dd
        // HH:mm" part, dropping the year and seconds; null or shorter values are passed to the
        // view as they are.
        if(live_time != null && live_time.length() >=18){
            holder.item_tv_live_time.setText(live_time.substring(5, 16));
        }
        else{
            holder.item_tv_live_time.setText(live_time);
        }
        holder.item_tv_live_teacher.setText(getLiveTeacher(record.getSpeakerTeachers()));
        boolean isLiveBegin = isLiveBegin(record.getEffectStr(), live_time);
        Resources rs = mContext.getResources();
        // The status text is first set from the time check; the effect-type branch below may
        // overwrite it with the "over" string.
        holder.item_tv_live_status.setText(isLiveBegin ? rs.getString(R.string.live_ing) : rs.getString(R.string.live_to));
        // Effect type 10 takes precedence over the start time, so the row shows as ended whatever
        // isLiveBegin returned.
        if (record.getEffectType() == 10) {
            holder.item_tv_live_status.setText(rs.getString(R.string.live_over));
            holder.item_tv_live_status.setTextColor(color_gray);
            holder.item_iv_live_status.setImageResource(R.drawable.live_over);
            // A new listener is set on every bind, replacing the one left by the recycled row's
            // earlier position, so a click always acts on this record.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoogleUtils.productClick(record.getId(), record.getName(), "直播", "直播", "直播");

                    // Ended lives open the class detail screen with two flags marking the live as
                    // over, plus the live id, class id and class name.
                    Intent intent = new Intent(mContext, ClassDetailActivity.class);
                    intent.putExtra("isOver", true);
                    intent.putExtra("liveId", record.getId());
                    intent.putExtra("isOverLive", true);
                    intent.putExtra("classId", record.getmClassId());
                    intent.putExtra("className", record.getName());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Both color and icon must be reset here, because a recycled row may still carry the
            // gray "over" styling from an ended live.
            holder.item_tv_live_status.setTextColor(isLiveBegin ? color_red : color_gray);
            holder.item_iv_live_status.setImageResource(isLiveBegin ? R.drawable.live_going : R.drawable.live_holding);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoogleUtils.productClick(record.getId(), record.getName(), "直播", "直播", "直播");

                    // Lives that have not ended open the product screen, which receives only the
                    // live id.
                    Intent intent = new Intent(mContext, LiveProductActivity.class);
                    intent.putExtra("liveId", record.getId());
                    mContext.startActivity(intent);
                }
            });
        }
        Picasso.with(mContext).load("http://pics.example" + record.getImgPath()).into(holder.item_iv_pic);
        return convertView;
    }

    /**
     * 获取主讲老师名字，多个老师之间用逗号分隔
     *
     * @param teachers
     * @return
     */
    private String getLiveTeacher(List<SpeakerTeacher> teachers) {
        // Builds "name1,name2" by adding a comma after every name except the last; a null or empty
        // list yields an empty string.
        StringBuffer sb = new StringBuffer();
        if (teachers != null) {
            for (int i = 0; i < teachers.size(); i++) {
                sb.append(teachers.get(i).getTeacherName());
                if (i != (teachers.size() - 1)) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 判断直播是否已经开始
     *
     * @param effect_time
     * @param live_time
     * @return
     */
    private boolean isLiveBegin(String effect_time, String live_time) {
        // If parsing fails or there is no start time, lt stays 0 (the epoch), so the live shows as
        // started. The comparison uses the device's default time zone.
        long lt = 0;
        try {
            Date d = sdf.parse(live_time);
            lt = d.getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        long ct = System.currentTimeMillis();
        return lt <= ct;
    }


    static class ViewHolder {
        public ImageView item_iv_pic;
        public TextView item_tv_name;
        public TextView item_tv_live_time;
        public TextView item_tv_price;
        public TextView item_tv_live_teacher;
        public TextView item_tv_live_status;
        public ImageView item_iv_live_status;

    }
}
