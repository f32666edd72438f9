package com.xb.norravel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xb.norravel.util.DisplayUtil;

/**
 * A cover image with a ribbon across one top corner and a caption band along the bottom, both
 * drawn from their setters. Orientation 0 puts the ribbon on the left corner, any other value
 * on the right; widths are in dp and text sizes in sp.
 */
public class TagDraweeView extends SimpleDraweeView {

    private static final int BOTTOM_PADDING_DP = 3;

    private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tagTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint();
    private final TextPaint bottomTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String tagText;
    private int tagOrientation;
    private int tagWidth;
    private String bottomTag;

    public TagDraweeView(Context context) {
        this(context, null);
    }

    public TagDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER alignment makes the x given to drawText the middle of the text; both captions are
        // centred by it.
        tagTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
        invalidate();
    }

    public void setTagTextColor(int color) {
        tagTextPaint.setColor(color);
        invalidate();
    }

    public void setTagTextStyle(int style) {
        tagTextPaint.setTypeface(Typeface.defaultFromStyle(style));
        invalidate();
    }

    public void setTagTextSize(int sp) {
        tagTextPaint.setTextSize(DisplayUtil.spToPx(sp));
        invalidate();
    }

    public void setTagBackgroundColor(int color) {
        tagPaint.setColor(color);
        invalidate();
    }

    public void setTagOrientation(int orientation) {
        this.tagOrientation = orientation;
        invalidate();
    }

    public void setTagWidth(int dp) {
        this.tagWidth = DisplayUtil.dpToPx(dp);
        invalidate();
    }

    public void setmBottomTag(String bottomTag) {
        this.bottomTag = bottomTag;
        invalidate();
    }

    public void setmTagBottomSize(int sp) {
        bottomTextPaint.setTextSize(DisplayUtil.spToPx(sp));
        invalidate();
    }

    public void setmTagBottomColor(int color) {
        bottomTextPaint.setColor(color);
        invalidate();
    }

    public void setmTagBottomBgColor(int color) {
        bottomPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bottom band is drawn first, so the corner ribbon is painted over it wherever the two
        // cross.
        if (!TextUtils.isEmpty(bottomTag)) {
            drawBottomTag(canvas);
        }
        // An unset width (0) or an empty text draws no ribbon at all.
        if (!TextUtils.isEmpty(tagText) && tagWidth > 0) {
            drawCornerTag(canvas);
        }
    }

    private void drawBottomTag(Canvas canvas) {
        Paint.FontMetrics fm = bottomTextPaint.getFontMetrics();
        float padding = DisplayUtil.dpToPx(BOTTOM_PADDING_DP);
        // The band is one line of text tall plus the padding above and below it. With ascent
        // -30px, descent 8px and 3dp at density 2 (6px), the band is 38 + 12 = 50px high.
        float top = getHeight() - (fm.descent - fm.ascent) - 2 * padding;
        canvas.drawRect(0, top, getWidth(), getHeight(), bottomPaint);
        // The caption is cut with an ellipsis to fit inside the padding on both sides.
        String text = TextUtils.ellipsize(bottomTag, bottomTextPaint,
                getWidth() - 2 * padding, TextUtils.TruncateAt.END).toString();
        // The baseline sits at top + padding - ascent, so the tallest glyphs start just under the
        // top padding.
        canvas.drawText(text, getWidth() / 2f, top + padding - fm.ascent, bottomTextPaint);
    }

    /**
     * The ribbon is a band tagWidth wide, tagWidth away from the corner and square to the
     * diagonal through it; the view's bounds clip its ends.
     */
    private void drawCornerTag(Canvas canvas) {
        int save = canvas.save();
        if (tagOrientation == 0) {
            // The rotation turns about the top-left corner, which is the canvas origin.
            canvas.rotate(-45);
        } else {
            // Moves the origin to the top-right corner, so the rotation turns about that corner.
            canvas.translate(getWidth(), 0);
            canvas.rotate(45);
        }
        // The band runs 2 * tagWidth each way from the diagonal, which is long enough for the
        // view's edges to cut both ends.
        float length = 2 * tagWidth;
        canvas.drawRect(-length, tagWidth, length, 2 * tagWidth, tagPaint);
        Paint.FontMetrics fm = tagTextPaint.getFontMetrics();
        // The band's middle is at 1.5 * tagWidth; subtracting half of ascent + descent centres the
        // glyphs on it rather than the baseline.
        canvas.drawText(tagText, 0, tagWidth * 1.5f - (fm.ascent + fm.descent) / 2, tagTextPaint);
        // Undoes the translate and rotate, so later drawing is upright again.
        canvas.restoreToCount(save);
    }
}
