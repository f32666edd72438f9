/*
 * Connects the view fields of BaseReadActivity to its layout. The constructor looks up each id in
 * a source view, checks its type and assigns it to the matching field, and unbind sets all of
 * those fields back to null. The one-argument constructor uses the activity window's decor view as
 * the source, so it only works once the content view has been set. unbind can succeed only once,
 * because it clears target before anything else.
 */
package com.xb.norravel.mvp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xb.norravel.cartoon.ui.widget.MiniClockText;
import com.xb.norravel.view.ColorSeekBar;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

import derson.com.multipletheme.colorUi.widget.ColorImageView;
import derson.com.multipletheme.colorUi.widget.ColorLinerLayout;
import derson.com.multipletheme.colorUi.widget.ColorRelativeLayout;

public class BaseReadActivity_ViewBinding implements Unbinder {

    private BaseReadActivity target;

    public BaseReadActivity_ViewBinding(BaseReadActivity target) {
        // The decor view contains the whole window, so ids anywhere in the content layout are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType fails, naming the quoted field in its message, when an id is missing
     * or the view has another type. So every id below must exist in the layout of each screen that
     * uses this class.
     */
    public BaseReadActivity_ViewBinding(BaseReadActivity target, View source) {
        this.target = target;

        // There are 28 lookups here, one for each @BindView field; a new bound field in the
        // activity needs a matching line here and in unbind.
        target.llGuide = Utils.findRequiredViewAsType(source, R.id.ll_guide, "field 'llGuide'", LinearLayout.class);
        target.rlHeadInfo = Utils.findRequiredViewAsType(source, R.id.reader_info_layout, "field 'rlHeadInfo'", ColorRelativeLayout.class);
        target.mChapterTitle = Utils.findRequiredViewAsType(source, R.id.reader_chapter_title, "field 'mChapterTitle'", FontTextView.class);
        target.mChapterPage = Utils.findRequiredViewAsType(source, R.id.reader_chapter_page, "field 'mChapterPage'", FontTextView.class);
        target.clock = Utils.findRequiredViewAsType(source, R.id.clock_text, "field 'clock'", MiniClockText.class);
        target.mBattery = Utils.findRequiredViewAsType(source, R.id.reader_battery, "field 'mBattery'", ImageView.class);
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head_read, "field 'rlHead'", ColorRelativeLayout.class);
        target.rvBack = Utils.findRequiredViewAsType(source, R.id.rv_back, "field 'rvBack'", RippleView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ColorImageView.class);
        target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu_reader, "field 'ivMenu'", ImageView.class);
        target.ivFaceBook = Utils.findRequiredViewAsType(source, R.id.iv_facebook_share, "field 'ivFaceBook'", ImageView.class);
        target.rlBottomMenu = Utils.findRequiredViewAsType(source, R.id.rl_bottom_read, "field 'rlBottomMenu'", ColorRelativeLayout.class);
        target.tvProgressTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_progress, "field 'tvProgressTitle'", FontTextView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", FontTextView.class);
        target.ivPre = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'ivPre'", ColorImageView.class);
        target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ColorImageView.class);
        target.progressSeek = Utils.findRequiredViewAsType(source, R.id.seekbar_progress, "field 'progressSeek'", ColorSeekBar.class);
        target.tvDayNight = Utils.findRequiredViewAsType(source, R.id.tv_day_night, "field 'tvDayNight'", FontTextView.class);
        target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", FontTextView.class);
        target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", FontTextView.class);
        target.tvReadStyle = Utils.findRequiredViewAsType(source, R.id.tv_read_style, "field 'tvReadStyle'", FontTextView.class);
        target.rlSetting = Utils.findRequiredViewAsType(source, R.id.rl_aa_setting, "field 'rlSetting'", ColorRelativeLayout.class);
        target.tvLighten = Utils.findRequiredViewAsType(source, R.id.tv_brightness, "field 'tvLighten'", FontTextView.class);
        target.tvAddSize = Utils.findRequiredViewAsType(source, R.id.tv_add_font_size, "field 'tvAddSize'", FontTextView.class);
        target.tvMinusSize = Utils.findRequiredViewAsType(source, R.id.tv_minus_font_size, "field 'tvMinusSize'", FontTextView.class);
        target.tvFontScale = Utils.findRequiredViewAsType(source, R.id.tv_font_size, "field 'tvFontScale'", FontTextView.class);
        target.lightenSeek = Utils.findRequiredViewAsType(source, R.id.seekbar_lighten, "field 'lightenSeek'", ColorSeekBar.class);
        target.llReadStyle = Utils.findRequiredViewAsType(source, R.id.ll_read_style, "field 'llReadStyle'", ColorLinerLayout.class);
    }

    @Override
    public void unbind() {
        // Copying to a local lets the field be cleared first while the fields are still reset
        // through the copy.
        BaseReadActivity target = this.target;
        // A second call finds target already null and throws instead of quietly resetting the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every reference to null releases the views, even if the activity object itself
        // stays reachable for longer.
        target.llGuide = null;
        target.rlHeadInfo = null;
        target.mChapterTitle = null;
        target.mChapterPage = null;
        target.clock = null;
        target.mBattery = null;
        target.rlHead = null;
        target.rvBack = null;
        target.ivBack = null;
        target.ivMenu = null;
        target.ivFaceBook = null;
        target.rlBottomMenu = null;
        target.tvProgressTitle = null;
        target.tvProgress = null;
        target.ivPre = null;
        target.ivNext = null;
        target.progressSeek = null;
        target.tvDayNight = null;
        target.tvSetting = null;
        target.tvCatalog = null;
        target.tvReadStyle = null;
        target.rlSetting = null;
        target.tvLighten = null;
        target.tvAddSize = null;
        target.tvMinusSize = null;
        target.tvFontScale = null;
        target.lightenSeek = null;
        target.llReadStyle = null;
    }
}
