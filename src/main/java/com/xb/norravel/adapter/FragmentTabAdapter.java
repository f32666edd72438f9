/*
 * PagerAdapter that manages pages as fragments inside one FragmentTransaction per update pass.
 * instantiateItem adds or reattaches a fragment, and destroyItem detaches it and puts it into an
 * LRU cache of five. finishUpdate commits the transaction. Detached fragments stay in the
 * FragmentManager until the cache evicts them, and then their removal joins the open transaction.
 * Only the primary item has its menu shown, and saveState keeps no fragment state.
 */
package com.xb.norravel.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * TAB切换Adapter
 */
public abstract class FragmentTabAdapter extends PagerAdapter {
    /**
     * Opened lazily by the first add or remove and committed and cleared in finishUpdate(View).
     */
    private FragmentTransaction mCurTransaction = null;
    private final FragmentManager mFragmentManager;
    private Fragment mCurrentPrimaryItem = null;
    /**
     * Maps a tag to a detached fragment. A sixth entry evicts the least recently used one, which
     * entryRemoved removes from the manager.
     */
    private LruCache<String, Fragment> fragmentCache = new FragmentLruCache(5);

    public FragmentTabAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(View container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        //NOTE 1 缓存FragmentTransaction.attach/detach，用户剔除不需要的Fragment
        String name = makeFragmentName(container.getId(), position);
        // LruCache.remove calls entryRemoved with evicted false and newValue null, so the fragment
        // about to be reused is not removed.
        fragmentCache.remove(name);
        // A fragment found by tag was either never detached or was detached by an earlier
        // destroyItem.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            // The tag is the same name that the lookup above uses, so a later pass finds this
            // fragment again.
            mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position));
        }
        if (fragment != mCurrentPrimaryItem) {
            // Its menu stays hidden until setPrimaryItem selects it.
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    protected String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    //NOTE 1
    @Override
    public void destroyItem(View container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        String tag = fragment.getTag();
        // The fragment's own tag is used when it has one, so the cache key matches what
        // findFragmentByTag will look for.
        if (tag == null) {
            tag = makeFragmentName(container.getId(), position);
        }
        // The transaction opened above is needed here, because an eviction or replacement
        // triggered by this put calls remove on it.
        fragmentCache.put(tag, fragment);
        // Detaching keeps the fragment in the manager but destroys its view.
        mCurTransaction.detach(fragment);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Walks from the given view up through its parents until it reaches the fragment's view,
        // or a parent that is not a View, so a view nested inside the page still matches.
        View objectView = ((Fragment) object).getView();
        Object view1 = view;
        while (view1 instanceof View) {
            if (view1 == objectView) {
                return true;
            }
            view1 = ((View) view1).getParent();
        }
        return false;
    }

    @Override
    public void finishUpdate(View container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss does not throw when the state is already saved, unlike
            // commit. The field is cleared so the next pass opens a fresh transaction, and
            // executePendingTransactions runs the commit now rather than later.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    private class FragmentLruCache extends LruCache<String, Fragment> {
        public FragmentLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Fragment oldValue,
                         Fragment newValue) {
            // Removes the fragment for good when it is evicted or replaced under its key by a
            // different fragment. A plain remove(key) has evicted false and newValue null, so it
            // removes nothing.
            if (evicted || newValue != null && oldValue != newValue) {
                mCurTransaction.remove(oldValue);
            }
        }
    }
}
