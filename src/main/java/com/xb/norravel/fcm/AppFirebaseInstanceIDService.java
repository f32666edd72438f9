/*
 * Handles a refreshed Firebase instance token: subscribes to the "all" topic, stores the token
 * locally, then uploads it to the server.
 */
package com.xb.norravel.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.util.Logger;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.LoginBean;
import com.xb.norravel.net.request.ResponseListener;

public class AppFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        Logger.debug("InstanceIDService", "Refreshed token: " + token);
        Log.w("InstanceIDService", token);

        // 订阅 "all" 主题
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Stored before the upload, so the local copy is kept even when the upload fails.
        ObjectStore.savePushToken(token);
        registerToken(token);
    }

    /**
     * Sends the token with StoryApi; the success response is not used.
     */
    private void registerToken(final String token) {
        StoryApi.uploadPushToken(new ResponseListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Only error 101 for a logged-in user causes a logout and one retry with the same
                // token, as a guest. Any other failure is dropped.
                if (errorCode == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    // The retry runs onFailure again on another 101, so it repeats only while
                    // getUserInfo still returns non-null after logoutUser.
                    registerToken(token);
                }
            }
        }, token);
    }
}
