/*
 * Fragment pages for a list of Classify entries, one ClassifyFragment per entry, built on
 * FragmentTabAdapter's attach, detach and cache handling.
 */
package com.xb.norravel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.xb.norravel.base.ClassifyFragment;
import com.xb.norravel.net.bean.Classify;

import java.util.List;

public class ClassifyPagerAdapter extends FragmentTabAdapter {

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private List<Classify> classifies;

    public ClassifyPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Classify> classifies) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.classifies = classifies;
    }

    // -2：数据变化时总是重建页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return ClassifyFragment.newInstance(classifies.get(position));
    }

    /**
     * Tags pages by cid rather than by index, so the same entry finds its fragment again after the
     * list is reordered. Example: view id 10 and cid 3 give "android:switcher:10:3". An index out
     * of range gives null.
     */
    @Override
    protected String makeFragmentName(int viewId, int index) {
        if (index >= 0 && index < classifies.size()) {
            return "android:switcher:" + viewId + ":" + classifies.get(index).getCid();
        }
        return null;
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

}
