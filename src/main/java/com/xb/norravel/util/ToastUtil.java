/*
 * Shows centered toasts built from a custom layout and keeps only one on screen: each call cancels
 * the toast shown before it, then creates and shows the new one. Calls must come from a thread
 * with a Looper, normally the main thread, since the toasts are created there.
 */
package com.xb.norravel.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.xb.norravel.app.MyApplication;
import com.xb.novelcomics.R;

public class ToastUtil {

    /**
     * The toast last shown by either overload, shared so that either one can cancel it.
     */
    private static Toast currentToast;

    public static void showToast(int resId, int duration) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = createToast(resId, duration);
        currentToast.show();
    }

    public static void showToast(String msg, int duration){
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = createToast(msg, duration);
        currentToast.show();
    }

    /**
     * Inflates with the application context and no parent view, so no activity is held and the
     * layout's root layout params are not applied.
     */
    private static Toast createToast(int resId, int duration){
        View customView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_diy, null);
        ((TextView) customView.findViewById(R.id.tv_toast)).setText(resId);	// 修改Toast中的文字信息

        Toast t = new Toast(MyApplication.getInstance());

        t.setGravity(Gravity.CENTER, 0, 0);
        t.setDuration(duration);
        t.setView(customView);

        return t;
    }

    private static Toast createToast(String msg, int duration){
        View customView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_diy, null);
        ((TextView) customView.findViewById(R.id.tv_toast)).setText(msg);	// 修改Toast中的文字信息

        Toast t = new Toast(MyApplication.getInstance());
        WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

        t.setGravity(Gravity.CENTER, 0, 0);
        t.setDuration(duration);
        t.setView(customView);

        return t;
    }

}
