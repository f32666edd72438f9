/*
 * Creates a SearchFragment for each Classify category of the search pager. A new fragment is built
 * on every getItem call rather than cached, and fragments are named by the category's cid.
 */
package com.xb.norravel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.xb.norravel.net.bean.Classify;
import com.xb.norravel.ui.fragment.SearchFragment;

import java.util.List;

public class SearchPagerAdapter extends FragmentTabAdapter {

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private List<Classify> classifies;

    public SearchPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Classify> classifies) {
        super(fm);
        this.fragmentManager = fm;
        this.viewPager = viewPager;
        this.classifies = classifies;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed on notifyDataSetChanged, so pages are
        // requested again after the categories change.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return SearchFragment.newInstance(classifies.get(position));
    }


    @Override
    protected String makeFragmentName(int viewId, int position) {
        if (position >= 0 && position < classifies.size()) {
            // Keyed by cid, not position: view 7 with cid 12 gives "android:switcher:7:12".
            // Out-of-range positions give null.
            return "android:switcher:" + viewId + ":" + classifies.get(position).getCid();
        }
        return null;
    }


    @Override
    public int getCount() {
        return classifies.size();
    }
}
