/*
 * Checks what the app does when Firebase issues a push token. The token is stored locally and
 * registered with the story server under the device's AppsFlyer id, and a saved login the server
 * never issued is dropped so the token is registered as a guest.
 */
package com.xb.norravel.fcm;

import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.xb.norravel.AppTestSupport;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storyserver.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class TokenRegistrationTest {
    private final StoryServer server = AppTestSupport.SERVER;

    /**
     * Starts Firebase as a device does at the app's start (Robolectric creates no manifest
     * provider by itself), then runs the instance-id service it started with the new token.
     */
    private static String refreshToken() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Intent started;
        // Skips other services the init provider started until it finds the instance-id event; if
        // none was started, getNextStartedService returns null and getAction throws a
        // NullPointerException.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.google.firebase.INSTANCE_ID_EVENT".equals(started.getAction()));
        Robolectric.buildService(AppFirebaseInstanceIDService.class, started).create().startCommand(0, 1);
        return FirebaseInstanceId.getInstance().getToken();
    }

    private JsonObject registered(String token) {
        JsonObject registration = server.registration(MyApplication.getAppsFlyerId());
        // Returns the server's record only once its user_push_id equals this token, so waiting on
        // it also waits out earlier registrations that hold an older token.
        return registration != null && token.equals(registration.get("user_push_id").getAsString()) ? registration : null;
    }

    @Test
    public void newTokenIsKeptAndRegisteredWithTheServer() {
        String token = refreshToken();
        assertEquals(token, ObjectStore.getPushId());
        waitFor(() -> registered(token) != null);
    }

    @Test
    public void staleLoginIsDroppedAndTheTokenRegisteredAgainAsAGuest() {
        // A saved user plus a login token the server never issued make up a login that is no
        // longer valid.
        UserInfo user = new UserInfo();
        user.setUserId("fb-stale");
        user.setUserName("Ann");
        ObjectStore.saveUserInfo(user);
        AppPreferences.setLoginToken("not-issued");

        String token = refreshToken();
        waitFor(() -> registered(token) != null);
        assertEquals(1, registered(token).get("type").getAsInt());
        assertNull(ObjectStore.getUserInfo());
    }
}
