/*
 * PagerAdapter whose pages are plain views reused through a RecycleBin. destroyItem files a
 * removed view under its position and type, and instantiateItem takes one back and passes it to
 * getView as convertView. Subclasses supply getView, and getViewTypeCount and getItemViewType when
 * there are several layouts.
 */
package com.shizhefei.view.a;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一个带有view缓存功能的PagerAdapter
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    /**
     * The view-type count is read once here, so a subclass's getViewTypeCount() must not depend on fields set in
     * its own constructor.
     */
    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Must return a value in 0 to getViewTypeCount()-1, or -1 to keep that page out of the cache.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * 这里复写viewpager的方法实现缓存view
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int itemViewType = getItemViewType(position);
        View view = null;
        // 类型为-1时不使用缓存
        if (itemViewType != -1) {
            view = recycleBin.getScrapView(position, itemViewType);
        }
        // view is null when the bin had nothing to offer, so getView must build a new view in that
        // case.
        view = getView(position, view, container);
        container.addView(view);
        // The view itself is the key object, which isViewFromObject compares by identity.
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The type is looked up again from the position, so getItemViewType should give the same
        // answer it gave when the page was made.
        int itemViewType = getItemViewType(position);
        if (itemViewType != -1) {
            recycleBin.addScrapView(view, position, itemViewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
