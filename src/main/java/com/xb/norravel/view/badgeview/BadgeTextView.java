/*
 * A TextView that owns a BadgeDrawable and forwards the badge setters to it. It also passes the
 * drawable its size and canvas, so the badge is drawn over the text in the view's top-right
 * corner.
 */
package com.xb.norravel.view.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView角标View
 */
public class BadgeTextView extends TextView{
  private BadgeDrawable badge;

  public BadgeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    badge = new BadgeDrawable(this, context, attrs);
  }

  /**
   * 设置Badge数字
   */
  public BadgeDrawable setBadgeCount(int count){
    return badge.setBadgeNumber(count);
  }

  /**
   * 设置是否显示Badge
   */
  public BadgeDrawable setBadgeShown(boolean isShown){
    return badge.setShowBadge(isShown);
  }

  public BadgeDrawable setBadgeColor(int color){
    return badge.setBadgeColor(color);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    badge.drawBadge(canvas);
  }

  /**
   * Keeps the badge's anchor in step with the view's width; without this the badge would be placed
   * from an x of zero.
   */
  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    badge.setParentSize(w, h);
  }
}
