/*
 * Builds the Intent for each screen in one place, so the extra keys written here must match the
 * keys the target activities read. openCatalogForResult and openSeeMore start for a result, so the
 * caller's onActivityResult receives the outcome under the given request code. The other methods
 * start their screen without a result.
 */
package com.xb.norravel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xb.norravel.mvp.ui.SettingsActivity;
import com.xb.norravel.mvp.ui.ToBeAuthorActivity;
import com.xb.norravel.mvp.ui.UploaderInfoActivity;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.Works;
import com.xb.norravel.ui.activity.CatalogActivity;
import com.xb.norravel.ui.activity.ClassifyActivity;
import com.xb.norravel.ui.activity.FeedBackActivity;
import com.xb.norravel.ui.activity.MainActivity;
import com.xb.norravel.ui.activity.SeeMoreActivity;
import com.xb.norravel.ui.activity.WebViewActivity;
import com.xb.norravel.ui.activity.WorkDetailActivity;
import com.xb.novelcomics.R;

/**
 * 界面跳转控制工具，跳转都在此处管理
 */

public class Navigator {

    /**
     * The work and the current chapter index travel in one Bundle. The new screen slides in from
     * the right while the current one exits without animation.
     */
    public static void openCatalogForResult(Activity activity, int requestCode, int selectedPosition, Work work) {
        Intent intent = new Intent(activity, CatalogActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("WORK", work);
        b.putInt("chapterIndex", selectedPosition);
        intent.putExtras(b);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.activity_exit_no_anim);
    }

    public static void openWorkDetailFromStory(Activity activity, NoticMsg.Story story) {
        Intent intent = new Intent(activity, WorkDetailActivity.class);
        intent.putExtra("story", story);
        activity.startActivity(intent);
        // Passing 0 and 0 turns off both transition animations for this switch.
        activity.overridePendingTransition(0,0);
    }

    public static void openWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void openFeedBack(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    public static void openClassify(Context context, int classify) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        intent.putExtra("type", classify);
        context.startActivity(intent);
    }

    /**
     * Same as openClassify, plus the name under the "classify" key.
     */
    public static void openClassifyByName(Context context, int classify, String classify_name) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        intent.putExtra("type", classify);
        intent.putExtra("classify", classify_name);
        context.startActivity(intent);
    }

    /**
     * Puts the story id, not the Work object, under the same "WORK" key that openCatalogForResult
     * fills with a Parcelable Work, so each target must read the matching type.
     */
    public static void openWorkDetail(Context context, Work work, int classify) {
        Intent intent = new Intent(context, WorkDetailActivity.class);
        intent.putExtra("WORK", work.getStory_id());
        intent.putExtra("type", classify);
        context.startActivity(intent);
    }

    public static void openUploaderInfo(Context context, String photoUrl, String name) {
        Intent intent = new Intent(context, UploaderInfoActivity.class);
        intent.putExtra("icon", photoUrl);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * type is both an extra and the request code, so the fragment's onActivityResult can tell from
     * the request code which list returned.
     */
    public static void openSeeMore(final Fragment fragment, Works works, int type) {
        Intent intent = new Intent(fragment.getContext(), SeeMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("works",works);
        intent.putExtras(bundle);
        intent.putExtra("type",type);
        fragment.startActivityForResult(intent, type);
    }

    public static void openMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    public static void openBeAuthor(Context context) {
        context.startActivity(new Intent(context, ToBeAuthorActivity.class));
    }
}
