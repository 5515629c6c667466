/*
 * Binds ArticleInfoBean items to free video rows and loads each picture with Picasso from the
 * download host plus the bean's image path. A tap starts FreeVideoActivity for a result with
 * request code 1024 and only the "id" extra, which that page uses to fetch the article. Any
 * BaseActivity can host the list.
 */
package com.rendanor.activity.freevideo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.bean.ArticleInfoBean;

import java.util.ArrayList;

/**
 * Rows of the free video list: picture, title and click count. A tap opens the video page with
 * the article id.
 */
public class FreeVideoListAdapter extends BaseAdapter {

	private ArrayList<ArticleInfoBean> list;
	private BaseActivity activity;
	private LayoutInflater inflater;

	public FreeVideoListAdapter(ArrayList<ArticleInfoBean> list, BaseActivity activity) {
		this.list = list;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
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
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.freevideo_list_item, parent, false);
		}
		final ArticleInfoBean bean = list.get(position);
		ImageView video_img = view.findViewById(R.id.video_img);
		String path = bean.getImg_path();
		// A null or empty path clears the image, so a recycled row does not keep the previous
		// row's picture.
		if (path != null && path.length() > 0) {
			// The path is appended directly to the host, so a path such as "/a.jpg" yields the
			// host followed by "/a.jpg".
			Picasso.with(activity).load("http://downloads.example" + path).into(video_img);
		} else {
			video_img.setImageDrawable(null);
		}
		TextView titleView = view.findViewById(R.id.video_title);
		titleView.setText(bean.getTitle());
		TextView clickTextView = view.findViewById(R.id.click_number);
		// A null click count shows an empty label.
		clickTextView.setText(bean.getClick() == null ? "" : bean.getClick().toString());
		// A fresh listener on every bind keeps a recycled row pointing at its current bean.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FreeVideoActivity.class);
				intent.putExtra("id", bean.getId());
				activity.startActivityForResult(intent, 1024);
			}
		});
		return view;
	}
}
