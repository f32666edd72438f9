/*
 * Stateless helpers for screen size, unit conversion, color blending, text measuring and window
 * styling. The size and unit methods read display metrics from the application resources, so they
 * reflect the current configuration. The window methods change the given activity directly.
 */
package com.xb.norravel.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.xb.norravel.app.MyApplication;

public class DisplayUtil {
    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        Resources resources = MyApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {
        Resources resources = MyApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 将dp转成px
     */
    public static int dpToPx(float dpValue) {
        Resources resources = MyApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        final float scale = dm.density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
        // 2.75, 10 dp gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将sp转成px
     */
    public static int spToPx(float spValue) {
        Resources resources = MyApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        final float scaledDensity = dm.scaledDensity;
        // Uses scaledDensity, which includes the user's font scale, so the same sp value gives
        // more pixels with larger system text.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * 将px转成dp
     */
    public static int pxToDp(float pxValue) {
        Resources resources = MyApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        final float scale = dm.density;
        // Same rounding in reverse: 100 px at density 2.75 is 36.36 + 0.5, which truncates to 36
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 将color1-color2颜色之间的层次在ratio的比例中的颜色返回
     */
    public static int getBlendedColor(float ratio, int color1, int color2) {
        int resolveColor1 = MyApplication.getInstance().getResources().getColor(color1);
        int resolveColor2 = MyApplication.getInstance().getResources().getColor(color2);
        return blendColors(ratio, resolveColor1, resolveColor2);
    }

    /**
     * Interpolates each ARGB channel linearly. A ratio of 0 gives color1 and 1 gives color2, and
     * ratios in that range keep every channel within 0 to 255.
     */
    public static int blendColors(float ratio, int color1, int color2){
        int a1 = (color1 >> 24) & 0xff;
        int r1 = (color1 >> 16) & 0xff;
        int g1 = (color1 >> 8) & 0xff;
        int b1 = (color1) & 0xff;

        int a2 = (color2 >> 24) & 0xff;
        int r2 = (color2 >> 16) & 0xff;
        int g2 = (color2 >> 8) & 0xff;
        int b2 = (color2) & 0xff;

        // The cast truncates toward zero. Alpha going from 255 to 0 at ratio 0.5 gives 255 +
        // (int)(-127.5) = 128.
        int a = a1 + (int)((a2 - a1) * ratio);
        int r = r1 + (int)((r2 - r1) * ratio);
        int g = g1 + (int)((g2 - g1) * ratio);
        int b = b1 + (int)((b2 - b1) * ratio);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }


    /**
     * 获取屏幕某段文字的长度
     */
    public static int getTextWidth(Paint p, String text) {
        if (text != null && text.length() > 0) {
            int textLength = text.length();
            float[] widths = new float[textLength];
            p.getTextWidths(text, widths);
            int textWidth = 0;
            for (int i = 0; i < textLength; i++) {
                // Each character width is rounded up before summing, so the result can exceed the
                // measured width: widths 5.2 and 5.2 give 12 rather than 10.4. Null or empty text
                // returns 0 earlier.
                textWidth += (int) Math.ceil(widths[i]);
            }
            return textWidth;
        } else {
            return 0;
        }
    }

    public static int getTextHeight(Paint p, String text){
        Rect rect = new Rect();
        // The bounds are the tight box around the drawn glyphs, so the height depends on the
        // characters, not only on the font.
        p.getTextBounds(text, 0, text.length(), rect);

        return rect.height();
    }

    /**
     * 设置屏幕亮度
     */
    public static void setScreenBrightness(int screenBrightness, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The input is a percentage; 40 becomes 0.4 on the window's 0 to 1 brightness scale.
        float f = screenBrightness / 100.0f;
        params.screenBrightness = f;
        activity.getWindow().setAttributes(params);
    }

    public static void makeStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under the status bar. Below Lollipop nothing changes.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void tintDrawable(Context context, int colorResId, Drawable drawable){
        int colorValue = ContextCompat.getColor(context, colorResId);
        // SRC_ATOP paints the color only where the drawable is opaque, so its shape is kept.
        drawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; the result stays 0 when that id is
        // not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
