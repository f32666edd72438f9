/*
 * Checks signing in from the personal tab: tapping the user name opens a LoginDialog, and tapping
 * the dialog's content signs in. The first login registers a new user and keeps the guest's
 * favourite and history under that user, with the favourite listed once on the server. A later
 * login on an empty store pulls back the server's favourites but no history, and its loading
 * dialog hides whether the like list has entries, is empty or fails. A failed registration leaves
 * the user signed out with a toast, and the serve helper swaps one server call's reply and counts
 * how often it is asked.
 */
package com.xb.norravel.ui.fragment;

import static com.xb.norravel.AppTestSupport.tap;
import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static com.xb.norravel.AppTestSupport.later;
import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.serve;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norravel.model.Collection;
import com.norravel.model.History;
import com.xb.norravel.AppTestSupport;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.LikeList;
import com.xb.norravel.ui.activity.MainActivity;
import com.xb.norravel.util.LocalDataStore;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.view.dialog.LoginDialog;
import com.xb.novelcomics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Signs in through the sign-in stand-in, whose one account the story server stand-in keeps for the
 * whole run: only the first test here may register it with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    /** The click guard keeps the time of the last tap of an earlier test, on a clock that starts anew. */
    @Before
    public void setUp() {
        forgetEarlierTaps();
    }

    private static void login(MainActivity main) {
        tapLogin(main);
        // The login counts as done only once both the saved user info and the login token are
        // there.
        waitFor(() -> ObjectStore.getUserInfo() != null && AppPreferences.getLoginToken() != null);
    }

    private static void tapLogin(MainActivity main) {
        tap(main.findViewById(R.id.tv_user_name));
        Dialog login = null;
        // The loop keeps the last LoginDialog among the shown dialogs, so in a test that signs in
        // several times the newest dialog is the one tapped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            login = dialog instanceof LoginDialog ? dialog : login;
        }
        assertTrue(login.isShowing());
        // The first child of the dialog's content view is the view whose tap signs in.
        tap(((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0));
    }


    @Test
    public void loginRegistersANewUserWithTheGuestsRowsAndALaterLoginPullsTheServersRows() {
        AppPreferences.setShowWelcome(false);
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> AppPreferences.getAuditing() == 0);
        // as a guest: a favourite comic, on the server too, and a novel read to chapter 2
        LocalDataStore store = MyApplication.getInstance().getLocalDataStore();
        String guest = MyApplication.getAppsFlyerId();
        store.addCollection(new Collection(null, 201, 2, 1L, new ArrayList<>(), new ArrayList<>(), "", "",
                "Robot Rumble Academy", "", 1, "", 3, "", 0L, 3, 0, true, 0, 0, false, guest));
        // Story 201 is put in the server's favourites before the login, so the test can check
        // afterwards that it is listed once.
        AppTestSupport.<EmptyResult>call(l -> StoryApi.updateFavoriteAction(l, 2, 2, 201));
        store.addHistory(new History(null, 101, 1, 5L, "The Lantern Keeper", "", new ArrayList<>(), new ArrayList<>(),
                "", "", 1, "", 3, 0, 0, false, 2, "Oil and Ash", 10, guest));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        tap(main.findViewById(R.id.tv_personal));
        TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        assertEquals(main.getString(R.string.login), name.getText().toString());

        login(main);
        // The user id comes from the sign-in account, which is the same on every login of the run.
        assertEquals("1000000000000001", ObjectStore.getUserInfo().getUserId());
        assertEquals("Local Reader", name.getText().toString());
        // The guest's rows are read as the signed-in user's only after the login has stored them
        // under that user, so the test waits for both.
        waitFor(() -> store.getCollection(201) != null && store.getHistory(101) != null);
        assertEquals("Oil and Ash", store.getHistory(101).getReadChapterTitle());
        LikeList server = AppTestSupport.call(StoryApi::fetchLikeList);
        // The group at index 3 of the like list names 201 just once, so the login did not add the
        // guest's favourite a second time.
        assertEquals(Collections.singletonList(201), server.storys.get(3).id);

        // on another phone: nothing stored for the user, who signs in again
        store.deleteCollectionsByStoryId(201);
        store.deleteHistory(Collections.singletonList(101));
        SessionHelper.logoutUser();
        later();
        assertEquals(main.getString(R.string.login), name.getText().toString());
        login(main);
        waitFor(() -> store.getCollection(201) != null);
        assertEquals("Robot Rumble Academy", store.getCollection(201).getTitle());
        // History is not brought back, because the server holds none for this user.
        assertNull(store.getHistory(101));
        PersonalFragment personal = null;
        // The PersonalFragment is found among main's fragments to reach its loading dialog.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) {
                personal = (PersonalFragment) fragment;
            }
        }
        Dialog loading = personal.getLoadingDialog();
        // The loading dialog is among those shown while the sync runs.
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        // the server has no history for the user: the sync still ends and hides its dialog
        waitFor(() -> !loading.isShowing());
        assertNotNull(ObjectStore.getUserInfo());
        assertFalse(AppPreferences.getLoginToken().isEmpty());

        // a like list that names no favourites of either kind ends the sync too
        SessionHelper.logoutUser();
        later();
        // The counter tracks how often query_fav_storys is asked; in this reply the groups of type
        // 1 and 2 both have empty id lists.
        AtomicInteger asked = serve("query_fav_storys", "{\"ret\":0,\"data\":{\"storys\":[{\"type\":1,\"id\":[]},{\"type\":2,\"id\":[]}]}}");
        login(main);
        waitFor(() -> asked.get() == 1 && !loading.isShowing()); // the dialog shows before the list is asked for

        // and so does a like list that fails to come
        SessionHelper.logoutUser();
        later();
        // A null reply makes the like-list call fail.
        AtomicInteger failed = serve("query_fav_storys", null);
        login(main);
        waitFor(() -> failed.get() == 1 && !loading.isShowing());
    }

    @Test
    public void aFailedRegistrationUndoesTheLoginAndSaysSo() {
        AppPreferences.setShowWelcome(false);
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> AppPreferences.getAuditing() == 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        tap(main.findViewById(R.id.tv_personal));
        // This is set before the tap, so the register call made by this login fails.
        serve("register", null);
        tapLogin(main);
        // The wait lasts until the latest toast carries the login_failed text.
        waitFor(() -> ShadowToast.getLatestToast() != null && main.getString(R.string.login_failed).equals(AppTestSupport.toast()));
        // No user is saved and the name still shows the login text, so the login was undone.
        assertNull(ObjectStore.getUserInfo());
        assertEquals(main.getString(R.string.login), ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }
}
