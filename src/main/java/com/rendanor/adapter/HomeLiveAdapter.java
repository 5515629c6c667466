/*
 * Binds a list of LiveRecord objects into grid cells, each showing the record's name, a cover
 * image loaded with Picasso and a "living" badge. getView inflates a cell only when no recycled
 * one is passed in, and caches its child views in a ViewHolder stored as the view's tag. It then
 * refills those views for the row's position. Whether the badge shows is decided by isLiveBegin,
 * which parses the record's start time with the shared yyyy-MM-dd HH:mm:ss formatter and compares
 * it with the current clock.
 */
package com.rendanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rendanor.app.R;
import com.rendanor.bean.LiveRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeLiveAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<LiveRecord> mDatas;
    /**
     * One formatter is reused by every isLiveBegin call; it reads times in the device's default
     * time zone and locale.
     */
    private SimpleDateFormat sdf;


    public HomeLiveAdapter(Context context, List<LiveRecord> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its views looked up once; otherwise the holder saved in the tag is reused and the
        // findViewById calls are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gv_home, parent, false);
            holder.item_iv_pic = convertView
                    .findViewById(R.id.item_iv_pic);
            holder.item_tv_name = convertView
                    .findViewById(R.id.item_tv_name);
            holder.item_iv_living = convertView
                    .findViewById(R.id.item_iv_living);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveRecord record = mDatas.get(position);
        holder.item_tv_name.setText(record.getName());

        boolean isLiveBegin = isLiveBegin(record.getEffectStr(), record.getOnlinedAt());
        // GONE rather than INVISIBLE, so the badge takes no space on rows whose live has not
        // started yet.
        holder.item_iv_living.setVisibility(isLiveBegin?View.VISIBLE:View.GONE);
        // The image path is appended to a fixed host prefix, and Picasso loads it asynchronously
        // into the recycled ImageView.
        Picasso.with(mContext).load("http://pics.example"+record.getImgPath()).into(holder.item_iv_pic);
        return convertView;
    }

    /**
     * 判断直播是否开始
     *
     * @param effect_time
     * @param live_time
     * @return
     */
    private boolean isLiveBegin(String effect_time, String live_time) {
        // If parsing throws ParseException, lt stays 0, so the start is taken as the epoch and the
        // live counts as started; a start exactly equal to now also counts as started.
        long lt = 0;
        try {
            Date d = sdf.parse(live_time);
            lt = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long ct = System.currentTimeMillis();
        return lt <= ct;
    }


    static class ViewHolder {
        public ImageView item_iv_pic;
        public ImageView item_iv_living;
        public TextView item_tv_name;
    }
}
