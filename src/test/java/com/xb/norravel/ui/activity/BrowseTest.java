/*
 * Drives the browsing screens under Robolectric: the home sections and their see-more lists, the
 * category pager and its selection grid, search with its history, the story detail page with
 * likes, favourites and chapter cache, and the reader's catalog. Each test opens activities
 * through the shared support helpers, taps views, then waits on conditions until lists or text
 * reach the expected state before asserting. Small private helpers find pages by their classify
 * argument, count list rows without header and footer, and read the server's like and favourite
 * lists so that actions taken on the detail page can be checked there. setUp clears remembered
 * taps before every test.
 */
package com.xb.norravel.ui.activity;

import static com.xb.norravel.AppTestSupport.waitFor;
import static com.xb.norravel.AppTestSupport.toast;
import static com.xb.norravel.AppTestSupport.tap;
import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static com.xb.norravel.AppTestSupport.call;
import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.open;
import static com.xb.norravel.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.xb.norravel.AppTestSupport;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.net.bean.ChapterList;
import com.xb.norravel.net.bean.Classify;
import com.xb.norravel.net.bean.HomeData;
import com.xb.norravel.net.bean.LikeList;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.net.bean.Works;
import com.xb.norravel.util.FileUtils;
import com.xb.norravel.util.LocalDataStore;
import com.xb.novelcomics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Home sections, see more, categories, search, story detail and catalog, against the story server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Application context used to resolve strings and to build the intents that open activities
     * directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test so that a tap time kept from an earlier test cannot affect the
        // taps made here.
        forgetEarlierTaps();
    }

    private static MainActivity openMain() {
        // With the welcome flag off, launch resolves to the main screen instead of
        // WelcomeActivity, as StartTest shows for the first start.
        AppPreferences.setShowWelcome(false);
        return open(launch(new Intent(Intent.ACTION_MAIN)));
    }

    private static Intent next(Activity activity) {
        // Robolectric hands out each started intent once, so a second call sees the next one, or
        // null when nothing was started; the assertNull checks below rely on that.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    private static int rows(RecyclerView list) {
        // Counts only the stories, not the header and footer rows. getItemCount, used in
        // pageToTheEnd, also includes the footer at its last position.
        return ((RecyclerAdapterWithHF) list.getAdapter()).getItemCountHF();
    }

    private static RecyclerView list(Fragment page) {
        // Needs the page's view, so callers first check that page() found the fragment, which
        // already requires a view.
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    /** Scrolls to the end of a paged list until the footer says there is no more. */
    private void pageToTheEnd(RecyclerView list) {
        // Each check scrolls to the current last position again, so after a page of stories is
        // appended, the next check reaches the new end and the paging moves forward.
        waitFor(() -> {
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(last);
            // A null holder means the footer is not bound yet; the loop ends only when the footer
            // text reads load_more_none.
            return footer != null && string(R.string.load_more_none).equals(((TextView) footer.itemView).getText().toString());
        });
    }

    /** The page on screen whose classify has the given name. */
    private static Fragment page(FragmentActivity activity, String name) {
        // The support fragment manager can return null or a list with null slots, so both cases
        // are handled before matching.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments != null ? fragments : new ArrayList<Fragment>()) {
            // A page whose view is dropped or that is detached counts as absent. This lets the
            // tests wait for the pager to let go of a page. The match is by the name of the
            // Classify stored under "extra.classify" in the fragment arguments.
            if (fragment != null && fragment.getView() != null && !fragment.isDetached()
                    && name.equals(((Classify) fragment.getArguments().getParcelable("extra.classify")).getName())) {
                return fragment;
            }
        }
        return null;
    }

    /** Waits until a page is on screen and its list holds the given number of stories. */
    private static RecyclerView waitForRows(FragmentActivity activity, String name, int count) {
        // The page is looked up again on each check and once more on return, because the pager can
        // drop and remake a page's view while the test waits.
        waitFor(() -> page(activity, name) != null && rows(list(page(activity, name))) == count);
        return list(page(activity, name));
    }

    /** Waits until a page is on screen with stories, then pages its list to the end. */
    private RecyclerView allRows(FragmentActivity activity, String name) {
        // Waits for the first stories before paging, so pageToTheEnd starts from a loaded list
        // rather than an empty adapter.
        waitFor(() -> page(activity, name) != null && rows(list(page(activity, name))) > 0);
        RecyclerView list = list(page(activity, name));
        pageToTheEnd(list);
        return list;
    }

    private static String storyTitle(RecyclerView list, int position) {
        // Positions off screen have no bound holder, so the test scrolls and checks again until
        // the holder for that position exists.
        waitFor(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_story_name);
    }

    private static void settle() {
        // Holds for at least 500 ms of wall clock time, for example end = now + 500. Any late
        // answer then has time to change the list before a row count is checked, so a second copy
        // of the rows would show up.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private WorkDetailActivity openDetail(int storyId, int type) {
        // Uses the same "WORK" and "type" extras that the home screen's story tap is asserted to
        // send.
        return open(new Intent(app, WorkDetailActivity.class).putExtra("WORK", storyId).putExtra("type", type));
    }

    private static int chapterRows(ListView chapters) {
        // Example: a count of 4 with one header and one footer gives 2 chapter rows.
        return chapters.getCount() - chapters.getHeaderViewsCount() - chapters.getFooterViewsCount();
    }

    private static String chapterTitle(ListView chapters, int row) {
        // Shifts the row by the header count, so row 0 is the first chapter rather than the
        // header.
        return ((ChapterBean) chapters.getItemAtPosition(chapters.getHeaderViewsCount() + row)).getTitle();
    }

    /** The chapters in the story's cache file, or null while it is missing or being written. */
    private static ChapterList cachedChapters(int storyId) {
        // Any runtime exception while reading or parsing is treated as the file not being ready,
        // so a waitFor using this keeps checking instead of failing.
        try {
            return new Gson().fromJson(FileUtils.readChapterFile(storyId), ChapterList.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean likedOnServer(int storyId) {
        // Reads the like list from the server; a story counts as liked when the id collection of
        // any entry contains it.
        LikeList likes = call(l -> StoryApi.fetchLikeList(l));
        for (LikeList.LikeBean bean : likes.storys) {
            if (bean.id.contains(storyId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean favouriteOnServer(int storyId) {
        // Reads the server's favourite list with the arguments the tests use and looks for a work
        // with the given story id.
        WorkList favourites = call(l -> StoryApi.fetchWorkList(l, 2, 5, 20, 1));
        for (Work work : favourites.storys) {
            if (work.getStory_id() == storyId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeSectionsOpenTheirStoriesAndSeeMorePagesToTheEnd() {
        MainActivity main = openMain();
        RecyclerView sections = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Waits until the first section is bound, since the sections arrive from the server after
        // the screen opens.
        waitFor(() -> sections.findViewHolderForAdapterPosition(0) != null);
        // The home page has three sections, and the first one is titled "Latest updates".
        assertEquals(3, sections.getAdapter().getItemCount());
        View latest = sections.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Latest updates", text(latest, R.id.tv_title));

        // Tapping the first story in that section starts the detail page for story 203 with type
        // 2.
        tap(((ViewGroup) latest.findViewById(R.id.list_work)).getChildAt(0));
        Intent detail = next(main);
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(203, detail.getIntExtra("WORK", -1));
        assertEquals(2, detail.getIntExtra("type", -1));

        tap(latest.findViewById(R.id.rl_see_more));
        // The see-more screen opened from the section keeps the section's title.
        SeeMoreActivity more = open(next(main));
        assertEquals("Latest updates", text(more.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = (RecyclerView) more.findViewById(R.id.recycler_view);
        // eight comics: the second page is short and ends the paging
        pageToTheEnd(list);
        assertEquals(8, rows(list));
        // Reaching the end also leaves the reader_next_none toast as the last toast shown.
        assertEquals(string(R.string.reader_next_none), toast());
    }

    @Test
    public void seeMoreRetriedAfterNoNetworkHidesTheErrorView() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The section is read from the server's home page, item 1, while the network is still on.
        // It is then passed to the screen as the "works" extra.
        Works section = AppTestSupport.<HomeData>call(l -> StoryApi.fetchHomePage(l, 1)).getItems().get(1);
        // With no active network, the screen opens straight into its error state with the retry
        // button shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SeeMoreActivity more = open(new Intent(app, SeeMoreActivity.class).putExtra("works", section).putExtra("type", 1));
        View error = more.findViewById(R.id.btn_retry);
        assertTrue(shown(error));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is back before the click, so the retry loads the section's three stories and
        // hides the error view.
        error.performClick();
        RecyclerView list = (RecyclerView) more.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 3);
        assertFalse(shown(error));
        assertEquals("Summer at Pell Harbour", storyTitle(list, 0));
    }

    @Test
    public void categoriesShowTheirStoriesAndTheGridOrATagPicksTheTab() {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.rl_classify));
        ClassifyActivity classify = open(next(main));
        ViewPager pager = (ViewPager) classify.findViewById(R.id.viewpager);
        // The Action page holds seven stories after paging to the end, and the pager has three
        // category tabs.
        RecyclerView action = allRows(classify, "Action");
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(7, rows(action));

        tap(classify.findViewById(R.id.rv_add));
        // The add button starts the selection screen for a result, and Robolectric records that
        // request.
        ShadowActivity.IntentForResult request = shadowOf(classify).getNextStartedActivityForResult();
        ClassifySelectionActivity selection = open(request.intent);
        RecyclerView grid = (RecyclerView) selection.findViewById(R.id.selection_list);
        waitFor(() -> grid.getChildCount() == 3);
        // The grid marks the current tab, Action at index 0, as selected; the third cell is
        // Fantasy.
        assertTrue(grid.getChildAt(0).findViewById(R.id.tv_classify).isSelected());
        assertEquals("Fantasy", text(grid.getChildAt(2), R.id.tv_classify));
        tap(grid.getChildAt(2));
        // Picking a cell finishes the selection screen at once.
        assertTrue(selection.isFinishing());
        // Robolectric does not pass results between activities by itself, so the selection's
        // result code and intent are handed to the category screen here.
        shadowOf(classify).receiveResult(request.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        // The result moves the pager to Fantasy at index 2, whose page holds one story.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("The Dragon's Accountant", storyTitle(waitForRows(classify, "Fantasy", 1), 0));

        // a tag on the story page opens its category
        WorkDetailActivity detail = openDetail(202, 2);
        ViewGroup tags = (ViewGroup) detail.findViewById(R.id.tabs_classify);
        // The detail page of story 202 shows two category tags, and the second one is Comedy.
        waitFor(() -> tags.getChildCount() == 2);
        tap(tags.getChildAt(1));
        Intent byTag = next(detail);
        // The tag's intent carries the category name in the "classify" extra, and the category
        // screen opens on that tab, index 1, with its two stories.
        assertEquals("Comedy", byTag.getStringExtra("classify"));
        ClassifyActivity comedy = open(byTag);
        waitForRows(comedy, "Comedy", 2);
        assertEquals(1, ((ViewPager) comedy.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aCategoryPageRetriesAfterNoNetworkAndKeepsOneCopyOfItsRows() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is switched off before the screen opens, so the Action page's first load
        // fails and shows its retry button.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ClassifyActivity classify = open(new Intent(app, ClassifyActivity.class).putExtra("type", 2));
        // The page is created by the pager after the screen opens, so the test waits for both the
        // page and its retry button.
        waitFor(() -> page(classify, "Action") != null && shown(page(classify, "Action").getView().findViewById(R.id.btn_retry)));
        View error = page(classify, "Action").getView().findViewById(R.id.btn_retry);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        error.performClick();
        // After the retry, paging to the end gives seven stories and the error view is hidden.
        assertEquals(7, rows(allRows(classify, "Action")));
        assertFalse(shown(error));

        // leaving the page drops its view; coming back loads the first page again
        ViewPager pager = (ViewPager) classify.findViewById(R.id.viewpager);
        // Jumping two tabs away without animation lets the pager drop the Action page's view, and
        // page() then returns null for it.
        pager.setCurrentItem(2, false);
        waitFor(() -> page(classify, "Action") == null);
        pager.setCurrentItem(0, false);
        allRows(classify, "Action");
        settle();
        // After the page is remade and paged to the end, a short wait follows; the count must
        // still be seven. Rows added twice by the old and new loads would make it larger.
        assertEquals(7, rows(list(page(classify, "Action"))));
    }

    @Test
    public void aNewIntentLoadsTheCategoriesOfItsType() {
        ActivityController<ClassifyActivity> controller = Robolectric.buildActivity(ClassifyActivity.class,
                new Intent(app, ClassifyActivity.class).putExtra("type", 2)).setup();
        ClassifyActivity classify = controller.get();
        allRows(classify, "Action");

        // The new intent asks for type 1 with Mystery selected. The same activity reloads its
        // tabs, moves to index 1, and lists Mystery's two stories, "The Lantern Keeper" first.
        controller.newIntent(new Intent(app, ClassifyActivity.class).putExtra("type", 1).putExtra("classify", "Mystery"));
        RecyclerView mystery = waitForRows(classify, "Mystery", 2);
        assertEquals(1, ((ViewPager) classify.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("The Lantern Keeper", storyTitle(mystery, 0));
    }

    @Test
    public void searchFindsByNameKeepsTheHistoryAndRefusesABlankKeyword() {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.search_edit));
        // The starting intent is kept so that later visits can open the search screen again and
        // check its stored history.
        Intent started = next(main);
        SearchActivity search = open(started);
        EditText box = (EditText) search.findViewById(R.id.search_edit);
        View results = search.findViewById(R.id.ll_result_search);
        // A keyword of two spaces is refused like an empty one: the hint toast is shown and the
        // results stay hidden.
        box.setText("  ");
        tap(search.findViewById(R.id.rv_search));
        assertEquals(string(R.string.hint_search), toast());
        assertFalse(shown(results));

        box.setText("dragon");
        tap(search.findViewById(R.id.rv_search));
        assertTrue(shown(results));
        // The results page named by the main_tab_cartoon string holds the single match for
        // "dragon".
        assertEquals("The Dragon's Accountant", storyTitle(waitForRows(search, string(R.string.main_tab_cartoon), 1), 0));

        // the next visit offers the keyword again
        SearchActivity again = open(started);
        RecyclerView history = (RecyclerView) again.findViewById(R.id.search_history_list);
        // Position 0 of the history list is a head row carrying the clear-all button, so the saved
        // keyword sits at position 1, for a total of two items.
        waitFor(() -> history.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("dragon", text(history.findViewHolderForAdapterPosition(1).itemView, R.id.tv_item_search_history));
        // Tapping a history row puts its keyword in the box and runs the search again, which shows
        // the same one result.
        tap(history.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("dragon", ((EditText) again.findViewById(R.id.search_edit)).getText().toString());
        waitForRows(again, string(R.string.main_tab_cartoon), 1);

        // typing shows the history, where it can be cleared for good
        ((EditText) again.findViewById(R.id.search_edit)).setText("d");
        waitFor(() -> history.findViewHolderForAdapterPosition(0) != null);
        // Clearing leaves only the head row. A fresh visit also shows one item, so the keyword was
        // removed from storage as well as from the list.
        tap(history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_clear_all));
        assertEquals(1, history.getAdapter().getItemCount());
        SearchActivity third = open(started);
        assertEquals(1, ((RecyclerView) third.findViewById(R.id.search_history_list)).getAdapter().getItemCount());
    }

    @Test
    public void aSearchPageWhoseViewIsMadeAgainShowsItsResultsOnce() {
        // Opens search directly with the intent the activity builds, with type 2.
        SearchActivity search = open(SearchActivity.createSearchIntent(app, 2));
        ((EditText) search.findViewById(R.id.search_edit)).setText("er");
        tap(search.findViewById(R.id.rv_search));
        String comics = string(R.string.main_tab_cartoon);
        // The keyword "er" matches three comics on the first page.
        waitForRows(search, comics, 3);

        // the pager drops the page's view and makes it again, which searches its first page anew;
        // a frame lays the new view out before the answer comes
        Fragment page = page(search, comics);
        // commitNow runs each transaction at once, so the page's view is dropped and then made
        // again before the next line.
        search.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        search.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        View window = search.getWindow().getDecorView();
        // Measures and lays out the window with exact specs at its current size, so the remade
        // list gets bounds and can bind rows.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        RecyclerView list = list(page);
        settle();
        // After the wait, the list must hold the three results once, in their order from "Skyline
        // Couriers" to "The Last Sprinter".
        assertEquals(3, rows(list));
        assertEquals("Skyline Couriers", storyTitle(list, 0));
        assertEquals("The Last Sprinter", storyTitle(list, 2));
    }

    @Test
    public void storyDetailLikesTogglesTheFavouriteAndFetchesOnlyNewChapters() {
        WorkDetailActivity detail = openDetail(202, 2);
        ListView chapters = (ListView) detail.findViewById(R.id.listView);
        // Story 202 has two chapters, loaded after the page opens.
        waitFor(() -> chapterRows(chapters) == 2);
        LocalDataStore store = MyApplication.getInstance().getLocalDataStore();

        // the summary is cut at five lines and grows past them when expanded
        TextView summary = (TextView) detail.findViewById(R.id.tv_expand_text_content);
        View expand = detail.findViewById(R.id.tv_expand_text_btn);
        // The expand button appears only after the summary is laid out, so the test waits for it
        // before counting lines.
        waitFor(() -> shown(expand));
        assertEquals(5, summary.getLineCount());
        tap(expand);
        settle();
        assertTrue(summary.getLineCount() > 5);

        // the list comes newest first, and the order label says so until it is toggled
        TextView order = (TextView) detail.findViewById(R.id.tv_order);
        assertEquals(string(R.string.order_negative), order.getText().toString());
        // With two chapters, newest first puts "Missing Coin" at row 0. Toggling reverses the
        // list, puts "Hired" first and switches the label to order_positive.
        assertEquals("Missing Coin", chapterTitle(chapters, 0));
        tap(order);
        assertEquals(string(R.string.order_positive), order.getText().toString());
        assertEquals("Hired", chapterTitle(chapters, 0));

        TextView like = (TextView) detail.findViewById(R.id.tv_like);
        // The like count is read from the label. One tap adds exactly one, disables the button,
        // marks the story liked in the local store, and soon appears in the server's like list.
        int likes = Integer.parseInt(like.getText().toString());
        tap(like);
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        assertFalse(like.isEnabled());
        assertTrue(store.isLiked(202));
        waitFor(() -> likedOnServer(202));

        TextView collect = (TextView) detail.findViewById(R.id.tv_collect);
        // Each tap on collect switches the label, the local store and the server's favourite list
        // together, first on and then off again.
        tap(collect);
        assertEquals(string(R.string.collected), collect.getText().toString());
        assertTrue(store.isCollected(202));
        waitFor(() -> favouriteOnServer(202));
        tap(collect);
        assertEquals(string(R.string.collect), collect.getText().toString());
        assertFalse(store.isCollected(202));
        waitFor(() -> !favouriteOnServer(202));

        // the cached file is shown again and only the chapter it lacks is fetched
        waitFor(() -> cachedChapters(202) != null && cachedChapters(202).getChapters().size() == 2);
        ChapterList cached = cachedChapters(202);
        // The chapter with index 2 is removed from the cache file and the other chapter is
        // renamed, so the test can tell which rows come from the file.
        cached.getChapters().removeIf(chapter -> chapter.getChapter_index() == 2);
        cached.getChapters().get(0).setTitle("Hired (cached)");
        FileUtils.saveChapterFile(new Gson().toJson(cached), 202);
        ListView again = (ListView) openDetail(202, 2).findViewById(R.id.listView);
        // Reopening shows two rows. "Missing Coin" is fetched because the file lacks it, while
        // "Hired (cached)" keeps its cached title, so that chapter was not fetched again.
        waitFor(() -> chapterRows(again) == 2);
        assertEquals("Missing Coin", chapterTitle(again, 0));
        assertEquals("Hired (cached)", chapterTitle(again, 1));
    }

    @Test
    public void readTappedBeforeTheStoryLoadsOpensNothing() {
        // Story 999 does not load, so the read button starts nothing.
        WorkDetailActivity detail = openDetail(999, 2);
        tap(detail.findViewById(R.id.tv_read));
        assertNull(next(detail));
    }

    @Test
    public void likeCollectAndUploaderOfAStoryThatDidNotLoadDoNothing() {
        WorkDetailActivity detail = openDetail(999, 2);
        // None of these taps starts an activity, and the story is not added to the local
        // favourites.
        tap(detail.findViewById(R.id.tv_like));
        tap(detail.findViewById(R.id.tv_collect));
        tap(detail.findViewById(R.id.ll_uploader_info));
        assertNull(next(detail));
        assertFalse(MyApplication.getInstance().getLocalDataStore().isCollected(999));
    }

    @Test
    public void aCatalogPickSendsTheReaderToThatChapter() {
        // Story 101 with type 1 has three chapters, and reading starts the reader on one of them.
        WorkDetailActivity detail = openDetail(101, 1);
        ListView chapters = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> chapterRows(chapters) == 3);
        tap(detail.findViewById(R.id.tv_read));
        Activity reader = open(next(detail));
        // The reader is ready once no dialog is showing and the chapter title is filled in.
        waitFor(() -> (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
                && !text(reader.getWindow().getDecorView(), R.id.reader_chapter_title).isEmpty());
        String current = text(reader.getWindow().getDecorView(), R.id.reader_chapter_title);

        tap(reader.findViewById(R.id.tv_catalog));
        ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
        CatalogActivity catalog = open(request.intent);
        RecyclerView rows = (RecyclerView) catalog.findViewById(R.id.list_catalog);
        waitFor(() -> rows.getChildCount() == 3);
        View pick = null;
        // Keeps the last of the three rows whose title differs from the chapter being read. With
        // one current row, this picks one of the other two.
        for (int i = 0; i < 3; i++) {
            if (!current.equals(text(rows.getChildAt(i), R.id.tv_title_catalog))) {
                pick = rows.getChildAt(i);
            }
        }
        String picked = text(pick, R.id.tv_title_catalog);
        tap(pick);
        assertTrue(catalog.isFinishing());
        // Picking a row finishes the catalog with RESULT_OK. That result is passed to the reader
        // by hand, and the reader then shows the picked chapter's title.
        assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());
        shadowOf(reader).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
        waitFor(() -> picked.equals(text(reader.getWindow().getDecorView(), R.id.reader_chapter_title)));

        // leaving the catalog without a pick answers no result
        tap(reader.findViewById(R.id.tv_catalog));
        CatalogActivity unused = open(shadowOf(reader).getNextStartedActivityForResult().intent);
        // Going back from the catalog without a pick leaves the result code at RESULT_CANCELED.
        tap(unused.findViewById(R.id.iv_back));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unused).getResultCode());
    }
}
