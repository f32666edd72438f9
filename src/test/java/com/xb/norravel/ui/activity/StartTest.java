/*
 * Covers app start through launch. The first start runs the welcome guide to the main screen and
 * clears the welcome flag. A later start goes straight to the main screen carrying a push payload.
 * A first start also pulls likes and reading history from the server into the local store, and a
 * later start marks a stored favourite with its count of added chapters.
 */
package com.xb.norravel.ui.activity;

import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.open;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norravel.model.Collection;
import com.norravel.model.History;
import com.xb.norravel.AppTestSupport;
import com.xb.novelcomics.R;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.norravel.net.bean.SyncHistory;
import com.xb.norravel.util.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartRunsTheWelcomeGuideToTheMainScreen() {
        // Without the welcome flag set off, the launch resolves to WelcomeActivity.
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = open(next);
        TextView time = (TextView) welcome.findViewById(R.id.tv_time);
        // The countdown text is cleared, so the "5s" check proves that the swipe wrote it again.
        time.setText("");
        // a swipe restarts the countdown; only the last page shows the finish button
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertEquals("5s", time.getText().toString());
        View finish = null;
        // Walks the pager's child views and keeps the finish button that is visible. If none were
        // visible, finish would stay null and the click would throw.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_finish);
            if (button.getVisibility() == View.VISIBLE) {
                finish = button;
            }
        }
        finish.performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Finishing the guide starts the main screen and turns the welcome flag off for later
        // starts.
        assertFalse(AppPreferences.isShowWelcome());
    }

    @Test
    public void laterStartOpensTheMainScreenWithThePushPayload() {
        AppPreferences.setShowWelcome(false);
        // The push extras are all strings. launch turns them into a NoticMsg under
        // "extra.notic_msg", with the story id parsed to the number 201.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("story_id", "201").putExtra("story_type", "2")
                .putExtra("msg_id", "m1").putExtra("title", "New chapter");
        Intent next = launch(push);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        NoticMsg msg = next.getParcelableExtra("extra.notic_msg");
        assertEquals(201, msg.getStory().getStory_id());

        MainActivity main = open(next);
        // The main screen has four tabs, and the payload makes it start the story's detail page.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager_main)).getAdapter().getCount());
        // the payload opens its story, and the comics tab fills from the server
        assertEquals(WorkDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RecyclerView sections = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The adapter can still be null when the screen opens, so it is checked before its three
        // sections are counted.
        waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 3);
        // the server's newer version is offered for download
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void firstStartPullsLikesAndHistory() {
        // The server is given a like for story 102 and a read record for story 101 before the app
        // starts.
        AppTestSupport.<EmptyResult>call(l -> StoryApi.updateFavoriteAction(l, 1, 1, 102));
        ArrayList<SyncHistory> read = new ArrayList<>();
        read.add(new SyncHistory(101, 1000L, 2, "Oil and Ash", 40));
        AppTestSupport.<EmptyResult>call(l -> StoryApi.recordHistory(l, new Gson().toJson(read)));

        launch(new Intent(Intent.ACTION_MAIN));
        LocalDataStore store = MyApplication.getInstance().getLocalDataStore();
        waitFor(() -> store.isLiked(102) && store.getHistory(101) != null);
        History history = store.getHistory(101);
        assertEquals(2, history.getReadChapter());
        // The stored title comes from the server's story, not from the title sent in the record,
        // while the read chapter 2 is kept.
        assertEquals("The Lantern Keeper", history.getTitle());
        // The like sync flag is set once the pull has run.
        assertTrue(AppPreferences.hasSyncThumbup());
    }

    @Test
    public void laterStartMarksFavouritesWithNewChapters() {
        // With the like sync flag already set, this start skips the first-start pull. A favourite
        // for story 103 is stored locally and also sent to the server.
        AppPreferences.setHasSyncThumbup(true);
        LocalDataStore store = MyApplication.getInstance().getLocalDataStore();
        store.addCollection(new Collection(null, 103, 1, 1L, new ArrayList<>(), new ArrayList<>(), "", "", "Beyond the Salt Flats",
                "", 1, "", 1, "", 0L, 1, 0, true, 0, 0, false, MyApplication.getAppsFlyerId()));
        AppTestSupport.<EmptyResult>call(l -> StoryApi.updateFavoriteAction(l, 1, 2, 103));

        launch(new Intent(Intent.ACTION_MAIN));
        // The start updates the stored favourite. It is then unread, and its added count is one
        // less than its chapter count.
        waitFor(() -> store.getCollection(103).getAddNum() > 0);
        Collection favourite = store.getCollection(103);
        assertFalse(favourite.isRead());
        assertEquals(favourite.getChapterNum() - 1, favourite.getAddNum());
        // Nothing is stored as a favourite for story 102.
        assertNull(store.getCollection(102));
    }
}
