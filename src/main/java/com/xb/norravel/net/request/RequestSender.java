/*
 * Sends a signed POST with a string body to a URL and routes the reply through a new
 * JsonResponseCallback to the given parser and listener. It returns the RequestCall so the caller
 * can cancel the request, which the callback then reports with cancelErrorCode.
 */
package com.xb.norravel.net.request;

import android.util.Log;

import com.google.gson.Gson;
import com.xb.jni.Encrypt;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.bean.Cookie;
import com.xb.norravel.net.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.request.RequestCall;

public class RequestSender {

	public static <T> RequestCall sendRequest(String url, String postData, ResponseParser<T> parser, ResponseListener<T> listener) {
		Log.w("Request", postData);
		// The signature of the exact body goes into the Sign header, which is left out when
		// signing returns null.
		String signParams = Encrypt.signParams(MyApplication.getInstance(), postData);

		PostStringBuilder postRequestCall = OkHttpUtils.postString().url(url)
				.addHeader("User-Agent", "NorraVel")
				.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
				.content(postData);

		UserInfo userInfo = ObjectStore.getUserInfo();
		String token = AppPreferences.getLoginToken();
		// The cookie header is a JSON object built from the login token and user id, and is sent
		// only when both exist.
		if (userInfo != null && token != null) {
			Cookie cookieData = new Cookie(token, userInfo.getUserId());
			String cookie = new Gson().toJson(cookieData);
			postRequestCall.addHeader("cookie", cookie);
		}

		if (signParams != null) {
			postRequestCall.addHeader("Sign", signParams);
		}
		
		RequestCall request = postRequestCall.build();
		request.execute(new JsonResponseCallback<T>(parser, listener));
		return request;
	}
}
