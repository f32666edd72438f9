/*
 * Drives the favourites screen under Robolectric: the per-type pages of favourites, the history
 * page, the new-chapter dot on the tabs, select-all deletion that reaches the server, the pages
 * the tab adapter makes, and the emptying of lists on logout. The helpers start the app through
 * the intent that launch returns and collect stories by opening their detail page and tapping its
 * collect button. They also poll the server's like list and look up the favourites fragment, its
 * page for a type id and a tab by its text. Rows come from the UI and from direct writes to the
 * store and its DAO, after which main is resumed so the screens read them.
 */
package com.xb.norravel.ui.fragment;

import static com.xb.norravel.AppTestSupport.tap;
import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static com.xb.norravel.AppTestSupport.later;
import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.shown;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norravel.model.Collection;
import com.norravel.model.History;
import com.xb.norravel.AppTestSupport;
import com.xb.norravel.adapter.CollectIndicatorAdapter;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.Collect;
import com.xb.norravel.net.bean.LikeList;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.ui.activity.MainActivity;
import com.xb.norravel.ui.activity.WorkDetailActivity;
import com.xb.norravel.util.LocalDataStore;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.view.badgeview.BadgeTextView;
import com.xb.novelcomics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectFragmentTest {

    /** The click guard keeps the time of the last tap of an earlier test, on a clock that starts anew. */
    @Before
    public void setUp() {
        forgetEarlierTaps();
    }

    /** A later start of the app, up to its main screen. */
    private static ActivityController<MainActivity> start() {
        AppPreferences.setShowWelcome(false);
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        // The wait is for the auditing flag to read 0, under which the first test finds a third
        // pager page for history; the novel-tab test sets it to 1 afterwards and sees only two
        // pages.
        waitFor(() -> AppPreferences.getAuditing() == 0);
        // Building through setup() takes the main activity through create, start and resume, so
        // its views exist when the helper returns.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Opens the story's page from the main screen, comes back to it once, and collects it. */
    private static void collect(MainActivity main, int storyId, int type) {
        // Only the story id is set on the Work; the detail page loads the rest, which the wait for
        // a non-empty title detects.
        Work work = new Work();
        work.setStory_id(storyId);
        Navigator.openWorkDetail(main, work, type);
        // Robolectric does not start the intent that Navigator sent, so it is taken off main's
        // shadow and built into a running detail activity here.
        ActivityController<WorkDetailActivity> detail =
                Robolectric.buildActivity(WorkDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> ((TextView) detail.get().findViewById(R.id.tv_title)).getText().length() > 0);
        detail.pause().resume();
        tap(detail.get().findViewById(R.id.tv_collect));
        // Polling until the server lists the story makes each collect call end only after the
        // server has recorded it, so the test's later server reads do not race the upload.
        waitFor(() -> serverFavourites().contains(storyId));
        detail.pause().stop().destroy();
    }

    private static List<Integer> serverFavourites() {
        LikeList list = AppTestSupport.call(StoryApi::fetchLikeList);
        List<Integer> ids = new ArrayList<>();
        // Only groups whose type is above 2 are counted; the first test needs these to hold both
        // story 101, collected with type 1, and story 201, collected with type 2.
        for (LikeList.LikeBean stories : list.storys) {
            if (stories.type > 2) {
                ids.addAll(stories.id);
            }
        }
        return ids;
    }

    private static Collection favourite(int storyId, int type, String title, int addNum, String user) {
        // Fields other than the parameters are fixed; addNum is the count of new chapters, which
        // the first test raises to 2 on story 201 and then expects the row's update mark.
        return new Collection(null, storyId, type, 1L, new ArrayList<>(), new ArrayList<>(), "", "", title,
                "", 1, "", 3, "Chapter 3", 0L, 3, addNum, false, 0, 0, false, user);
    }

    private static View collectScreen(MainActivity main) {
        // The view of the first CollectFragment the manager holds is returned; throwing an
        // AssertionError makes a missing screen fail the test at once instead of giving a null
        // view further on.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CollectFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no favourites screen");
    }

    private static CollectChildFragment page(MainActivity main, int typeId) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the type id in their extra.collect argument, not by pager
            // position: in these tests type 1 holds the novel 101, type 2 the comic 201, and type
            // 3 is the history page.
            if (fragment instanceof CollectChildFragment
                    && ((Collect) fragment.getArguments().getParcelable("extra.collect")).getTypeID() == typeId) {
                return (CollectChildFragment) fragment;
            }
        }
        throw new AssertionError("no page of type " + typeId);
    }

    private static RecyclerView list(MainActivity main, int typeId) {
        return (RecyclerView) page(main, typeId).getView().findViewById(R.id.list_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The view tree is searched depth first, and the first BadgeTextView whose text equals the
     * name exactly is returned, or null if none does.
     */
    private static BadgeTextView tab(View view, String name) {
        if (view instanceof BadgeTextView && name.equals(((TextView) view).getText().toString())) {
            return (BadgeTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BadgeTextView found = tab(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the tab draws its "new" dot. */
    private static boolean badged(View tab) {
        boolean[] dot = {false};
        // The tab draws onto a Canvas with no bitmap whose drawCircle only records the call, so
        // any circle the tab draws counts as the dot; all other drawing goes to the plain Canvas.
        tab.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dot[0] = true;
            }
        });
        return dot[0];
    }

    @Test
    public void favouritesAndHistoryAreListedPerUserMarkedEditedAndDeletedOnTheServer() {
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        // Main is stopped while the detail pages are open, as it would be behind them, and
        // restarted below after the store has been changed, so it reads the new rows on coming
        // back.
        controller.pause().stop();
        collect(main, 201, 2);
        collect(main, 101, 1);
        LocalDataStore store = MyApplication.getInstance().getLocalDataStore();
        // the start-up sync found two new chapters of the comic; it was read to chapter 2
        Collection comic = store.getCollection(201);
        comic.setAddNum(2);
        store.updateCollection(comic);
        History read = store.getHistory(201);
        read.setReadChapter(2);
        read.setReadChapterTitle("Chapter 2");
        store.updateHistory(read);
        // This row goes in through the DAO under another user id; the comic page must still show
        // one row, so rows of other users stay hidden.
        MyApplication.getInstance().getDaoSession().getCollectionDao()
                .insert(favourite(202, 2, "The Dragon's Accountant", 0, "someone-else"));
        controller.restart().resume();

        tap(main.findViewById(R.id.tv_collect));
        View screen = collectScreen(main);
        RecyclerView comics = list(main, 2);
        assertEquals(1, comics.getAdapter().getItemCount());
        View row = comics.getChildAt(0);
        assertEquals("Robot Rumble Academy", text(row, R.id.tv_work_name));
        // With addNum 2 the comic's row shows its update mark and the comic tab draws its dot.
        assertTrue(shown(row.findViewById(R.id.iv_update)));
        assertTrue(badged(tab(screen, main.getString(R.string.main_tab_cartoon))));
        assertEquals(1, list(main, 1).getAdapter().getItemCount());
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
        // later() lets the pager make and fill the history page chosen by setCurrentItem(2) before
        // it is looked up.
        later();
        RecyclerView history = list(main, 3);
        assertEquals(1, history.getAdapter().getItemCount());
        // The history row shows the read_to text followed by the chapter title set on story 201's
        // history above.
        assertEquals(main.getString(R.string.read_to) + "Chapter 2", text(history.getChildAt(0), R.id.tv_update_num));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(0);
        later();
        // The delete icon opens the selection bar; select all marks the only comic row, and delete
        // removes it from the list, from the local store and, after a while, from the server.
        tap(screen.findViewById(R.id.iv_delete));
        assertTrue(shown(screen.findViewById(R.id.rl_selection)));
        tap(screen.findViewById(R.id.tv_select_all));
        assertTrue(list(main, 2).getChildAt(0).findViewById(R.id.iv_select).isSelected());
        tap(screen.findViewById(R.id.tv_delete));
        assertEquals(0, list(main, 2).getAdapter().getItemCount());
        assertFalse(shown(screen.findViewById(R.id.rl_selection)));
        assertFalse(shown(screen.findViewById(R.id.iv_delete)));
        assertNull(store.getCollection(201));
        waitFor(() -> !serverFavourites().contains(201));
        // Deleting on the comic page leaves the novel 101 among the server's favourites.
        assertTrue(serverFavourites().contains(101));
    }

    @Test
    public void withTheNovelTabLeftOutNewNovelChaptersMarkNoOtherTab() {
        AppPreferences.setShowWelcome(false);
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> AppPreferences.getAuditing() == 0);
        // Auditing is set to 1 after the launch has seen it at 0 and before main is built, so the
        // favourites screen is made with it at 1; the novel favourite added next has two new
        // chapters.
        AppPreferences.setAuditing(1);
        MyApplication.getInstance().getLocalDataStore()
                .addCollection(favourite(103, 1, "Beyond the Salt Flats", 2, MyApplication.getAppsFlyerId()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        tap(main.findViewById(R.id.tv_collect));
        View screen = collectScreen(main);
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Neither remaining tab may take the novel's new-chapter dot.
        assertFalse(badged(tab(screen, main.getString(R.string.collect_tab_history))));
        assertFalse(badged(tab(screen, main.getString(R.string.main_tab_cartoon))));
    }

    @Test
    public void aFarTabAskedForFirstLeavesTheNearerTabsTheirOwnPages() {
        List<Collect> tabs = new ArrayList<>();
        for (int type : new int[] {2, 1, 3}) {
            Collect collect = new Collect();
            collect.setTypeID(type);
            tabs.add(collect);
        }
        CollectIndicatorAdapter adapter = new CollectIndicatorAdapter(null, new ViewPager(RuntimeEnvironment.getApplication()), tabs);
        // Index 2 is asked for before index 1; the asserts then check that index 1 is still made
        // for the type at its own position (1) and that index 2 keeps type 3.
        adapter.getFragment(0);
        adapter.getFragment(2);
        assertEquals(1, ((Collect) adapter.getFragment(1).getArguments().getParcelable("extra.collect")).getTypeID());
        assertEquals(3, ((Collect) adapter.getFragment(2).getArguments().getParcelable("extra.collect")).getTypeID());
    }

    @Test
    public void aLogoutEmptiesTheListsOfTheUsersRows() {
        ActivityController<MainActivity> controller = start();
        UserInfo user = new UserInfo();
        // nanoTime gives an id that no other test uses, so only the rows added here belong to this
        // user.
        user.setUserId("fb-collect-" + System.nanoTime());
        user.setUserName("Reader");
        user.setUserIcon("");
        ObjectStore.saveUserInfo(user);
        LocalDataStore store = MyApplication.getInstance().getLocalDataStore();
        store.addCollection(favourite(201, 2, "Robot Rumble Academy", 0, user.getUserId()));
        store.addCollection(favourite(101, 1, "The Lantern Keeper", 0, user.getUserId()));
        store.addHistory(new History(null, 201, 2, 5L, "Robot Rumble Academy", "", new ArrayList<>(), new ArrayList<>(),
                "", "", 1, "", 3, 0, 0, false, 1, "Chapter 1", 0, user.getUserId()));
        // Pausing and resuming main after the user and rows are saved makes the screens load them
        // as that user's.
        MainActivity main = controller.pause().resume().get();
        tap(main.findViewById(R.id.tv_collect));
        // on the middle tab, the tabs on both sides are loaded too
        ((ViewPager) collectScreen(main).findViewById(R.id.view_pager)).setCurrentItem(1);
        later();
        // The novel page is checked by its laid-out rows, the others by adapter count.
        assertEquals(1, list(main, 1).getChildCount());
        assertEquals(1, list(main, 2).getAdapter().getItemCount());
        assertEquals(1, list(main, 3).getAdapter().getItemCount());

        // After the logout and a pass of later(), the adapters of the comic and history pages hold
        // no rows.
        SessionHelper.logoutUser();
        later();
        assertEquals(0, list(main, 2).getAdapter().getItemCount());
        assertEquals(0, list(main, 3).getAdapter().getItemCount());
        // no row is left on screen behind the empty view
        for (int typeId = 1; typeId <= 3; typeId++) {
            assertEquals(0, list(main, typeId).getChildCount());
        }
        // The history page's retry button shows once its list is empty.
        assertTrue(shown(page(main, 3).getView().findViewById(R.id.btn_retry)));
    }
}
