/*
 * Seek bar for theme switching. It records the theme attribute ids that the XML used for its thumb
 * and progress drawable. On setTheme, it resolves those ids against the new theme and swaps in the
 * resulting drawables, keeping the old progress bounds.
 */
package com.xb.norravel.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.View;

import derson.com.multipletheme.colorUi.util.ViewAttributeUtil;

/**
 * <p>类介绍：皮肤换肤</p>
 */
public class ColorSeekBar extends AppCompatSeekBar implements derson.com.multipletheme.colorUi.ColorUiInterface {

    /**
     * The value -1 marks an attribute that was not recorded. The one-argument constructor leaves
     * both fields at -1, so setTheme changes nothing for such an instance.
     */
    private int thumbAttr = -1;
    private int progressAttr = -1;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        thumbAttr = ViewAttributeUtil.getAttributeValue(attrs, android.R.attr.thumb);
        progressAttr = ViewAttributeUtil.getAttributeValue(attrs, android.R.attr.progressDrawable);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        thumbAttr = ViewAttributeUtil.getAttributeValue(attrs, android.R.attr.thumb);
        progressAttr = ViewAttributeUtil.getAttributeValue(attrs, android.R.attr.progressDrawable);
    }

    /**
     * Looks up a single attribute in the theme, reads index 0 of the one-element array and
     * recycles the TypedArray before returning the drawable.
     */
    private static Drawable resolveDrawable(Resources.Theme theme, int id) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{id});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        if (thumbAttr != -1) {
            setThumb(ColorSeekBar.resolveDrawable(theme, thumbAttr));
        }
        if (progressAttr != -1) {
            Drawable drawable = ColorSeekBar.resolveDrawable(theme, progressAttr);
            // Copies the bounds of the current progress drawable before replacing it and restores
            // them afterwards, so the new drawable draws at the same size. A progress drawable
            // must already be set.
            Rect bounds = getProgressDrawable().getBounds();
            setProgressDrawable(drawable);
            getProgressDrawable().setBounds(bounds);
        }
    }
}
