/*
 * Auto-scrolling runs on a main-looper Handler: startAutoScroll posts scrollTask after one
 * interval, and each run advances a page and re-posts itself. stopAutoScroll removes the pending
 * post. dispatchTouchEvent pauses the scrolling on a finger down and restarts it on up or cancel,
 * but only when the touch itself stopped it. All of this state is touched only on the main thread.
 */
package com.rendanor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval while auto scroll is on, wrapping from
 * the last page back to the first. A finger on the pager holds the scrolling until it is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean isAutoScroll = false;
	private boolean isStoppedByTouch = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// The task re-posts itself, so one start keeps pages moving until removeCallbacks
			// drops the pending post.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A post already queued keeps its old delay; the new interval applies from the next post on.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first keeps a single chain of posts; repeated starts would otherwise stack
		// chains and scroll faster.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or a single page this returns early, but the task still re-posts and
		// keeps checking.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			// With 3 pages and current item 2, next is 3 ≥ 3, so the pager jumps back to 0 without
			// animation.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// The touch flag is only set while auto scroll is on, so lifting a finger never starts
		// scrolling that was off.
		if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
			isStoppedByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& isStoppedByTouch) {
			isStoppedByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}
}
