package com.rendanor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh (a header that grows while the list is dragged down from its top)
 * and load-more (a footer that loads the next page when tapped, or by itself when auto-load is on
 * and the list is scrolled to its end). The header takes list position 0, so item positions are
 * one ahead of the adapter's.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Callbacks for the two gestures. The owner calls stopRefresh/stopLoadMore when done.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// the header follows the finger at half speed
	private static final float OFFSET_RADIO = 2f;

	private IXListViewListener mListener;
	private float mLastY = -1;

	private LinearLayout mHeaderContent;
	private TextView mHeaderText;
	private TextView mHeaderTime;
	private int mHeaderHeight;

	private TextView mFooterText;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mEnableAutoLoad = false;
	private boolean mPullLoading = false;
	private boolean mLoadEnd = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		int padding = (int) (10 * density);

		// header: an outer wrapper whose inner content height is the visible pull distance
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderTime = new TextView(context);
		mHeaderTime.setGravity(Gravity.CENTER);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderText);
		mHeaderContent.addView(mHeaderTime);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// footer: the text collapses to nothing while load-more is off
		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setVisibleHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Time of the last refresh, shown under the header text.
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderText.setText("下拉刷新");
			setVisibleHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			if (!mLoadEnd) {
				mFooterText.setText("查看更多");
			}
		}
	}

	/**
	 * The last page is shown: the footer says so and no further load-more is raised until the
	 * next refresh.
	 */
	public void hasLoadEnd() {
		mPullLoading = false;
		mLoadEnd = true;
		mFooterText.setText("已经全部加载完毕");
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mLoadEnd = false;
		mFooterText.setText("查看更多");
		mHeaderText.setText("正在刷新...");
		setVisibleHeaderHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mLoadEnd) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getVisibleHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
				setVisibleHeaderHeight(getVisibleHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderText.setText(getVisibleHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			}
			break;
		default:
			// up or cancel: refresh if pulled far enough, otherwise fold the header away
			mLastY = -1;
			if (!mPullRefreshing) {
				if (mEnablePullRefresh && getVisibleHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					mHeaderText.setText("下拉刷新");
					setVisibleHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
