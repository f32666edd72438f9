/*
 * Drives the settings screen end to end under Robolectric. The test logs a user in, fills both the
 * Fresco disk cache and the app's cache folder, and reaches SettingsActivity from the main
 * screen's personal tab. It then checks, in order, the cache size label, clearing the cache, the
 * mobile-data tip switch, the user agreement page and logging out. The helpers read state the
 * views do not expose directly: settle watches cache growth over time, drawnOn checks where the
 * switch knob is painted, and confirm presses the latest dialog's button. The steps must keep
 * their order, because each leaves state the next relies on, such as the logged-in user that only
 * the last step removes.
 */
package com.xb.norravel.mvp.ui;

import static com.xb.norravel.AppTestSupport.toast;
import static com.xb.norravel.AppTestSupport.tap;
import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static com.xb.norravel.AppTestSupport.later;
import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.logIn;
import static com.xb.norravel.AppTestSupport.open;
import static com.xb.norravel.AppTestSupport.shown;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.constant.StoragePaths;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.ui.activity.MainActivity;
import com.xb.norravel.ui.activity.WebViewActivity;
import com.xb.norravel.util.AppUtils;
import com.xb.novelcomics.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The click guard keeps the time of the last tap of an earlier test, on a clock that starts anew. */
    @Before
    public void setUp() {
        forgetEarlierTaps();
    }

    /** Waits until the image cache stops growing: the main screen fetches its covers into it. */
    private static void settle(FileCache images) {
        // seen[0] holds the last size observed and seen[1] the time it last changed. The -1 start
        // makes the first poll count as a change, so the quiet period is measured from the first
        // read.
        long[] seen = {-1, 0};
        waitFor(() -> {
            long size = images.getSize();
            if (size != seen[0]) {
                seen[0] = size;
                seen[1] = System.currentTimeMillis();
            }
            // For example, sizes 0, 1000, 1000 end the wait once 500 ms pass with no new value.
            // Without this wait, covers still arriving would change the total measured later.
            return System.currentTimeMillis() - seen[1] > 500;
        });
    }

    /** Whether a switch is drawn on: its knob stands in the right half. */
    private static boolean drawnOn(View button) {
        float[] knob = {0};
        // A Canvas subclass records the x of the last circle drawn. All other drawing goes to the
        // base canvas and plays no part in the result.
        button.draw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                knob[0] = x;
            }
        });
        // The test compares against the midpoint of the view's own width. A 100-pixel switch
        // counts as on when its knob is drawn past x = 50.
        return knob[0] > button.getWidth() / 2f;
    }

    /**
     * Presses the positive button of whichever dialog was shown last, then calls later before the
     * caller goes on to assert.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later();
    }

    @Test
    public void cacheIsSizedAndClearedTheTipSwitchedAndTheUserLogsOut() throws Exception {
        AppPreferences.setShowWelcome(false);
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        logIn("fb-settings");
        // an image in the image cache and a chapter in the app's cache folder
        FileCache images = Fresco.getImagePipelineFactory().getMainFileCache();
        // 1000 bytes here plus the 2000-byte chapter file below give the 3000-byte floor asserted
        // after the screen opens.
        images.insert(new SimpleCacheKey("http://127.0.0.1/cover.png"), os -> os.write(new byte[1000]));
        File chapter = new File(StoragePaths.BOOK_DIR + "201/1.txt");
        chapter.getParentFile().mkdirs();
        Files.write(chapter.toPath(), new byte[2000]);

        // setup drives the activity through create, start and resume, so its views exist before
        // they are tapped.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Cover fetches must stop before measuring, or the label and the expected total could be
        // read at different sizes.
        settle(images);
        tap(main.get().findViewById(R.id.tv_personal));
        tap(main.get().findViewById(R.id.rv_settings));
        // Stopping main as SettingsActivity takes over lets the restart and resume at the end run
        // its lifecycle again, which is where the logged-out name is checked.
        main.pause().stop();
        SettingsActivity settings = open(shadowOf(main.get()).getNextStartedActivity());
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        // The expected label is built from the same two sources the screen reports. The check is
        // >= rather than == because covers fetched by the main screen add to the 3000 bytes.
        long cached = images.getSize() + FileUtils.sizeOfDirectory(new File(StoragePaths.CACHE_DIR));
        assertTrue(cached >= 3000);
        assertEquals(AppUtils.formatFileSize(cached), size.getText().toString());
        assertEquals(AppUtils.getAppVersionName(), ((TextView) settings.findViewById(R.id.tv_app_version)).getText().toString());

        tap(settings.findViewById(R.id.ll_cache_size));
        confirm();
        // Clearing finishes asynchronously, so the test polls until the label shows a formatted
        // zero before checking the files.
        waitFor(() -> AppUtils.formatFileSizeDecimal(0).equals(size.getText().toString()));
        assertEquals(settings.getString(R.string.settings_clear_cache_success), toast());
        assertEquals(0, images.getSize());
        assertFalse(chapter.exists());
        // Clearing empties the cache folder but keeps the folder itself.
        assertTrue(new File(StoragePaths.CACHE_DIR).isDirectory());

        // the switch shows the mobile-data tip's state, and a tap turns both over
        View tip = settings.findViewById(R.id.switch_button);
        assertTrue(AppPreferences.isMobileTip());
        assertTrue(drawnOn(tip));
        tap(tip);
        assertFalse(AppPreferences.isMobileTip());
        assertFalse(drawnOn(tip));

        tap(settings.findViewById(R.id.ll_user_agreement));
        WebViewActivity agreement = open(shadowOf(settings).getNextStartedActivity());
        assertEquals("http://api.reader-app.example/static/html/terms.html",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The logout row is visible only while a user is logged in, and it hides once logout
        // completes.
        View logout = settings.findViewById(R.id.rv_login_out);
        assertTrue(shown(logout));
        tap(logout);
        confirm();
        // Confirming logout drops both the stored user object and the login token.
        assertNull(ObjectStore.getUserInfo());
        assertNull(AppPreferences.getLoginToken());
        assertFalse(shown(logout));
        settings.finish();
        // The main screen, resumed after settings finishes, shows the login prompt in place of the
        // former user's name.
        main.restart().resume();
        assertEquals(settings.getString(R.string.login),
                ((TextView) main.get().findViewById(R.id.tv_user_name)).getText().toString());
    }
}
