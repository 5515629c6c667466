// Replacement for org.wavefar.lib pull-to-refresh widgets (not served): written from this app's callers
package org.wavefar.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh around a ListView, with a footer text for paging. When a scroll comes to rest
 * with the last item in sight, the OnLastItemVisibleListener is told; it is told again only after
 * loadingFooterView(..., true, ...) re-enables it, so one page is requested at a time.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private TextView mFooterText;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;
	private boolean mLastItemEnabled = true;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setVisibility(View.GONE);
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		getRefreshableView().addFooterView(footer, null, false);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * Shows or hides the footer with the given text; lastItemEnabled says whether reaching the
	 * last item may raise the OnLastItemVisibleListener again.
	 */
	public void loadingFooterView(boolean show, boolean lastItemEnabled, String text) {
		mFooterText.setText(text);
		mFooterText.setVisibility(show ? View.VISIBLE : View.GONE);
		mLastItemEnabled = lastItemEnabled;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mLastItemEnabled
				&& mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}
}
