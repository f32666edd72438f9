/*
 * Feeds a ViewPager with one CollectChildFragment per Collect category. Fragments are cached by
 * position once created, the current page is flagged user-visible, and each fragment is named
 * after its category's type ID.
 */
package com.xb.norravel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.xb.norravel.net.bean.Collect;
import com.xb.norravel.ui.fragment.CollectChildFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectPagerAdapter extends FragmentTabAdapter {

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private List<Collect> collects;

    public CollectPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Collect> collects) {
        super(fm);
        this.fragmentManager = fm;
        this.viewPager = viewPager;
        this.collects = collects;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so pages are requested again after the category list changes.
        return POSITION_NONE;
    }

    /**
     * Indexed by page position; a slot stays null until its page is requested.
     */
    private List<CollectChildFragment> fragments = new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        CollectChildFragment fragment;
        // The cache is kept by position; asking for position 2 before 1 leaves index 1 empty
        // until page 1 is asked for.
        if (fragments.size() > position && fragments.get(position) != null) {
            fragment = fragments.get(position);
        } else {
            fragment = CollectChildFragment.newInstance(collects.get(position));
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, fragment);
        }
        // The page the pager is currently showing is flagged user-visible when it is handed out,
        // whether it is new or cached.
        if (viewPager.getCurrentItem() == position) {
            fragment.setUserVisibleHint(true);
        }
        return fragment;
    }


    @Override
    protected String makeFragmentName(int viewId, int position) {
        // The name uses the category's type ID rather than the position: view 7 with type ID 5
        // gives "android:switcher:7:5". Out-of-range positions give null.
        if (position >= 0 && position < collects.size()) {
            return "android:switcher:" + viewId + ":" + collects.get(position).getTypeID();
        }
        return null;
    }


    @Override
    public int getCount() {
        return collects.size();
    }

}
