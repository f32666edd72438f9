package com.xb.norravel.ui.activity;

import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsTheWelcomeGuide() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = open(next);
    }
}
