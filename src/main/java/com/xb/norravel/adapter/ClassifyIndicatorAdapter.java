/*
 * Joins two adapters over one list of Classify entries for an indicator view pager.
 * ClassifyPagerAdapter supplies one fragment page per entry, and the inner indicator adapter
 * supplies a tab showing the entry's name. Both hold the same list, so the tab count and the page
 * count stay equal.
 */
package com.xb.norravel.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xb.norravel.net.bean.Classify;
import com.xb.novelcomics.R;

import java.util.List;

public class ClassifyIndicatorAdapter implements com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter {

    private ClassifyPagerAdapter pagerAdapter;
    private List<Classify> classifies;

    public ClassifyIndicatorAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Classify> classifies) {
        // The pager adapter gets the same list reference, not a copy.
        pagerAdapter = new ClassifyPagerAdapter(fragmentManager, viewPager, classifies);
        this.classifies = classifies;
    }

    /**
     * Forwards to getTabView and getClassifyCount of the enclosing adapter.
     */
    private com.shizhefei.view.indicator.Indicator.IndicatorAdapter indicatorAdapter = new com.shizhefei.view.indicator.Indicator.IndicatorAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getTabView(position, convertView, parent);
        }

        @Override
        public int getCount() {
            return ClassifyIndicatorAdapter.this.getClassifyCount();
        }
    };

    @Override
    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public View getTabView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tabindicator_item, parent, false);
        }
        Classify classify = classifies.get(position);

        // The tab layout's root must be a TextView for this cast to succeed.
        TextView textView = (TextView) convertView;
        textView.setText(classify.getName());
        return convertView;
    }

    @Override
    public com.shizhefei.view.indicator.Indicator.IndicatorAdapter getIndicatorAdapter() {
        return indicatorAdapter;
    }

    public int getClassifyCount() {
        return classifies.size();
    }
}
