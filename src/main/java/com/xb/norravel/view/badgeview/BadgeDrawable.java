/*
 * Draws a red notification badge in the top-right corner of a host view, offset by the configured
 * margins. The constructor reads the badge attributes, builds the paints and sizes the badge.
 * setBadgeNumber re-sizes it, and every setter invalidates the host so that its next draw calls
 * drawBadge. setParentSize must be called with the host's size before drawing, because every x
 * position is measured from parentWidth, which is zero until then.
 */
package com.xb.norravel.view.badgeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.xb.norravel.R;

/**
 * Badge绘制类
 */

public class BadgeDrawable {

  private Context context;
  private Paint backgroundPaint, textPaint;
  private int badgeNumber;
  /**
   * Whether drawBadge paints anything at all; the count alone does not decide this.
   */
  boolean showBadge;
  private int parentWidth, parentHeight;
  private View host;
  private RectF badgeRect;
  private int badgeWidth, badgeHeight, badgeRadius, marginTop, marginRight, unitPx;
  public int badgeColor = Color.parseColor("#FD3737");

  public BadgeDrawable(View host, Context context, AttributeSet attrs) {
    this.host = host;
    this.context = context;
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
    marginTop = a.getDimensionPixelOffset(R.styleable.BadgeView_badge_margin_top, 0);
    marginRight = a.getDimensionPixelOffset(R.styleable.BadgeView_badge_margin_right, 0);
    badgeNumber = a.getInteger(R.styleable.BadgeView_badge_count, 0);
    showBadge = a.getBoolean(R.styleable.BadgeView_badge_show, false);
    badgeColor = a.getColor(R.styleable.BadgeView_badge_color, badgeColor);
    if (badgeNumber > 0) showBadge = true; //如果badgeNumber大于0则强制显示

    initPaints();

    a.recycle();
  }


  private void initPaints() {
    // One dp in pixels, rounded; the BadgeUtils sizes are dp counts that get multiplied by this.
    unitPx = BadgeUtils.dpToPx(context, 1);
    // 初始化画笔
    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(badgeColor);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setAntiAlias(true);
    textPaint.setFakeBoldText(true);
    textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf")); // 设置字体

    updateSize();
  }

  private void updateSize() {
    // Counts above 99 are stored as 99, so at most two digits are drawn, and zero or negative
    // counts give the bare dot. Example at densityDpi 240 and density 1.5: unitPx is 2, so one
    // digit gives a 20x20 badge, two digits give 30x20, and the dot is 12x12.
    if (badgeNumber > 99) {
      badgeNumber = 99;
    }
    if (badgeNumber >= 10) {
      badgeWidth = BadgeUtils.getLargeSize(context) * unitPx;
      badgeHeight = BadgeUtils.getSmallSize(context) * unitPx;
    } else if (badgeNumber > 0) {
      badgeWidth = BadgeUtils.getSmallSize(context) * unitPx;
      badgeHeight = BadgeUtils.getSmallSize(context) * unitPx;
    } else {
      badgeWidth = badgeHeight = BadgeUtils.getDotSize(context) * unitPx; // 小圆点
    }
    badgeRadius = badgeWidth / 2;
    // Text height is 70% of the badge height, for example 14px in a 20px badge.
    textPaint.setTextSize(badgeHeight * 0.7f);
    host.invalidate();
  }

  public BadgeDrawable setBadgeNumber(int num) {
    this.badgeNumber = num;
    updateSize();
    return this;
  }

  public BadgeDrawable setShowBadge(boolean show) {
    this.showBadge = show;
    host.invalidate();
    return this;
  }

  protected void setParentSize(int w, int h) {
    parentWidth = w;
    parentHeight = h;
  }

  protected void drawBadge(Canvas canvas) {
    if (showBadge) {
      // Counts below 10, including the dot case, are drawn as a circle of radius badgeWidth/2.
      // Wider two-digit badges use a rounded rectangle that spans the full badgeWidth.
      if (badgeNumber < 10) {
        // 画圆点
        canvas.drawCircle(parentWidth - badgeWidth / 2 - marginRight, badgeHeight / 2 + marginTop, badgeRadius, backgroundPaint);
      } else {
        // 画矩形
        badgeRect = new RectF(parentWidth - badgeWidth - marginRight, marginTop, parentWidth - marginRight, badgeHeight + marginTop);
        canvas.drawRoundRect(badgeRect, (int) (badgeWidth * .6), (int) (badgeWidth * .6), backgroundPaint);
      }
      // 绘制数字
      if (badgeNumber > 0) {
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text vertically. Because top is negative, a 20px badge with top -15 and
        // bottom 4 gets a baseline of (20 - 4 + 15) / 2 = 15.
        int baseline = (badgeHeight + 0 - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(badgeNumber + "", parentWidth - badgeWidth / 2 - marginRight, baseline + marginTop, textPaint);
      }
    }
  }

  /**
   * Changes only the paint, so the badgeColor field keeps the value read from the layout.
   */
  public BadgeDrawable setBadgeColor(int badgeColor) {
    backgroundPaint.setColor(badgeColor);
    host.invalidate();
    return this;
  }
}
