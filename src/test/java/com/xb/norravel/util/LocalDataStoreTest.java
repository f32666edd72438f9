/*
 * Tests LocalDataStore on its own: favourites, history and likes are kept per user, with the
 * install id from getAppsFlyerId for the guest, and adding a story again for the same user
 * replaces its row. The other tests cover empty deletes and the caps of 100 favourites per type
 * and of 100 history rows, where the oldest row goes and the server or the history sync service is
 * told. They also cover which favourites count as pending. The current user is switched through
 * ObjectStore.saveUserInfo, with null giving back the guest's rows.
 */
package com.xb.norravel.util;

import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.xb.norravel.AppTestSupport;
import com.norravel.model.Collection;
import com.norravel.model.History;
import com.norravel.model.Like;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {
    private final LocalDataStore store = MyApplication.getInstance().getLocalDataStore();
    private final String guest = MyApplication.getAppsFlyerId();

    private static Collection collection(int storyId, int type, long time, String user) {
        // The same time goes into two fields of the row, and the authors list lets the first test
        // check that it survives the store.
        return new Collection(null, storyId, type, time, Arrays.asList("Ann", "Bo"), null, null, null, "t", null, 1,
                null, 3, null, time, 0, 0, false, 0, 0, false, user);
    }

    private static History history(int storyId, long time, int readChapter, String user) {
        // The read chapter fills two fields: the chapter itself and a value of ten times it, which
        // getReadingState returns.
        return new History(null, storyId, 1, time, "t", null, null, null, null, null, 1, null, 3, 0, 0, false,
                readChapter, "c", readChapter * 10, user);
    }

    private static List<Integer> ids(List<?> rows) {
        List<Integer> ids = new ArrayList<>();
        for (Object row : rows) {
            ids.add(row instanceof History ? ((History) row).getStoryId() : ((Collection) row).getStoryId());
        }
        return ids;
    }

    @Test
    public void rowsAreKeptApartPerUserTheGuestUsesTheInstallIdAndAStoryStoredAgainReplacesItsRow() {
        String[] users = {guest, "fb-1", guest};
        for (int i = 0; i < users.length; i++) {
            // Stories run 101, 102, 101, so the guest stores 101 twice (i = 0 and 2) and fb-1
            // stores 102.
            int story = i == 1 ? 102 : 101;
            Collection collection = collection(story, 1, i, users[i]);
            collection.setTitle("t" + i);
            store.addCollection(collection);
            store.addHistory(history(story, i, i + 1, users[i]));
            store.addLike(new Like(null, story, users[i]));
        }
        List<Collection> collections = store.getCollectList(1);
        assertEquals(Arrays.asList(101), ids(collections));
        // The second row for 101 replaced the first, so one row is left and it has the title t2.
        assertEquals("t2", collections.get(0).getTitle());
        assertEquals(Arrays.asList("Ann", "Bo"), collections.get(0).getAuthors());
        assertEquals(Arrays.asList(101), ids(store.getHistoryList()));
        // Row i = 2 has read chapter 3, so the helper's ten-times field gives 30 and the result
        // reads {3, 30, 30}.
        assertArrayEquals(new int[]{3, 30, 30}, store.getReadingState(101, 3));
        assertTrue(store.isLiked(101) && !store.isLiked(102));

        UserInfo user = new UserInfo();
        user.setUserId("fb-1");
        // Saving fb-1 as the user switches every read to fb-1's rows.
        ObjectStore.saveUserInfo(user);
        assertEquals(Arrays.asList(102), ids(store.getCollectList(1)));
        assertTrue(store.isLiked(102) && !store.isLiked(101));
        // The deletes name both stories, but with fb-1 signed in only its own rows go, as the
        // guest's 101 shows afterwards.
        store.deleteFavorites(Arrays.asList(101, 102));
        store.deleteHistory(Arrays.asList(101, 102));
        assertTrue(store.getCollectList(1).isEmpty() && store.getHistoryList().isEmpty());

        ObjectStore.saveUserInfo(null);
        assertEquals(Arrays.asList(101), ids(store.getCollectList(1)));
        assertEquals(Arrays.asList(101), ids(store.getHistoryList()));
    }

    @Test
    public void deletesOfAnEmptySelectionKeepEveryRow() {
        store.addCollection(collection(101, 1, 1, guest));
        store.addHistory(history(101, 1, 1, guest));
        // Empty selections must delete nothing rather than every row.
        store.deleteFavorites(new ArrayList<>());
        store.deleteHistory(new ArrayList<>());
        assertEquals(Arrays.asList(101), ids(store.getCollectList(1)));
        assertEquals(Arrays.asList(101), ids(store.getHistoryList()));
    }

    private List<Integer> serverFavourites() {
        // The like list's group at index 2 is read, where the three stories sent with
        // updateFavoriteAction(l, 1, 2, ...) in the cap test appear.
        return AppTestSupport.call(StoryApi::fetchLikeList).storys.get(2).id;
    }

    @Test
    public void favouritesPastTheCapDropTheOldestByCollectTimeAndTellTheServer() {
        for (int id = 101; id <= 103; id++) {
            int story = id;
            AppTestSupport.<EmptyResult>call(l -> StoryApi.updateFavoriteAction(l, 1, 2, story));
        }
        store.addCollection(collection(201, 2, 0, guest));
        store.addCollection(collection(102, 1, 2, guest));
        // Story 102 (time 2) plus 99 rows with times 100 to 198 make 100 novel favourites; adding
        // 101 with time 1 makes 101, and the oldest, 101 itself, is dropped while 102 stays.
        for (int i = 0; i < 99; i++) {
            store.addCollection(collection(1000 + i, 1, 100 + i, guest));
        }
        store.addCollection(collection(101, 1, 1, guest));

        List<Integer> kept = ids(store.getCollectList(1));
        assertEquals(100, kept.size());
        assertTrue(kept.contains(102) && !kept.contains(101));
        // The comic 201 at time 0 is older but stays, since the cap counts each type apart.
        assertEquals(Arrays.asList(201), ids(store.getCollectList(2)));
        // The server then loses 101 and keeps 102 and 103.
        waitFor(() -> serverFavourites().equals(Arrays.asList(102, 103)));
    }

    @Test
    public void historyPastTheCapDropsTheOldestAndStartsTheUpload() {
        // Earlier started services are cleared so the checks below see only what these adds start.
        shadowOf(MyApplication.getInstance()).clearStartedServices();
        store.addHistory(history(1, 500, 1, guest));
        for (int i = 2; i <= 100; i++) {
            store.addHistory(history(i, i, 1, guest));
        }
        // The 100 guest rows are at the cap; a row of fb-1 does not count toward it, so no service
        // starts yet.
        store.addHistory(history(101, 0, 0, "fb-1"));
        assertNull(shadowOf(MyApplication.getInstance()).getNextStartedService());

        // The 101st guest row drops the oldest, story 2 at time 2 (story 1 has 500), and starts
        // the history sync; the list then runs newest first: 101 (1000), 1 (500), 100 (100).
        store.addHistory(history(101, 1000, 1, guest));
        assertEquals("action.sync_history_list", shadowOf(MyApplication.getInstance()).getNextStartedService().getAction());
        List<Integer> kept = ids(store.getHistoryList());
        assertEquals(100, kept.size());
        assertEquals(Arrays.asList(101, 1, 100), kept.subList(0, 3));
        assertFalse(kept.contains(2));
    }

    @Test
    public void pendingFavouritesAreTheUnreadOnesWithNewChaptersAndHistoryNeedsAReadChapter() {
        // Only 101 qualifies: 102 has no new chapters, 103 is read, 201 is a comic and 104 belongs
        // to fb-1.
        int[][] rows = {{101, 1, 2}, {102, 1, 0}, {103, 1, 3}, {201, 2, 1}, {104, 1, 2}}; // story, type, new chapters
        for (int[] row : rows) {
            Collection collection = collection(row[0], row[1], 1, row[0] == 104 ? "fb-1" : guest);
            collection.setAddNum(row[2]);
            collection.setIsRead(row[0] == 103);
            store.addCollection(collection);
        }
        // History of 101 with read chapter 0 is left out of the list, while 102 with chapter 1 is
        // listed.
        store.addHistory(history(101, 1, 0, guest));
        store.addHistory(history(102, 2, 1, guest));
        assertEquals(Arrays.asList(101), ids(store.getPendingCollections(1)));
        assertEquals(Arrays.asList(102), ids(store.getHistoryList()));
    }
}
