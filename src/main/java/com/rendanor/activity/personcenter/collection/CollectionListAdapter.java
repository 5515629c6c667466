/*
 * Turns the fragment's list of CollectionRecordBean into rows for one collection type, which is
 * fixed in the constructor. getView builds a new row for that type and fills it from the bean. It
 * also attaches a click listener that opens the matching detail screen through the owning
 * CollectionActivity with request code 1024. The list is the same object the fragment changes, so
 * the fragment must call notifyDataSetChanged after each change for getCount and getView to show
 * it.
 */
package com.rendanor.activity.personcenter.collection;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rendanor.activity.article.ArticleActivity;
import com.rendanor.activity.freevideo.FreeVideoActivity;
import com.rendanor.activity.product.ProductDetailActivity;
import com.rendanor.app.R;
import com.rendanor.bean.CollectionRecordBean;
import com.rendanor.util.StringUtils;

import java.util.ArrayList;

public class CollectionListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: the fragment clears and refills this same list.
     */
    private ArrayList<CollectionRecordBean> list;
    private LayoutInflater inflater;
    /**
     * context is set from activity, so both point at the one CollectionActivity; the typed field
     * is needed because startActivityForResult is on Activity, not Context.
     */
    private CollectionActivity activity;
    /**
     * 1 gives article rows, 2 gives video rows, and 3 and 4 give product rows that share one
     * layout and one detail screen.
     */
    private int type;
    private Context context;
    public CollectionListAdapter(ArrayList<CollectionRecordBean> list, int type,
                               CollectionActivity context) {
        this.list = list;
        this.activity = context;
        this.context = activity;
        this.type = type;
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
        // Uses the bean's own id as the row id, so getItemId matches the id the row's click sends
        // to the detail screen.
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final CollectionRecordBean bean = list.get(position);
        // The recycled view is ignored and every call inflates a new row with a null parent, so
        // each row gets its own listener that captures its own bean.
        if(type == 1){
        	view  = inflater.inflate(R.layout.article_list_item,null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ArticleActivity.class);
                    intent.putExtra("id",bean.getId());
                    activity.startActivityForResult(intent,1024);
                }
            });
            TextView titleView = view.findViewById(R.id.article_title);
            titleView.setText(bean.getTitle());
            TextView clickTextView = view.findViewById(R.id.click_number);
            clickTextView.setText(bean.getClick().toString());
        }else if(type == 2){
        	view = inflater.inflate(R.layout.freevideo_list_item,null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,FreeVideoActivity.class);
                    intent.putExtra("id",bean.getId());
                    activity.startActivityForResult(intent,1024);
                }
            });
            String path = bean.getImg_path();
            // An empty or missing path skips loading and leaves the ImageView as the layout
            // defines it; otherwise the path is appended directly to the fixed prefix, so a path
            // such as /img/1.jpg must carry its own leading slash.
            if(!StringUtils.isEmpty(path)){
                String imgUrl = "http://downloads.example" + path;
                ImageView video_img = view.findViewById(R.id.video_img);
                Picasso.with(context).load(imgUrl).into(video_img);
            }
            TextView titleView = view.findViewById(R.id.video_title);
            titleView.setText(bean.getTitle());
            TextView clickTextView = view.findViewById(R.id.click_number);
            clickTextView.setText(bean.getClick().toString());
        }else if(type == 3){
        	view = inflater.inflate(R.layout.collection_list_item,null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ProductDetailActivity.class);
                    // Product screens take the id as a String under "pid", which is why it is
                    // concatenated with an empty string; article and video screens get it
                    // unconverted under "id".
                    intent.putExtra("pid",""+bean.getId());
                    activity.startActivityForResult(intent, 1024);
                }
            });
            String path = bean.getImg_path();
            if(!StringUtils.isEmpty(path)){
                String imgUrl = "http://downloads.example" + path;
                ImageView collection_img = view.findViewById(R.id.collection_img);
                Picasso.with(context).load(imgUrl).into(collection_img);
            }
            TextView collection_title = view.findViewById(R.id.collection_title);
            collection_title.setText(bean.getName());
            TextView collection_price = view.findViewById(R.id.collection_price);
            // Price text is the prefix plus the value's string form, so a sale price of 35.5 shows
            // as ￥ : 35.5.
            collection_price.setText("￥ : " + bean.getSale_price());
            TextView collection_instruction = view.findViewById(R.id.collection_instruction);
            collection_instruction.setText(bean.getDescription());
        }else if(type == 4){
        	view = inflater.inflate(R.layout.collection_list_item,null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ProductDetailActivity.class);
                    intent.putExtra("pid",""+bean.getId());
                    activity.startActivityForResult(intent, 1024);
                }
            });
            String path = bean.getImg_path();
            if(!StringUtils.isEmpty(path)){
                String imgUrl = "http://downloads.example" + path;
                ImageView collection_img = view.findViewById(R.id.collection_img);
                Picasso.with(context).load(imgUrl).into(collection_img);
            }
            TextView collection_title = view.findViewById(R.id.collection_title);
            collection_title.setText(bean.getName());
            TextView collection_price = view.findViewById(R.id.collection_price);
            collection_price.setText("￥ : " + bean.getSale_price());
            TextView collection_instruction = view.findViewById(R.id.collection_instruction);
            collection_instruction.setText(bean.getDescription());
        }
        // For a type outside 1 to 4 no branch runs, and the passed-in view is returned untouched.
        return view;
    }

}
