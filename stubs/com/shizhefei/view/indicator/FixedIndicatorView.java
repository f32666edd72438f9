// Stands in for FixedIndicatorView of the indicator library com.shizhefei.view.indicator (not served by
// the registry): the tabs side by side in equal parts; the selected one is set selected, a click on a
// tab selects it, and the scroll bar follows the pages.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    private final Paint barPaint = new Paint();
    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private ColorBar scrollBar;
    private boolean itemClickable = true;
    /** Tabs as wide as their content (in a ScrollIndicatorView) instead of equal parts. */
    boolean wrapTabs;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i, i < old.length ? old[i] : null, this);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickable) {
                        int pre = currentItem;
                        setCurrentItem(position, true);
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(v, position, pre);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(wrapTabs ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(Math.min(currentItem, Math.max(0, adapter.getCount() - 1)), false);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setItemClickable(boolean clickable) {
        itemClickable = clickable;
    }

    /** Centre of the bar: between the tab at scrollPosition and the next one, by scrollOffset. */
    float barCenter() {
        View tab = getChildAt(scrollPosition);
        if (tab == null) {
            return 0;
        }
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        View next = getChildAt(scrollPosition + 1);
        return next == null ? center : center + ((next.getLeft() + next.getRight()) / 2f - center) * scrollOffset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(scrollPosition);
        if (scrollBar != null && tab != null) {
            float half = scrollBar.getWidth(tab) / 2f;
            barPaint.setColor(scrollBar.getColor());
            canvas.drawRect(barCenter() - half, getHeight() - scrollBar.getHeight(), barCenter() + half, getHeight(), barPaint);
        }
    }
}
