/*
 * Reads the status bar height and colors the status bar. Lollipop and later use the window's own
 * status bar color; KitKat uses a colored view placed in the content frame.
 */
package com.xb.norravel.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.xb.novelcomics.R;

public class StatusBarUtil {

    /**
     * 获取状态栏高度
     **/
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 设置着色状态栏
     **/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static View tintStatusBar(Activity activity, int color) {
        View statusBarView = null;

        int defaultStatusBarColor = ContextCompat.getColor(activity,R.color.colorPrimaryDark);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // -1 selects the app's colorPrimaryDark, so that exact value cannot be passed as a
            // real color.
            if(color == -1) color = defaultStatusBarColor;
            activity.getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if(color == -1) color = defaultStatusBarColor;
            // Only KitKat reaches this branch. Null is returned on Lollipop and later and on older
            // versions, and nothing is drawn on the older ones.
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            // 判断是否存在状态栏view
            View statusBar = decorView.getChildAt(0);
            // The first content child counts as an earlier status bar view when its measured
            // height equals the status bar height, and it is recolored. Otherwise a new full-width
            // view of that height is added to the content frame.
            if (statusBar == null || statusBar.getMeasuredHeight() != getStatusBarHeight(activity)) {
                statusBarView = new View(activity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                statusBarView.setBackgroundColor(color);
                decorView.addView(statusBarView, layoutParams);
            }else{
                statusBarView = statusBar;
                statusBarView.setBackgroundColor(color);
            }
        }

        return statusBarView;
    }
}
