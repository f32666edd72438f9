package com.xb.norravel.net.request;

import android.util.Log;

import com.google.gson.Gson;
import com.xb.jni.Encrypt;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.bean.Cookie;
import com.xb.norravel.net.bean.UserInfo;
import com.zhy.a.a.a_2;
import com.zhy.a.a.a.b;
import com.zhy.a.a.c.c;

/**
 * Builds and sends a form-encoded POST, attaching a JSON cookie when logged in and a Sign header
 * when signing succeeds; the returned call can be used to cancel.
 */
public class RequestSender {

	public static <T> c sendRequest(String url, String postData, ResponseParser<T> parser, ResponseListener<T> listener) {
		Log.w("Request", postData);
		String signParams = Encrypt.signParams(MyApplication.getInstance(), postData);

		b postRequestCall = a_2.c().a(url)
				.a("User-Agent", "NorraVel")
				.a("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
				.b(postData);

		// The cookie header is added only when both the cached user and the login token are
		// present; otherwise the request goes out without it.
		UserInfo userInfo = ObjectStore.getUserInfo();
		String token = AppPreferences.getLoginToken();
		if (userInfo != null && token != null) {
			Cookie cookieData = new Cookie(token, userInfo.getUserId());
			String cookie = new Gson().toJson(cookieData);
			postRequestCall.a("cookie", cookie);
		}

		if (signParams != null) {
			postRequestCall.a("Sign", signParams);
		}
		
		c request = postRequestCall.a();
		request.b(new JsonResponseCallback<T>(parser, listener));
		return request;
	}
}
