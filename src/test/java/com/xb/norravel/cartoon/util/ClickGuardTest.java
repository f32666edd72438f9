/*
 * Checks the tap guard on a real screen. A tap on the settings screen's user agreement row counts
 * as accepted only when it starts an activity, and the main looper's clock is moved in exact steps
 * between taps.
 */
package com.xb.norravel.cartoon.util;

import static com.xb.norravel.AppTestSupport.forgetEarlierTaps;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.xb.norravel.mvp.ui.SettingsActivity;
import com.xb.novelcomics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {
    @Test
    public void aTapWithinTheIntervalOfTheLastAcceptedOneIsDropped() {
        // the clock starts again in each test, the guard's last tap does not
        forgetEarlierTaps();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        View agreement = settings.findViewById(R.id.ll_user_agreement);

        agreement.performClick();
        assertNotNull(shadow.getNextStartedActivity());
        agreement.performClick();
        // The first tap at time 0 was accepted and the second, also at 0, dropped. This third tap
        // at MIN_INTERVAL - 1 is dropped too, and the fourth, one millisecond later, is accepted,
        // so the interval counts from the last accepted tap and not from the last dropped one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickGuard.MIN_INTERVAL - 1));
        agreement.performClick();
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        agreement.performClick();
        assertNotNull(shadow.getNextStartedActivity());
    }
}
