/*
 * Keeps views taken out of a pager so they can be handed back when a page is built again. Views
 * are held in one SparseArray per view type, keyed by the page position each view last held.
 * setViewTypeCount must run before addScrapView or getScrapView, because it creates the arrays
 * those methods use.
 */
package com.shizhefei.view.a;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {
    private int viewTypeCount;                  //view的类型
    private SparseArray<View> currentScrapViews;       //废弃的缓存view
    private SparseArray<View>[] scrapViews;   //废弃的缓存view
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    /**
     * Prefers the view scrapped at the same position. Otherwise it takes the entry at the last
     * index, which is the largest key because SparseArray keeps its keys sorted. The view is
     * removed before it is returned, so it is handed out once. Example: with keys 2 and 5 and a
     * request for position 3, nothing matches and the view under key 5 is returned.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }

    /**
     * With a single type, ItemViewType is ignored. With several types, a type outside 0 to count-1
     * gets null.
     */
    View getScrapView(int position, int ItemViewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(currentScrapViews, position);
        } else if (ItemViewType >= 0 && ItemViewType < scrapViews.length) {
            return retrieveFromScrap(scrapViews[ItemViewType], position);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }
        this.viewTypeCount = viewTypeCount;
        // currentScrapViews is the same object as scrapViews[0], so the single-type path and the
        // array path share storage.
        this.currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    @SuppressLint("NewApi")
    void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            // put replaces any view already held for this position, so each type keeps at most one
            // view per position.
            currentScrapViews.put(position, scrap);
        } else {
            // viewType must lie in 0 to count-1 here, since this path has no range check and an
            // index outside it throws ArrayIndexOutOfBoundsException.
            scrapViews[viewType].put(position, scrap);
        }
        // Drops any accessibility delegate before the view is reused; setAccessibilityDelegate
        // exists from API level 14.
        if (Build.VERSION.SDK_INT >= 14) {
            scrap.setAccessibilityDelegate(null);
        }
    }
}
