package com.xb.norravel.cartoon.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lays out pages beyond the visible area, so the next pages are bound and start loading early.
 */
public class PreCacheLayoutManager extends LinearLayoutManager {

    private int extraSpace = 0;

    public PreCacheLayoutManager(Context context) {
        super(context);
    }

    /**
     * The extra space is given in screens along the scroll direction.
     */
    public void setExtraSpace(int extraSpace) {
        this.extraSpace = extraSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return extraSpace * (getOrientation() == VERTICAL ? getHeight() : getWidth());
    }
}
