package com.xb.norravel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.LoginBean;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.view.CustomVideoView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import storyserver.StoryServer;

/**
 * Shared by the tests: one story server stand-in for the whole run (StoryApi reads its base URL
 * once), a wait that runs the main looper while requests answer from OkHttp's threads, an
 * endpoint that answers as a test says, and the start of the app as Android starts it.
 */
public final class AppTestSupport {
    /**
     * Started when the class loads, so the base URL property is in place before any StoryApi call
     * reads it.
     */
    public static final StoryServer SERVER = startServer();

    private AppTestSupport() {
    }

    private static StoryServer startServer() {
        try {
            StoryServer server = StoryServer.start();
            // StoryApi reads the base URL only once, so it must be set before the first request of
            // the run.
            System.setProperty("norravel.api.base", server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, a frame of the clock at a time so that views lay out, until the
     * condition holds, for at most thirty seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, because idleFor moves only Robolectric's clock.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Twenty milliseconds of looper time per pass lets posted callbacks and frame layouts
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // A real pause gives OkHttp's threads time to answer before the next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes one StoryApi request and waits for its answer, which must be a success. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<ResponseListener<T>> request) {
        Object[] answer = answer(request);
        assertNull("failed with " + answer[1], answer[1]);
        return (T) answer[0];
    }

    /** Makes one StoryApi request that must fail, and answers its error code. */
    public static <T> int failure(Consumer<ResponseListener<T>> request) {
        Object[] answer = answer(request);
        assertNotNull("succeeded", answer[1]);
        return (Integer) answer[1];
    }

    @SuppressWarnings("unchecked")
    private static <T> Object[] answer(Consumer<ResponseListener<T>> request) {
        Object[] answer = new Object[2];
        request.accept(new ResponseListener<T>() {
            @Override
            public void onSuccess(T item) {
                // A null item still ends the wait; it is kept as the empty string, which call then
                // returns in its place.
                answer[0] = item == null ? "" : item;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                answer[1] = errorCode;
            }
        });
        // Ends on whichever callback comes first; both slots null means no answer yet.
        waitFor(() -> answer[0] != null || answer[1] != null);
        return answer;
    }

    /**
     * For a test's start: the click guard keeps the last tap of an earlier test while the clock
     * starts anew, so it is forgotten; and the server is up before StoryApi reads its address.
     */
    public static void forgetEarlierTaps() {
        // Touching SERVER loads this class, which starts the server and sets its address.
        SERVER.port();
        // Minus the interval makes a tap at clock 0 pass: 0 - (-MIN_INTERVAL) gives a gap of
        // exactly MIN_INTERVAL, which ClickGuardTest shows is accepted.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", -ClickGuard.MIN_INTERVAL);
    }

    /** Moves the clock on, so that the next tap passes the click guard. */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a view past the click guard and lets a ripple run to its end. */
    public static void tap(View view) {
        later();
        assertTrue(view.performClick());
        // The second clock step lets the ripple and anything the tap posted run before the test
        // looks.
        later();
    }

    /** The text of the latest toast, which the app shows in a view of its own. */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.xb.novelcomics.R.id.tv_toast)).getText().toString();
    }

    /** Starts the launcher as Android does, and plays its splash video to the end. */
    public static Intent launch(Intent intent) {
        Activity logo = Robolectric.buildActivity(com.xb.norravel.ui.activity.LogoActivity.class, intent).setup().get();
        CustomVideoView video = logo.findViewById(com.xb.novelcomics.R.id.logo_video);
        // Completion is fired by hand with no player, so the splash goes on at once.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The screen the splash asked for is not created here; open builds it.
        return shadowOf(logo).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as the app asked Android to. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * From now on the endpoint answers with the reply, or fails as with no network when it is null;
     * the count is of the requests it gets.
     */
    public static AtomicInteger serve(String endpoint, String reply) {
        AtomicInteger requests = new AtomicInteger();
        // The new client builds on the current one, so serves of other endpoints stay in effect.
        OkHttpClient.Builder client = OkHttpUtils.getOkHttpClient().newBuilder();
        client.interceptors().add(0, chain -> { // before an earlier serve of the same endpoint
            // Matched on the path's end after a slash, so a serve of "list" does not catch
            // "booklist".
            if (!chain.request().url().encodedPath().endsWith("/" + endpoint)) {
                return chain.proceed(chain.request());
            }
            requests.incrementAndGet();
            if (reply == null) {
                // Thrown as an IOException so the request fails as OkHttp's own network errors do.
                throw new IOException("no network");
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), reply)).build();
        });
        // Every later request through OkHttpUtils uses this client.
        OkHttpUtils.initClient(client.build());
        return requests;
    }

    /** Logs a new user in, as the app does after sign-in: stored, with the server's login token. */
    public static UserInfo logIn(String idPrefix) {
        UserInfo user = new UserInfo();
        // The nanoTime suffix gives each call a new user id, so tests never share one.
        user.setUserId(idPrefix + "-" + System.nanoTime());
        user.setUserName("Reader");
        user.setUserIcon("");
        ObjectStore.saveUserInfo(user);
        // The login token is the cookie that the register call answers with.
        AppPreferences.setLoginToken(AppTestSupport.<LoginBean>call(StoryApi::registerFacebookUser).getData().getCookie());
        return user;
    }

    public static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
