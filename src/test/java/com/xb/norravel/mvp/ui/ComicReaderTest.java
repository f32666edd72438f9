/*
 * Exercises the comic reader through the screens a user passes: the story page of comic 201, its
 * read button, then the stream or page reader it opens, with chapter titles and image counts named
 * in the asserts. Each test first clears the tap guard's memory, and the helpers call later()
 * before each tap and wait on shown state rather than on fixed delays.
 */
package com.xb.norravel.mvp.ui;

import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static com.xb.norravel.AppTestSupport.later;
import static com.xb.norravel.AppTestSupport.open;
import static com.xb.norravel.AppTestSupport.shown;
import static com.xb.norravel.AppTestSupport.toast;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.ui.activity.WorkDetailActivity;
import com.xb.novelcomics.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {

    @Before
    public void forgetLastTap() {
        forgetEarlierTaps();
    }

    /** Opens comic 201 as the app does, reads from its first chapter and opens the reader that starts. */
    private static <T extends ComicReaderActivity> T read() {
        // T is inferred from the caller's variable, so a reader of a class other than the one
        // expected fails there with a ClassCastException.
        WorkDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), WorkDetailActivity.class)
                .putExtra("WORK", 201).putExtra("type", 2));
        ListView chapters = (ListView) detail.findViewById(R.id.listView);
        // The chapters count as loaded once the list holds rows beyond its header and footer
        // views.
        waitFor(() -> chapters.getCount() > chapters.getHeaderViewsCount() + chapters.getFooterViewsCount());
        // tv_order is tapped before tv_read; with that, the reader opens at "First Day", the
        // chapter the asserts treat as the first.
        click(detail, R.id.tv_order);
        click(detail, R.id.tv_read);
        T reader = open(shadowOf(detail).getNextStartedActivity());
        // The reader counts as ready only once its loading view is no longer shown.
        waitFor(() -> !shown(reader.findViewById(R.id.reader_loading)));
        return reader;
    }

    private static void click(Activity activity, int id) {
        later();
        activity.findViewById(id).performClick();
    }

    private static void waitForTitle(Activity reader, String title) {
        waitFor(() -> {
            later();
            return title.equals(text(reader, R.id.reader_chapter_title));
        });
    }

    private static String text(Activity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    private static RecyclerView pages(Activity reader) {
        return reader.findViewById(R.id.reader_recycler_view);
    }

    @Test
    public void streamModeListsTheChapterImages() {
        StreamReaderActivity reader = read();
        assertEquals(3, pages(reader).getAdapter().getItemCount());
        assertEquals("First Day", text(reader, R.id.reader_chapter_title));
        assertEquals("1/3", text(reader, R.id.reader_chapter_page));
    }

    @Test
    public void nextChapterAtTheListEndAndByTheButton() {
        StreamReaderActivity reader = read();
        // Scrolling to the last of the three pages and then past the end makes the reader append
        // the next chapter. First Day's 3 pages plus Detention Bot's 1 make 4, and Field Trip's 3
        // then make 7, while a catalog pick of Field Trip alone shows 3.
        pages(reader).scrollToPosition(2);
        later();
        pages(reader).smoothScrollBy(0, 100);
        waitForTitle(reader, "Detention Bot");
        assertEquals(4, pages(reader).getAdapter().getItemCount());
        click(reader, R.id.iv_next);
        waitForTitle(reader, "Field Trip");
        assertEquals(7, pages(reader).getAdapter().getItemCount());
    }

    // a failed load shows the parse-error toast
    private static void waitForFailure(Activity reader) {
        String failed = reader.getString(R.string.common_parse_error);
        waitFor(() -> ShadowToast.getLatestToast() != null && failed.equals(toast()));
        // Reset so the next wait cannot be satisfied by this toast again.
        ShadowToast.reset();
    }

    @Test
    public void nextChapterLoadsAfterFailuresWithASuccessBetween() {
        StreamReaderActivity reader = read();
        AtomicBoolean offline = new AtomicBoolean(true);
        // Swaps in a client whose interceptor fails every request with an IOException while
        // offline is set. A failed load leaves the position as it was, so the next success still
        // lands on Detention Bot, and the one after on Field Trip.
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (offline.get()) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build());
        click(reader, R.id.iv_next);
        waitForFailure(reader);
        offline.set(false);
        click(reader, R.id.iv_next);
        waitForTitle(reader, "Detention Bot");
        offline.set(true);
        click(reader, R.id.iv_next);
        waitForFailure(reader);
        offline.set(false);
        click(reader, R.id.iv_next);
        waitForTitle(reader, "Field Trip");
    }

    @Test
    public void pageModeTurnsPagesByTheBottomTapZone() {
        // Flip style 0 makes read() open the page reader, which the assignment to
        // PageReaderActivity checks.
        AppPreferences.setComicsFlipStyle(0);
        PageReaderActivity reader = read();
        long t = SystemClock.uptimeMillis();
        // At 90% of the list's height the tap falls in the bottom zone; a down and an up at the
        // same spot 50 ms apart form the tap, which turns from page 1/3 to 2/3.
        float bottom = pages(reader).getHeight() * 0.9f;
        pages(reader).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
        pages(reader).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, bottom, 0));
        waitFor(() -> {
            later();
            return "2/3".equals(text(reader, R.id.reader_chapter_page));
        });
    }

    @Test
    public void catalogPickOpensThatChapter() {
        StreamReaderActivity reader = read();
        click(reader, R.id.tv_catalog);
        // The catalog screen is not run; its answer is fed back as a result picking chapter index
        // 3, Field Trip, which then shows alone with its 3 images.
        shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("chapterIndex", 3).putExtra("chapterTitle", "Field Trip"));
        waitForTitle(reader, "Field Trip");
        assertEquals(3, pages(reader).getAdapter().getItemCount());
    }

    @Test
    public void modeSwitchIsKept() {
        StreamReaderActivity reader = read();
        click(reader, R.id.rl_read_style_page);
        // Switching starts the page reader and finishes this one, and the next read() opening a
        // PageReaderActivity shows the choice outlived the activity.
        assertEquals(PageReaderActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
        assertEquals(PageReaderActivity.class, read().getClass());
    }

    @Test
    public void progressIsSavedAndRestoredOnReopening() {
        StreamReaderActivity reader = read();
        assertNotNull(MyApplication.getInstance().getLocalDataStore().getHistory(201));
        ((LinearLayoutManager) pages(reader).getLayoutManager()).scrollToPositionWithOffset(1, 0);
        later();
        assertEquals("2/3", text(reader, R.id.reader_chapter_page));
        // Pausing is the only lifecycle step before reopening, so the position must be saved on
        // pause for the new reader to show 2/3 again.
        new Instrumentation().callActivityOnPause(reader);
        StreamReaderActivity again = read();
        later();
        assertEquals("2/3", text(again, R.id.reader_chapter_page));
    }

    @Test
    public void leavingWithTheFavouriteTipAddsTheFavourite() {
        StreamReaderActivity reader = read();
        click(reader, R.id.rv_back);
        later();
        // The back button shows a dialog, and its collect-and-exit button both finishes the reader
        // and adds comic 201 to the local collection, confirmed by a toast whose custom view holds
        // the success text.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_collect_exit).performClick();
        assertTrue(reader.isFinishing());
        assertNotNull(MyApplication.getInstance().getLocalDataStore().getCollection(201));
        String added = reader.getString(R.string.collect_sucess);
        waitFor(() -> ShadowToast.getLatestToast() != null
                && added.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString()));
    }
}
