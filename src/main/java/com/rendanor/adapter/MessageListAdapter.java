/*
 * Binds MessageRecord objects into list rows showing a type icon and title, the content and the
 * creation time. getView recycles rows through a ViewHolder kept in the view's tag. Type 1 maps to
 * the message icon and title, type 2 to the reminder icon and title, and every other type falls
 * through to the order icon and title. The creation time string is reformatted for display by
 * plain text replacement, with no date parsing.
 */
package com.rendanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.MessageRecord;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<MessageRecord> mDatas;

    public MessageListAdapter(Context context, List<MessageRecord> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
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

        // Inflation and view lookups happen only when no recycled row is passed in; reused rows
        // take their holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_lv_message, parent, false);
            holder.item_iv_message_type = convertView
                    .findViewById(R.id.item_iv_message_type);
            holder.item_tv_message_title = convertView
                    .findViewById(R.id.item_tv_message_title);
            holder.item_tv_message_date = convertView
                    .findViewById(R.id.item_tv_message_date);
            holder.item_tv_message_content = convertView
                    .findViewById(R.id.item_tv_message_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageRecord record = mDatas.get(position);
        // Each branch sets both the icon and the title, so a recycled row never keeps the previous
        // row's type.
        if (record.getType() == 1) {
            holder.item_iv_message_type.setImageResource(R.drawable.iv_message);
            holder.item_tv_message_title.setText("消息");
        } else if (record.getType() == 2) {
            holder.item_iv_message_type.setImageResource(R.drawable.iv_remind);
            holder.item_tv_message_title.setText("提醒");
        } else {
            holder.item_iv_message_type.setImageResource(R.drawable.iv_order);
            holder.item_tv_message_title.setText("订单");
        }
        holder.item_tv_message_content.setText(record.getContent());
        String dateTime = record.getCreatedAt();
        // Turns an ISO-style timestamp into space-separated form by replacing every "T" and
        // removing a "+08:00" offset suffix; timestamps with any other offset keep their suffix.
        holder.item_tv_message_date.setText(dateTime.replace("T", " ").replace("+08:00", ""));

        return convertView;
    }

    static class ViewHolder {
        public ImageView item_iv_message_type;
        public TextView item_tv_message_title;
        public TextView item_tv_message_date;
        public TextView item_tv_message_content;
    }

}
