/*
 * Calls StoryApi requests against the shared local StoryServer and checks the results: device and
 * user sign-up, home and category data, story and chapter queries with paging, favourites,
 * history, feedback, and how failures are reported. AppTestSupport.call gives back a request's
 * parsed result and AppTestSupport.failure the error code it ended with. Each test therefore reads
 * as a request followed by the expected value. The expected values depend on the data the server
 * holds, such as stories 101 to 103 and 201 to 203. State persists between calls on the server, as
 * the repeated device registration shows.
 */
package com.xb.norravel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xb.norravel.AppTestSupport;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.CategoryList;
import com.xb.norravel.net.bean.ChapterList;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.HomeData;
import com.xb.norravel.net.bean.LikeList;
import com.xb.norravel.net.bean.LoginBean;
import com.xb.norravel.net.bean.NovelContent;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storyserver.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class StoryApiTest {
    /** Started before StoryApi reads its base URL. */
    private static final StoryServer SERVER = AppTestSupport.SERVER;

    /**
     * Reduces a list to its story ids, so both order and membership are compared in one assertion.
     */
    private static List<Integer> ids(WorkList list) {
        List<Integer> ids = new ArrayList<>();
        for (Work work : list.storys) {
            ids.add(work.getStory_id());
        }
        return ids;
    }

    @Test
    public void registerThenLoginWithTheIssuedCookieAndAStaleOneIsRefused() {
        // The first registration answers 2 and a repeat for the same device answers 1.
        assertEquals(2, AppTestSupport.call(StoryApi::registerDevice).getData().getLogin_or_reg());
        assertEquals(1, AppTestSupport.call(StoryApi::registerDevice).getData().getLogin_or_reg());

        UserInfo user = new UserInfo();
        // nanoTime keeps the user id new on every run, so the sign-up call below meets an unknown
        // user and answers 2.
        user.setUserId("fb-" + System.nanoTime());
        user.setUserName("Reader");
        ObjectStore.saveUserInfo(user);
        LoginBean login = AppTestSupport.call(StoryApi::registerFacebookUser);
        assertEquals(2, login.getData().getLogin_or_reg());
        // The issued cookie becomes the login token, and a call with it succeeds.
        AppPreferences.setLoginToken(login.getData().getCookie());
        AppTestSupport.<LoginBean>call(l -> StoryApi.uploadPushToken(l, "push-1"));
        // A token the server never issued makes the next request fail with code 101.
        AppPreferences.setLoginToken("stale");
        assertEquals(101, AppTestSupport.<CategoryList>failure(l -> StoryApi.fetchCategories(l, 1)));
    }

    @Test
    public void homeCategoriesAuditingAndVersion() {
        Work newest = AppTestSupport.<HomeData>call(l -> StoryApi.fetchHomePage(l, 2)).getItems().get(0).getStorys().get(0);
        // The first story of the first home section is story 203, of type 2.
        assertEquals("2 203", newest.getStory_type() + " " + newest.getStory_id());
        assertEquals("Mystery", AppTestSupport.<CategoryList>call(l -> StoryApi.fetchCategories(l, 1)).category.get(1).name);
        assertEquals(0, AppTestSupport.call(StoryApi::checkAuditing).isAuditing());
        assertTrue(AppTestSupport.call(StoryApi::checkAppVersion).getUrl().endsWith("/norravel-1.0.1.apk"));
    }

    @Test
    public void storyQueriesByNameCategoryPageAndIds() {
        assertEquals(Arrays.asList(103), ids(AppTestSupport.call(l -> StoryApi.searchWorksByName(l, 1, "salt", 1))));
        // Searching type 2 under the Comedy category returns stories 201 and 202, in that order.
        assertEquals(Arrays.asList(201, 202), ids(AppTestSupport.call(l -> StoryApi.searchWorks(l, 2, 1, "Comedy", null, 6, 1))));
        // Three stories come back two per page: page 1 holds 102 then 101, page 2 holds only 103,
        // and page 3 lies past the end and fails with 1002.
        assertEquals(Arrays.asList(102, 101), ids(AppTestSupport.call(l -> StoryApi.fetchWorkList(l, 1, 3, 2, 1))));
        assertEquals(Arrays.asList(103), ids(AppTestSupport.call(l -> StoryApi.fetchWorkList(l, 1, 3, 2, 2))));
        assertEquals(1002, AppTestSupport.<WorkList>failure(l -> StoryApi.fetchWorkList(l, 1, 3, 2, 3)));
        // Stories come back in the order their ids were requested, not sorted by id.
        assertEquals(Arrays.asList(203, 101), ids(AppTestSupport.call(l -> StoryApi.fetchStoriesByIds(l, Arrays.asList(203, 101)))));
    }

    @Test
    public void chapterListsPageInOrderAndDetailsCarryTextOrImages() {
        // Story 103's chapters are listed newest first, three per page. Page 1 starts at chapter 4
        // (4, 3, 2), and page 2 starts at chapter 1.
        ChapterList newest = AppTestSupport.call(l -> StoryApi.fetchChapterList(l, 1, 103, 1, 3, 1));
        assertEquals(4, newest.getChapters().get(0).getChapter_index());
        ChapterList last = AppTestSupport.call(l -> StoryApi.fetchChapterList(l, 1, 103, 2, 3, 1));
        assertEquals(1, last.getChapters().get(0).getChapter_index());

        NovelContent text = AppTestSupport.call(l -> StoryApi.fetchChapterDetail(l, 101, 2, 1));
        assertEquals("Oil and Ash", text.getChapterTitle());
        assertTrue(text.getElements().get(0).getContent().startsWith("The lantern held no oil"));
        // The story 201 chapter comes back as four image elements whose contents end in
        // story/chapter/page paths.
        NovelContent pages = AppTestSupport.call(l -> StoryApi.fetchCartoonChapter(l, 201, 2, 1));
        assertEquals(4, pages.getElements().size());
        assertTrue(pages.getElements().get(3).getContent().endsWith("/201/2/4.png"));
        // Asking fetchChapterDetail for story 201, whose chapters come through
        // fetchCartoonChapter, fails with code 2.
        assertEquals(2, AppTestSupport.<NovelContent>failure(l -> StoryApi.fetchChapterDetail(l, 201, 1, 1)));
    }

    @Test
    public void favouritesLikesAndHistoryAreKeptForTheGuest() {
        // Favourite actions with 1 and 2 in the second argument put stories into separate lists.
        // The like list below holds 202 under key 1 and 201 and 203 under key 3.
        AppTestSupport.<EmptyResult>call(l -> StoryApi.updateFavoriteAction(l, 2, 1, 202));
        AppTestSupport.<EmptyResult>call(l -> StoryApi.updateFavoriteAction(l, 2, 2, 201));
        AppTestSupport.<EmptyResult>call(l -> StoryApi.updateFavoriteAction(l, 2, 2, 203));
        LikeList likes = AppTestSupport.call(StoryApi::fetchLikeList);
        assertEquals(Arrays.asList(202), likes.storys.get(1).id);
        assertEquals(Arrays.asList(201, 203), likes.storys.get(3).id);
        // updateFavorites with these arguments removes both ids, leaving list 3 empty.
        AppTestSupport.<EmptyResult>call(l -> StoryApi.updateFavorites(l, 2, 3, new Integer[]{201, 203}));
        assertTrue(AppTestSupport.call(StoryApi::fetchLikeList).storys.get(3).id.isEmpty());

        // History is sent as a JSON array string, and fetchHistory returns the same fields back.
        AppTestSupport.<EmptyResult>call(l -> StoryApi.recordHistory(l, "[{\"storyId\":101,\"time\":5,\"readChapter\":2}]"));
        assertTrue(AppTestSupport.call(StoryApi::fetchHistory).contains("\"storyId\":101,\"time\":5,\"readChapter\":2"));
    }

    @Test
    public void feedbackIsReceivedAndAnEmptyOneRefused() {
        AppTestSupport.<EmptyResult>call(l -> StoryApi.submitFeedback(l, null, "Pages load slowly", "me@example.com", 1));
        List<?> received = SERVER.feedback();
        assertTrue(received.get(received.size() - 1).toString().contains("\"feedback\":\"Pages load slowly\""));
        // A description of only a space is refused with code 1.
        assertEquals(1, AppTestSupport.<EmptyResult>failure(l -> StoryApi.submitFeedback(l, null, " ", "me@example.com", 1)));
    }

    @Test
    public void aStoppedServerIsANetworkError() throws Exception {
        // Starting and then stopping a server yields an address with nothing listening on it.
        StoryServer stopped = StoryServer.start();
        String url = stopped.baseUrl();
        stopped.stop();
        String base = ReflectionHelpers.getStaticField(StoryApi.class, "storyUrl");
        // Pointing storyUrl at that dead address makes the request fail at connection with -1001.
        // The finally block restores the real URL so later tests still reach SERVER.
        ReflectionHelpers.setStaticField(StoryApi.class, "storyUrl", url);
        try {
            assertEquals(-1001, AppTestSupport.<CategoryList>failure(l -> StoryApi.fetchCategories(l, 1)));
        } finally {
            ReflectionHelpers.setStaticField(StoryApi.class, "storyUrl", base);
        }
    }
}
