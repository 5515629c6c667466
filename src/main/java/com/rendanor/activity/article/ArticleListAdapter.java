/*
 * Binds an ArrayList of ArticleInfoBean to article rows for ArticlesListActivity, reusing a
 * recycled row view when the list passes one in. A row tap starts ArticleActivity for a result
 * with request code 1024, passing the "id" and "type" extras that ArticleActivity reads. The list
 * is held by reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.rendanor.activity.article;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.ArticleInfoBean;

import java.util.ArrayList;

/**
 * Rows of an article list: title and click count. A tap opens the article, passing its id and
 * the analytics type the service set on the bean.
 */
public class ArticleListAdapter extends BaseAdapter {

	private ArrayList<ArticleInfoBean> list;
	private ArticlesListActivity activity;
	private LayoutInflater inflater;

	public ArticleListAdapter(ArrayList<ArticleInfoBean> list, ArticlesListActivity activity) {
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
		// Row ids are the article ids.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.article_list_item, parent, false);
		}
		final ArticleInfoBean bean = list.get(position);
		TextView titleView = view.findViewById(R.id.article_title);
		titleView.setText(bean.getTitle());
		TextView clickTextView = view.findViewById(R.id.click_number);
		// A null click count shows an empty label rather than "null".
		clickTextView.setText(bean.getClick() == null ? "" : bean.getClick().toString());
		// A new listener is set on every bind, so a recycled row opens the bean now bound to it,
		// not the one it first showed.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ArticleActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("type", bean.getType());
				activity.startActivityForResult(intent, 1024);
			}
		});
		return view;
	}
}
