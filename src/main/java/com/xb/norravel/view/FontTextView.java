/*
 * TextView that loads a typeface from assets/fonts/ using the fontName XML attribute and applies
 * it in the three-argument constructor. The setNumber overloads format a float to one decimal
 * place or an int as plain digits.
 */
package com.xb.norravel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import derson.com.multipletheme.colorUi.widget.ColorTextView;

/**
 * <p>类介绍：设置字体粗细</p>
 */
public class FontTextView extends ColorTextView {

    int fontWeight = 1000;
    int fontStyle = Typeface.NORMAL;
    private Typeface typeface;
    private Context context;

    /**
     * This constructor skips attribute reading, so typeface stays null and applyTypeface has no
     * effect.
     */
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupAttrs(attrs);
        applyTypeface();
    }

    private void setupAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.xb.norravel.R.styleable.FontTextView);
        String fontName = a.getString(com.xb.norravel.R.styleable.FontTextView_fontName);
        if (fontName != null) {
            // Typeface.createFromAsset throws when the named asset cannot be found, which would
            // fail view construction.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        a.recycle();
    }

    public void applyTypeface() {
        // Skipped in the layout editor preview, and whenever no font name was given.
        if (!isInEditMode() && typeface != null) {
            setTypeface(typeface);
            invalidate();
        }
    }

    public void setNumber(float number) {
        // Uses width 3, zero padding and one decimal place in the default locale. For example,
        // 12.34f gives "12.3" and 5f gives "5.0", which already fills the width.
        setText(String.format("%1$03.1f", number));
    }

    public void setNumber(int number) {
        setText(Integer.toString(number));
    }

}
