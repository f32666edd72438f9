/*
 * Follows the path from the personal tab into ToBeAuthorActivity, checks that the tip text links
 * to the author agreement page, and submits an application. It counts the shared server's feedback
 * entries before submitting and reads the new entry by index afterwards. The test shows that the
 * form refuses to send until both the description and the contact field are filled, and that a
 * sent application finishes the activity.
 */
package com.xb.norravel.mvp.ui;

import static com.xb.norravel.AppTestSupport.toast;
import static com.xb.norravel.AppTestSupport.tap;
import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static com.xb.norravel.AppTestSupport.SERVER;
import static com.xb.norravel.AppTestSupport.later;
import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.open;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.ui.activity.MainActivity;
import com.xb.norravel.ui.activity.WebViewActivity;
import com.xb.novelcomics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ToBeAuthorActivityTest {

    /** The click guard keeps the time of the last tap of an earlier test, on a clock that starts anew. */
    @Before
    public void setUp() {
        forgetEarlierTaps();
    }

    @Test
    public void anApplicationShowsTheAgreementNeedsBothFieldsAndIsSent() {
        AppPreferences.setShowWelcome(false);
        MainActivity main = open(launch(new Intent(Intent.ACTION_MAIN)));
        tap(main.findViewById(R.id.tv_personal));
        tap(main.findViewById(R.id.rv_be_author));
        ToBeAuthorActivity author = open(shadowOf(main).getNextStartedActivity());

        TextView tips = (TextView) author.findViewById(R.id.tip_author);
        Spanned text = (Spanned) tips.getText();
        // Takes the first clickable span in the tip, which is the agreement link, and checks the
        // exact quoted text it covers.
        ClickableSpan agreement = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("\"Thỏa thuận tác giả\"", text.subSequence(text.getSpanStart(agreement), text.getSpanEnd(agreement)).toString());
        later();
        // Calling the span's onClick with the tip view is expected to start a WebViewActivity,
        // which the shadow hands back on the next line.
        agreement.onClick(tips);
        WebViewActivity page = open(shadowOf(author).getNextStartedActivity());
        assertEquals("http://api.reader-app.example/static/html/authorprotocol.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Counting first means the new entry sits at index sent, however many entries earlier
        // tests left on the shared server.
        int sent = SERVER.feedback().size();
        View commit = author.findViewById(R.id.rv_commit_be_author);
        ((EditText) author.findViewById(R.id.et_feed_back)).setText("I draw a weekly comic");
        // With only the description filled, the tap shows a toast asking for the contact field and
        // nothing is sent.
        tap(commit);
        assertEquals(author.getString(R.string.zalo_none), toast());
        ((EditText) author.findViewById(R.id.et_contact_method)).setText("artist@example.org");
        tap(commit);
        // The activity finishes only after a successful send, so the test waits for that before
        // reading the server.
        waitFor(author::isFinishing);
        assertEquals(sent + 1, SERVER.feedback().size());
        JsonObject received = SERVER.feedback().get(sent);
        // The received body carries action_type 2, the description, the contact value and, as
        // cuid, the id MyApplication reports.
        assertEquals(2, received.get("action_type").getAsInt());
        assertEquals("I draw a weekly comic", received.get("feedback").getAsString());
        assertEquals("artist@example.org", received.get("zalo").getAsString());
        assertEquals(MyApplication.getAppsFlyerId(), received.get("cuid").getAsString());
    }
}
