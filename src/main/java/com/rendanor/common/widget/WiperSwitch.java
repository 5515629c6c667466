/*
 * Draws an on/off switch and keeps its state in one flag. A tap goes through setChecked, so taps
 * and code calls share one path: set the flag, redraw, then tell the listener. A call with the
 * current value does nothing.
 */
package com.rendanor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap flips it; every change of
 * state, whether from a tap or from setChecked, is reported to the OnChangedListener.
 */
public class WiperSwitch extends View implements View.OnClickListener {

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private boolean mChecked = false;
	private OnChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public WiperSwitch(Context context) {
		super(context);
		// The view listens to its own clicks; another setOnClickListener call would replace this
		// and stop taps from flipping it.
		setOnClickListener(this);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		// No redraw and no callback unless the value really changes.
		if (mChecked == checked) {
			return;
		}
		mChecked = checked;
		invalidate();
		if (mListener != null) {
			// Called after the flag is set, so isChecked inside the callback gives the new value.
			mListener.OnChanged(this, mChecked);
		}
	}

	@Override
	public void onClick(View v) {
		setChecked(!mChecked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Prefers 52 by 30 dp, e.g. 104 by 60 px at density 2, unless the parent's spec requires
		// another size.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Half the height, so both ends of the track are semicircles.
		float radius = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mChecked ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xcc, 0xcc, 0xcc));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		// Thumb centre one radius from the right when on, from the left when off; at 104 by 60 px
		// that is 74 or 30.
		float cx = mChecked ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2, mPaint);
	}
}
