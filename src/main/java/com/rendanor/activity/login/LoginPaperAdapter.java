package com.rendanor.activity.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.rendanor.adapter.RecyclingPagerAdapter;
import com.rendanor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner adapter for the login page. Falls back to the bundled images when no
 * banner URLs are given.
 */
public class LoginPaperAdapter extends RecyclingPagerAdapter {

	private Context context;
	private boolean isInfiniteLoop;
	private List<String> banners;
	private int[] defaultBanners = { R.drawable.login_paper_01,
			R.drawable.login_paper_02, R.drawable.login_paper_03 };

	public LoginPaperAdapter(Context context,List<String> banners) {
		this.context = context;
		this.isInfiniteLoop = false;
		// With a null or empty list, one empty string is stored per bundled image, so the count is
		// 3. A non-empty list is kept by reference, not copied.
		if (banners != null && banners.size() > 0)
			this.banners = banners;
		else {
			this.banners = new ArrayList<String>();
			// an empty entry stands for the bundled image at the same index
			for (int bannerId : defaultBanners)
				this.banners.add("");
		}
	}

	/**
	 * In infinite mode the count is Integer.MAX_VALUE and pages map back through getPosition.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : banners.size();
	}

	/**
	 * get real position
	 */
	private int getPosition(int position) {
		// Example: with 3 banners, position 7 maps to 1.
		return isInfiniteLoop ? position % banners.size() : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_index_banner, container, false);
			holder.imageView = view.findViewById(R.id.iv_banner);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String banner=banners.get(getPosition(position));
		// An empty entry picks the bundled image at its real position, so it is valid only for 0 to 2.
		if(banner.equals(""))
			Picasso.with(context).load(defaultBanners[getPosition(position)]).into(holder.imageView);
		else
			Picasso.with(context).load(banner).into(holder.imageView);
		return view;
	}

	/**
	 * Cached on the recycled view's tag so findViewById runs once per view.
	 */
	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public LoginPaperAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the call can be chained.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
