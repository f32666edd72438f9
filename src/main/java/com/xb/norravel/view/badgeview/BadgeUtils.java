/*
 * Picks badge sizes in dp from two density buckets and converts dp to pixels. Screens with
 * densityDpi at or below DENSITY_HIGH (240) get the smaller value.
 */
package com.xb.norravel.view.badgeview;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Util工具类
 */
public class BadgeUtils {
  /**
   * 获取两个字的宽度
   */
  public static int getLargeSize(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int density = dm.densityDpi;
    // These are dp counts, not pixels; BadgeDrawable multiplies them by one dp in pixels.
    return density <= DisplayMetrics.DENSITY_HIGH ? 15 : 25;
  }

  /**
   * 获取一个字的宽度
   * @param context Context
   * @return int
   */
  public static int getSmallSize(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int density = dm.densityDpi;
    return density <= DisplayMetrics.DENSITY_HIGH ? 10 : 15;
  }

  /**
   * 获取圆点的宽高
   * @param context Context
   * @return int
   */
  public static int getDotSize(Context context){
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int density = dm.densityDpi;
    return density <= DisplayMetrics.DENSITY_HIGH ? 6 : 7;
  }

  /**
   * 转换成PX
   *
   * @param dpValue dp值
   * @return int
   */
  public static int dpToPx(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adds 0.5 before truncating so the result is rounded: at density 2.625, 1dp gives (int) 3.125
    // = 3.
    return (int) (dpValue * scale + 0.5f);
  }
}
