package com.xb.norravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.xb.norravel.ui.activity.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app on Robolectric, the device, against the story server stand-in: the manifest's
 * content providers, the launcher LogoActivity, its splash video played to the end, then each
 * screen the app opens itself, each written as a PNG under target/screens. Not a test: run it with
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void run() throws Exception {
        System.out.println("story server: " + AppTestSupport.SERVER.baseUrl());
        // as the app's process starts, Android creates the manifest's providers, highest initOrder first
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // Highest initOrder first: b - a sorts in descending order.
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo provider : providers) {
            // Created before the first activity, as a device does when the process starts.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(LogoActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // At most five screens are shot; the loop also ends when next finds no new screen.
        for (int number = 1; screen != null && number <= 5; number++) {
            shot(screen.get(), number);
            // The splash is shot before its video is completed, so its first frame is on record.
            if (number == 1) {
                shadowOf((android.widget.VideoView) screen.get().findViewById(com.xb.novelcomics.R.id.logo_video))
                        .getOnCompletionListener().onCompletion(null);
            }
            screen = next(screen);
        }
    }

    /**
     * Lets the app run for up to ten seconds until it opens its next screen; a screen that
     * finished itself is destroyed, as a device does.
     */
    private static ActivityController<? extends Activity> next(ActivityController<? extends Activity> current) throws Exception {
        // 1000 passes of 10 ms give the app ten seconds of looper time, plus the real sleeps.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent intent = shadowOf(current.get()).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).setup();
                // A finished screen is torn down only after the next one is set up, in the order a
                // device uses.
                if (current.get().isFinishing()) {
                    current.pause().stop().destroy();
                }
                // A real second lets network answers arrive on OkHttp's threads; idle then runs
                // what they posted, so the shot shows loaded content.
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
        // A window that is not laid out yet has width or height 0, which createBitmap rejects, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The number prefix keeps the files in the order the screens were opened.
        File file = new File("target/screens", screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showing: " + activity.getClass().getName() + " -> " + file);
    }
}
