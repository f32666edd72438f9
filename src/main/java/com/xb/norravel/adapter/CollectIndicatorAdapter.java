/*
 * Joins a CollectPagerAdapter for the pages with a tab adapter whose tabs are BadgeTextViews. Each
 * tab shows a Collect's name and a badge when the entry has something new. Tab views are
 * remembered by position the first time they are made. setHasNew uses them to update both the
 * Collect entry and its badge.
 */
package com.xb.norravel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xb.norravel.net.bean.Collect;
import com.xb.norravel.view.badgeview.BadgeTextView;
import com.xb.novelcomics.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectIndicatorAdapter implements com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter {

    private CollectPagerAdapter pagerAdapter;
    private List<Collect> collects;
    /**
     * Maps each position to the first tab view made for it.
     */
    private Map<Integer, BadgeTextView> badgeViews = new HashMap<Integer, BadgeTextView>();

    public CollectIndicatorAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Collect> collects) {
        pagerAdapter = new CollectPagerAdapter(fragmentManager, viewPager, collects);
        this.collects = collects;
    }

    /**
     * The page that getItem keeps for the position, made on the first call for it.
     */
    public Fragment getFragment(int position) {
        return pagerAdapter.getItem(position);
    }

    private com.shizhefei.view.indicator.Indicator.IndicatorAdapter indicatorAdapter = new com.shizhefei.view.indicator.Indicator.IndicatorAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getTabView(position, convertView, parent);
        }

        @Override
        public int getCount() {
            return CollectIndicatorAdapter.this.getCollectCount();
        }
    };

    @Override
    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public View getTabView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tabindicator_item_collect, parent, false);
        }
        Collect collect = collects.get(position);
        // The tab layout's root must be a BadgeTextView for this cast to succeed.
        BadgeTextView textView = (BadgeTextView) convertView;
        textView.setText(collect.getName());
        textView.setBadgeShown(collect.isHasNew());

        // Only the first view for a position is kept. If a different view is later made for the
        // same position, setHasNew still updates the first one.
        if (!badgeViews.containsKey(position))
            badgeViews.put(position, textView);
        return convertView;
    }

    /**
     * Does nothing, and does not even update the Collect, when no tab has been made for the
     * position yet.
     */
    public void setHasNew(int position, boolean hasNew) {
        BadgeTextView badgeTextView = badgeViews.get(position);
        if (badgeTextView != null) {
            collects.get(position).setHasNew(hasNew);
            badgeTextView.setBadgeShown(hasNew);
        }
    }

    @Override
    public com.shizhefei.view.indicator.Indicator.IndicatorAdapter getIndicatorAdapter() {
        return indicatorAdapter;
    }

    public int getCollectCount() {
        return collects.size();
    }
}
