package com.welrano.zxing;

import android.graphics.Rect;

/**
 * View Finders are custom views with which to decorate the camera preview, such as a finder box.
 */
public interface IViewFinder {

  /**
   * 取景框区域
   */
  Rect getFramingRect();

  /**
   * 取景框的高度
   */
  int getHeight();

  /**
   * 取景框的宽度
   */
  int getWidth();

  /**
   * 实现类可以在此方法改变取景框的大小
   */
  void setupViewFinder();

}
