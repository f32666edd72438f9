package com.xb.norravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.xb.norravel.ui.activity.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app on Robolectric, the device, against the story server stand-in: the launcher
 * LogoActivity from the manifest, its splash video played to the end, then each screen the app
 * opens itself, each written as a PNG under target/screens. Not a test: run it with
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void run() throws Exception {
        System.out.println("story server: " + AppTestSupport.SERVER.baseUrl());
        Activity activity = Robolectric.buildActivity(LogoActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            shot(activity, screen);
            if (screen == 1) {
                shadowOf((android.widget.VideoView) activity.findViewById(com.xb.novelcomics.R.id.logo_video))
                        .getOnCompletionListener().onCompletion(null);
            }
            activity = next(activity);
        }
    }

    /** Lets the app run for up to ten seconds until it opens its next screen. */
    private static Activity next(Activity current) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent intent = shadowOf(current).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity opened = Robolectric.buildActivity(type, intent).setup().get();
                AppTestSupport.waitFor(() -> true);
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idle();
                return opened;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void shot(Activity activity, int screen) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showing: " + activity.getClass().getName() + " -> " + file);
    }
}
