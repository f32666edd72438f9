package com.xb.norravel.d;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.util.DisplayUtil;
import com.xb.novelcomics.R;

public class ReadThemeBitmaps {

    /**
     * Builds a screen-sized ARGB_8888 bitmap filled with the theme colour. Theme 5 is the night
     * value that getThemeMode returns. Themes 0 and 3 share the white colour, and any other value
     * leaves the new bitmap unfilled.
     */
    public static Bitmap createThemeBitmap(int theme) {

        int width = DisplayUtil.getScreenWidth();
        int height = DisplayUtil.getScreenHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        switch (theme) {
            case 0:
                bitmap.eraseColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.read_theme_white));
                break;
            case 1:
                bitmap.eraseColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.read_theme_yellow));
                break;
            case 2:
                bitmap.eraseColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.read_theme_green));
                break;
            case 3:
                bitmap.eraseColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.read_theme_white));
                break;
            case 4:
                bitmap.eraseColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.read_theme_gray));
                break;
            case 5:
                bitmap.eraseColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.read_theme_night));
                break;
        }
        return bitmap;
    }
}
