/*
 * Draws a camera viewfinder: a translucent mask around a centred square, with an outlined border
 * on the square. setupViewFinder computes the square from the current view size; onSizeChanged
 * calls it on each resize, and IViewFinder callers read the result through getFramingRect. onDraw
 * draws nothing until a size has produced the square.
 */
package com.welrano.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描取景框：居中的正方形框，框外半透明遮罩。
 */
public class ViewFinderView extends View implements IViewFinder {

  private Rect mFramingRect;
  private final Paint mMaskPaint = new Paint();
  private final Paint mBorderPaint = new Paint();

  public ViewFinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mMaskPaint.setColor(0x60000000);
    mBorderPaint.setColor(Color.GREEN);
    mBorderPaint.setStyle(Paint.Style.STROKE);
    mBorderPaint.setStrokeWidth(4);
  }

  @Override
  public Rect getFramingRect() {
    return mFramingRect;
  }

  /**
   * 取景框边长为短边的5/8，居中
   */
  @Override
  public void setupViewFinder() {
    // Multiplying before dividing keeps integer precision; for 1080×1920, side = 675, left = 202
    // and top = 622.
    int side = Math.min(getWidth(), getHeight()) * 5 / 8;
    int left = (getWidth() - side) / 2;
    int top = (getHeight() - side) / 2;
    mFramingRect = new Rect(left, top, left + side, top + side);
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    setupViewFinder();
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (mFramingRect == null) {
      return;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    // Four strips: full width above and below the square, and side strips only between its top and
    // bottom, so no part of the square is masked.
    canvas.drawRect(0, 0, width, mFramingRect.top, mMaskPaint);
    canvas.drawRect(0, mFramingRect.top, mFramingRect.left, mFramingRect.bottom, mMaskPaint);
    canvas.drawRect(mFramingRect.right, mFramingRect.top, width, mFramingRect.bottom, mMaskPaint);
    canvas.drawRect(0, mFramingRect.bottom, width, height, mMaskPaint);
    // The stroke is centred on the rectangle's edges, so half of its width falls on the masked
    // side.
    canvas.drawRect(mFramingRect, mBorderPaint);
  }
}
