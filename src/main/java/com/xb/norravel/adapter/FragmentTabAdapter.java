package com.xb.norravel.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.r;
import android.support.v4.app.v;
import android.support.v4.f.g;
import android.support.v4.view.aa;
import android.view.View;

/**
 * TAB切换Adapter
 */
public abstract class FragmentTabAdapter extends aa {
    /**
     * Opened lazily by the first add or remove and committed and cleared in b(View).
     */
    private v mCurTransaction = null;
    private final r mFragmentManager;
    private Fragment mCurrentPrimaryItem = null;
    /**
     * Keeps up to 5 detached fragments; an eviction removes the fragment in the open transaction.
     */
    private g<String, Fragment> fragmentCache = new FragmentLruCache(5);

    public FragmentTabAdapter(r fm) {
        mFragmentManager = fm;
    }

    @Override
    public int a(Object object) {
        return super.a(object);
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object a(View container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.a();
        }
        //NOTE 1 缓存FragmentTransaction.attach/detach，用户剔除不需要的Fragment
        String name = makeFragmentName(container.getId(), position);
        // Takes the fragment out of the cache so it is not removed while being reattached.
        fragmentCache.b(name);
        Fragment fragment = mFragmentManager.a(name);
        if (fragment != null) {
            // An existing fragment is reattached, which keeps its state, instead of being
            // recreated.
            mCurTransaction.c(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.a(container.getId(), fragment, makeFragmentName(container.getId(), position));
        }
        if (fragment != mCurrentPrimaryItem) {
            // Only the primary page gets the true flag; every other page is set to false when
            // added.
            fragment.e(false);
        }
        return fragment;
    }

    protected String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * State saving and restoring are empty, so which page is primary is not kept across
     * recreation.
     */
    @Override
    public void a(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable a() {
        return null;
    }

    @Override
    public void a(View container) {
    }

    //NOTE 1
    @Override
    public void a(View container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.a();
        }
        Fragment fragment = (Fragment) object;
        // Falls back to the generated name so the cache key matches the one used when the page is
        // added again.
        String tag = fragment.h();
        if (tag == null) {
            tag = makeFragmentName(container.getId(), position);
        }
        fragmentCache.a(tag, fragment);
        mCurTransaction.b(fragment);
    }

    @Override
    public boolean a(View view, Object object) {
        // Matches when the page view or any of its ancestors is the fragment's view.
        View objectView = ((Fragment) object).t();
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
    public void b(View container) {
        if (mCurTransaction != null) {
            mCurTransaction.c();
            mCurTransaction = null;
            // Commits the pending attach, detach and remove steps together and runs them at once.
            mFragmentManager.b();
        }
    }

    @Override
    public void b(View container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.e(false);
            }
            if (fragment != null) {
                fragment.e(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    private class FragmentLruCache extends g<String, Fragment> {
        public FragmentLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void a(boolean evicted, String key, Fragment oldValue,
                         Fragment newValue) {
            // Runs inside a cache put, where a transaction is already open, so mCurTransaction is
            // not null here.
            if (evicted || newValue != null && oldValue != newValue) {
                mCurTransaction.a(oldValue);
            }
        }
    }
}
