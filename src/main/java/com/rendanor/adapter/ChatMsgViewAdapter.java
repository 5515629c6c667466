/*
 * Binds chat messages to list rows. Each message's msgType picks a left or right row layout. The
 * two view types let ListView recycle left rows only as left rows and right rows only as right
 * rows. A recycled row therefore has the matching layout and holder. Each call resets the time,
 * name and text.
 */
package com.rendanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.ChatMsgEntity;

import java.util.List;

/**
 * Chat list of a live class. Viewers' messages (msgType true) sit on the left, the host's
 * (msgType false) on the right; each row shows the time, the sender and the text.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * These two values must stay within 0 to getViewTypeCount minus 1, which is what ListView
     * requires of view types.
     */
    private static final int TYPE_VIEWER = 0;
    private static final int TYPE_HOST = 1;

    private LayoutInflater mInflater;
    private List<ChatMsgEntity> mDatas;

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> datas) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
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
    public int getItemViewType(int position) {
        // msgType true gives the left viewer layout, and false gives the right host layout.
        return mDatas.get(position).getMsgType() ? TYPE_VIEWER : TYPE_HOST;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here two.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgEntity entity = mDatas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when a new row is inflated. A recycled convertView already
            // has the right one, because ListView hands back a row of the same view type.
            convertView = mInflater.inflate(getItemViewType(position) == TYPE_VIEWER
                    ? R.layout.item_chat_msg_left : R.layout.item_chat_msg_right, parent, false);
            holder = new ViewHolder();
            holder.tv_sendtime = convertView.findViewById(R.id.tv_sendtime);
            holder.tv_username = convertView.findViewById(R.id.tv_username);
            holder.tv_chatcontent = convertView.findViewById(R.id.tv_chatcontent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on each call, so a reused row shows nothing of its previous
        // message.
        holder.tv_sendtime.setText(entity.getDate());
        holder.tv_username.setText(entity.getName());
        holder.tv_chatcontent.setText(entity.getMessage());
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_sendtime;
        public TextView tv_username;
        public TextView tv_chatcontent;
    }
}
