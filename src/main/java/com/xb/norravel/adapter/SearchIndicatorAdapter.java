/*
 * Supplies both halves of a tab indicator tied to a ViewPager: a SearchPagerAdapter for the pages
 * and an inner IndicatorAdapter for the tab views. Each tab reuses the convertView when one is
 * given, otherwise inflates the tab layout, and shows the name of the Classify at that position.
 * The tab count is read from the classify list on every call.
 */
package com.xb.norravel.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xb.norravel.net.bean.Classify;
import com.xb.novelcomics.R;

import java.util.List;

/**
 * Pairs the search pager with tab views built from the same list, so tab and page counts always
 * match.
 */
public class SearchIndicatorAdapter implements com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter {

    private SearchPagerAdapter pagerAdapter;
    private List<Classify> classifies;

    public SearchIndicatorAdapter(FragmentManager fm, ViewPager viewPager, List<Classify> classifies) {
        // The pager adapter is created here from the same list reference that the tabs read below.
        this.pagerAdapter = new SearchPagerAdapter(fm, viewPager, classifies);
        this.classifies=classifies;
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tabindicator_item, parent, false);
        }
        Classify classify = classifies.get(position);
        // The inflated tab layout's root is cast straight to TextView, so that layout must keep a
        // TextView as its root.
        TextView textView = (TextView) convertView;
        textView.setText(classify.getName());

        return convertView;
    }

    /**
     * Forwards both the count and the views to the outer adapter, so the tab content has one
     * source.
     */
    private com.shizhefei.view.indicator.Indicator.IndicatorAdapter tabAdapter = new com.shizhefei.view.indicator.Indicator.IndicatorAdapter() {

        @Override
        public int getCount() {
            return SearchIndicatorAdapter.this.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }
    };


    @Override
    public com.shizhefei.view.indicator.Indicator.IndicatorAdapter getIndicatorAdapter() {
        return tabAdapter;
    }

    public int getCount() {
        return classifies.size();
    }
}
