/*
 * Binds a list of ArticleInfoBean to grid cells from item_gv_home, with one title and one picture
 * per cell. A null list gives an empty grid. Cells are recycled through a ViewHolder kept in the
 * view's tag. Each picture is loaded by Picasso from the image host plus the article's img_path.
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
import com.rendanor.bean.ArticleInfoBean;

import java.util.List;

/**
 * Grid adapter for free-video articles on the home page: the picture and the title. getItem
 * returns the ArticleInfoBean, which the home click handler opens.
 */
public class ArticleAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ArticleInfoBean> mDatas;

    public ArticleAdapter(Context context, List<ArticleInfoBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The other methods assume the list is there whenever count
        // is above zero.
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
        // The two child views are looked up once per inflated cell, then read back from the tag
        // when the cell is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gv_home, parent, false);
            holder.item_iv_pic = convertView.findViewById(R.id.item_iv_pic);
            holder.item_tv_name = convertView.findViewById(R.id.item_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArticleInfoBean article = mDatas.get(position);
        holder.item_tv_name.setText(article.getTitle());
        String path = article.getImg_path();
        // With no path the image is cleared, so a recycled cell does not keep the previous
        // article's picture. Picasso also replaces any earlier load into the same view.
        if (path != null && path.length() > 0) {
            Picasso.with(mContext).load("http://downloads.example" + path).into(holder.item_iv_pic);
        } else {
            holder.item_iv_pic.setImageDrawable(null);
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView item_iv_pic;
        public TextView item_tv_name;
    }
}
