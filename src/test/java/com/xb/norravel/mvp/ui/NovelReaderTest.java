/*
 * Exercises the novel reader on novel 101, opened from its story page in either the paged reader
 * (flip style 3) or the scroll reader (flip style 1). Its three chapters are The Unlit Street, Oil
 * and Ash and The Keeper's Book, and the reader opens at the last. Readiness is judged by the
 * latest dialog no longer showing, so every tap and page turn waits for that before asserting. The
 * tests cover chapter moves and their edge toasts, kept settings and progress, the share link, the
 * request log and the favourite added on leaving.
 */
package com.xb.norravel.mvp.ui;

import static com.xb.norravel.AppTestSupport.toast;
import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static com.xb.norravel.AppTestSupport.later;
import static com.xb.norravel.AppTestSupport.serve;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norravel.model.History;
import com.xb.norravel.AppTestSupport;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.LikeList;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.ui.activity.WorkDetailActivity;
import com.xb.norravel.view.dialog.ExitDialog;
import com.xb.norravel.view.reader.ReaderView;
import com.xb.novelcomics.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NovelReaderTest {
    @Before
    public void setUp() {
        forgetEarlierTaps();
    }

    // opens novel 101 from its story page in the reader of the flip style, once the chapter shows
    private static <T extends NovelReadActivity> ActivityController<T> read(Class<T> type) {
        AppTestSupport.SERVER.port();
        // Any class but PageNovelActivity gets style 1; the assert below checks that the story
        // page then started the requested reader type.
        AppPreferences.setNovelFlipStyle(type == PageNovelActivity.class ? 3 : 1);
        Intent story = new Intent().putExtra("WORK", 101).putExtra("type", 1);
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, story).setup().get();
        waitFor(NovelReaderTest::idle); // the chapters are listed
        click(detail.findViewById(R.id.tv_read));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> reader = Robolectric.buildActivity(type, next).setup();
        // A non-empty chapter title along with no showing dialog marks the chapter as shown.
        waitFor(() -> idle() && reader.get().mChapterTitle.length() > 0);
        return reader;
    }

    private static boolean idle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked: true when none was ever shown or it has been hidden.
        return dialog == null || !dialog.isShowing();
    }

    private static void click(View view) {
        later();
        view.performClick();
        waitFor(NovelReaderTest::idle);
    }

    // a tap at sixths/6 of the width
    private static void tap(View view, int sixths) {
        // On a 600-pixel-wide view, sixths 5 taps at x 500, the right part that turns forward, and
        // sixths 1 at x 100, the left part that turns back; y stays at 10.
        float x = view.getWidth() * sixths / 6f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        waitFor(NovelReaderTest::idle);
    }

    private static ReaderView page(PageNovelActivity reader) {
        return (ReaderView) reader.flReadWidget.getChildAt(0);
    }

    @Test
    public void pagedReaderShowsAChapterAndTurnsToItsNeighbours() {
        PageNovelActivity reader = read(PageNovelActivity.class).get();
        ReaderView page = page(reader);
        assertEquals("The Keeper's Book", reader.mChapterTitle.getText().toString());
        assertEquals(100, page.getProgress()); // laid out, one page
        // At the last chapter a forward tap only shows the next-none toast. Two back taps then go
        // from chapter 3 to 2 to 1, each one page at this size, and a third back tap meets the
        // first chapter.
        tap(page, 5);
        assertEquals(reader.getString(R.string.reader_next_none), toast());
        tap(page, 1);
        tap(page, 1);
        assertEquals("The Unlit Street", reader.mChapterTitle.getText().toString());
        assertEquals(100, page.getProgress());
        tap(page, 1);
        assertEquals(reader.getString(R.string.reader_prev_none), toast());
    }

    @Test
    @Config(qualifiers = "w200dp-h150dp") // with the largest font, more than a screen a chapter
    public void previousChapterButtonOpensThatChapterAtItsEnd() {
        // Font 12 on a 200 by 150 dp screen makes a chapter span several pages, so progress 100
        // after the button shows Oil and Ash opened at its end, not its start.
        AppPreferences.setReadFontSize(12);
        PageNovelActivity reader = read(PageNovelActivity.class).get();
        click(reader.ivPre);
        assertEquals("Oil and Ash", reader.mChapterTitle.getText().toString());
        assertEquals(100, page(reader).getProgress());
    }

    @Test
    public void scrollReaderShowsAChapterAndMovesToItsNeighbours() {
        ATBNovelActivity reader = read(ATBNovelActivity.class).get();
        assertTrue(reader.tvContent.getText().toString().startsWith("The old book"));
        click(reader.tvNext);
        assertEquals(reader.getString(R.string.reader_next_none), toast());
        // tvPre and ivPre each go back one chapter, from The Keeper's Book to the first; ivNext
        // then moves forward to Oil and Ash.
        click(reader.tvPre);
        click(reader.ivPre);
        assertTrue(reader.tvContent.getText().toString().startsWith("Every lamp"));
        click(reader.ivNext);
        assertEquals("Oil and Ash", reader.tvTitle.getText().toString());
        assertTrue(reader.tvContent.getText().toString().startsWith("The lantern"));
    }

    @Test
    public void scrollReaderAtTheLastAndFirstChaptersLogsItsChapterRequestsAsAnswered() throws IOException {
        ATBNovelActivity reader = read(ATBNovelActivity.class).get(); // the last chapter
        click(reader.tvPre);
        click(reader.ivPre); // the first
        // Waits for all OkHttp calls to finish before the log file is read.
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        later();
        for (String line : Files.readAllLines(new File(reader.getFilesDir(), "log/store.txt").toPath())) {
            JsonObject request = JsonParser.parseString(line).getAsJsonObject().getAsJsonObject("log").getAsJsonObject("request");
            // Lines for other URLs pass regardless; each chapter_detail request must carry enabled
            // true, and a failing line becomes the assert's message.
            assertTrue(line, !request.get("url").getAsString().endsWith("/chapter_detail") || request.get("enabled").getAsBoolean());
        }
    }

    @Test
    public void fontSizeChangeIsKept() {
        ActivityController<PageNovelActivity> reader = read(PageNovelActivity.class);
        click(reader.get().tvAddSize);
        // One tap raises the font size from 2 to 3; a new reader starts from the kept 3, so its
        // tap gives 4.
        assertEquals(3, AppPreferences.getReadFontSize());
        reader.pause().stop().destroy();
        click(read(PageNovelActivity.class).get().tvAddSize);
        assertEquals(4, AppPreferences.getReadFontSize());
    }

    @Test
    public void nightModeIsKept() {
        ActivityController<PageNovelActivity> reader = read(PageNovelActivity.class);
        click(reader.get().tvDayNight);
        // The day-night toggle stores theme mode 5, and a reopened reader starts in night mode.
        assertEquals(5, AppPreferences.getThemeMode());
        reader.pause().stop().destroy();
        assertTrue(read(PageNovelActivity.class).get().nightMode);
    }

    // the link the share sheet is handed
    private static String shared(Activity reader) {
        click(reader.findViewById(R.id.iv_facebook_share));
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // The share intent is wrapped in a chooser, so the text is read from the inner intent
        // under EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void catalogPickShowsThatChapterAndTheShareLinkNamesIt() {
        ATBNovelActivity reader = read(ATBNovelActivity.class).get();
        // The trailing & keeps, for example, chapter 30's link from matching a check for chapter
        // 3.
        assertTrue(shared(reader).contains("obj=1-101-3&")); // the newest chapter is read first
        click(reader.tvCatalog);
        // receiveResult needs the very intent the catalog was started with.
        ShadowActivity.IntentForResult catalog = shadowOf(reader).getNextStartedActivityForResult();
        shadowOf(reader).receiveResult(catalog.intent, Activity.RESULT_OK,
                new Intent().putExtra("chapterIndex", 1).putExtra("chapterTitle", "The Unlit Street"));
        waitFor(NovelReaderTest::idle);
        assertTrue(reader.tvContent.getText().toString().startsWith("Every lamp"));
        assertTrue(shared(reader).contains("obj=1-101-1&"));
    }

    @Test
    @Config(qualifiers = "w200dp-h150dp") // with the largest font, more than a screen a chapter
    public void progressIsSavedAndRestoredOnReopening() {
        // On the small screen with font 12, the chapter starts below 100 progress. One forward tap
        // reaches its end, and pausing through destroying stores chapter 3 at progress 100, which
        // a reopened paged reader restores.
        AppPreferences.setReadFontSize(12);
        ActivityController<PageNovelActivity> paged = read(PageNovelActivity.class);
        ReaderView page = page(paged.get());
        assertTrue(page.getProgress() < 100);
        tap(page, 5);
        paged.pause().stop().destroy();
        History history = MyApplication.getInstance().getLocalDataStore().getHistory(101);
        assertEquals(3, history.getReadChapter());
        assertEquals(100, history.getProgress());
        assertEquals(100, page(read(PageNovelActivity.class).get()).getProgress());
        ActivityController<ATBNovelActivity> scroll = read(ATBNovelActivity.class);
        // The scroll reader is checked the same way by its scroll offset, allowing 2 pixels either
        // side of 40.
        scroll.get().scrollView.scrollTo(0, 40);
        scroll.pause().stop().destroy();
        assertEquals(40, read(ATBNovelActivity.class).get().scrollView.getScrollY(), 2);
    }

    @Test
    public void leavingWithTheFavouriteTipAddsTheFavourite() {
        PageNovelActivity reader = read(PageNovelActivity.class).get();
        // finish() brings up the exit dialog, which is checked below before its collect button is
        // used.
        reader.finish();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_collect_exit).performClick();
        assertTrue(reader.isFinishing());
        assertNotNull(MyApplication.getInstance().getLocalDataStore().getCollection(101));
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0); // sent
        AtomicReference<LikeList> got = new AtomicReference<>();
        // The favourite is confirmed from the server's list as well as the local store; index 2
        // holds the favourite novels.
        StoryApi.fetchLikeList(new ResponseListener<LikeList>() {
            @Override
            public void onSuccess(LikeList favourites) {
                got.set(favourites);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
        waitFor(() -> got.get() != null);
        assertTrue(got.get().storys.get(2).id.contains(101)); // the favourite novels
    }

    @Test
    public void aFavouriteRefusedAsAStaleLoginIsSentOnceMoreAsAGuestOnly() {
        PageNovelActivity reader = read(PageNovelActivity.class).get();
        AppTestSupport.logIn("stale");
        // The favourite action now answers ret 101 with login invalid, and sent counts the
        // requests made to it.
        AtomicInteger sent = serve("user_fav_action", "{\"ret\":101,\"data\":\"login invalid\"}");
        reader.finish();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_collect_exit).performClick();
        long end = System.currentTimeMillis() + 2000;
        // Waits at most 2 seconds of wall time, or ends early on a third send, so a repeated retry
        // would show as a count above 2. The first send plus one guest resend make exactly 2, and
        // the stale user is cleared.
        waitFor(() -> sent.get() > 2 || System.currentTimeMillis() > end);
        assertEquals(2, sent.get());
        assertNull(ObjectStore.getUserInfo());
    }
}
