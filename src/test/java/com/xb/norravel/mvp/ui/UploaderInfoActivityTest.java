/*
 * Opens a story's detail page through Navigator, taps its uploader row and checks the
 * UploaderInfoActivity that opens. The uploader's name travels in the intent's "name" extra and
 * shows in the page title. The page's story list is compared with a result fetched directly
 * through StoryApi.searchWorks, so the expected count and first title come from the server and are
 * not written into the test.
 */
package com.xb.norravel.mvp.ui;

import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static com.xb.norravel.AppTestSupport.later;
import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.open;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xb.norravel.AppTestSupport;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.ui.activity.MainActivity;
import com.xb.norravel.ui.activity.WorkDetailActivity;
import com.xb.norravel.util.Navigator;
import com.xb.novelcomics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class UploaderInfoActivityTest {

    /** The click guard keeps the time of the last tap of an earlier test, on a clock that starts anew. */
    @Before
    public void setUp() {
        forgetEarlierTaps();
    }

    @Test
    public void theStoryPageOpensItsUploadersPageWithTheStoriesListed() {
        AppPreferences.setShowWelcome(false);
        MainActivity main = open(launch(new Intent(Intent.ACTION_MAIN)));
        Work work = new Work();
        work.setStory_id(201);
        // Opens the detail page for story 201 through the same Navigator call the app uses, with
        // the arguments passed as they stand.
        Navigator.openWorkDetail(main, work, 2);
        WorkDetailActivity detail = open(shadowOf(main).getNextStartedActivity());
        // The title comes from the server, so the test waits for it before using anything on the
        // page that the response fills.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 0);

        later();
        View uploader = detail.findViewById(R.id.ll_uploader_info);
        // performClick returns true only when a click listener ran, which shows the row is wired
        // up.
        assertTrue(uploader.performClick());
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("Kenji Arai", intent.getStringExtra("name"));
        UploaderInfoActivity page = open(intent);
        assertEquals("Kenji Arai", ((TextView) page.findViewById(R.id.tv_uploader_name_title)).getText().toString());
        ListView stories = (ListView) page.findViewById(R.id.stories_list);
        // the page lists the newest comics, as the server pages them
        WorkList newest = AppTestSupport.call(l -> StoryApi.searchWorks(l, 2, 2, null, null, 6, 1));
        // ListView counts header and footer rows too, so they are subtracted. For example, a count
        // of 8 with one header and one footer means 6 stories.
        waitFor(() -> stories.getCount() - stories.getHeaderViewsCount() - stories.getFooterViewsCount() == newest.storys.size());
        // The first data row comes right after the headers, so that position holds the first
        // story.
        assertEquals(newest.storys.get(0).getTitle(), ((Work) stories.getItemAtPosition(stories.getHeaderViewsCount())).getTitle());
    }
}
