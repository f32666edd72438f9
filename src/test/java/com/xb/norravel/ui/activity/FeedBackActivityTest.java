/*
 * Checks the feedback screen reached from the personal tab. Commit is refused with a toast for
 * each empty field. Once the text and the contact are both filled, it sends one entry to the
 * server with the logged-in user's id and finishes.
 */
package com.xb.norravel.ui.activity;

import static com.xb.norravel.AppTestSupport.toast;
import static com.xb.norravel.AppTestSupport.tap;
import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static com.xb.norravel.AppTestSupport.SERVER;
import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.logIn;
import static com.xb.norravel.AppTestSupport.open;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.novelcomics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** The click guard keeps the time of the last tap of an earlier test, on a clock that starts anew. */
    @Before
    public void setUp() {
        forgetEarlierTaps();
    }

    @Test
    public void feedbackIsRefusedWhileAFieldIsEmptyThenSentUnderTheUser() {
        AppPreferences.setShowWelcome(false);
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        UserInfo user = logIn("fb-feedback");
        MainActivity main = open(next);
        tap(main.findViewById(R.id.tv_personal));
        tap(main.findViewById(R.id.rv_feed_back));
        FeedBackActivity feedback = open(shadowOf(main).getNextStartedActivity());
        // Counts the entries already on the server, so the new entry is found at index sent
        // whatever earlier tests left there.
        int sent = SERVER.feedback().size();

        View commit = feedback.findViewById(R.id.rv_commit_feed_back);
        tap(commit);
        // With the text empty, the feed_back_none toast is shown. With the text filled but the
        // contact empty, the contact's own toast is shown.
        assertEquals(feedback.getString(R.string.feed_back_none), toast());
        ((EditText) feedback.findViewById(R.id.et_feed_back)).setText("Pages load slowly");
        tap(commit);
        assertEquals(feedback.getString(R.string.zalo_none), toast());
        // The commit button is marked selected only once both fields hold text.
        assertFalse(commit.isSelected());
        ((EditText) feedback.findViewById(R.id.et_contact_method)).setText("0900 000 000");
        assertTrue(commit.isSelected());
        tap(commit);
        // Sending is asynchronous, so the test waits for the screen to finish before checking the
        // success toast and the server.
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feed_back_sucess), toast());
        assertEquals(sent + 1, SERVER.feedback().size());
        JsonObject received = SERVER.feedback().get(sent);
        // The entry carries the text, the contact and the id of the user who logged in above.
        assertEquals(1, received.get("action_type").getAsInt());
        assertEquals("Pages load slowly", received.get("feedback").getAsString());
        assertEquals("0900 000 000", received.get("zalo").getAsString());
        assertEquals(user.getUserId(), received.get("user_id").getAsString());
    }
}
