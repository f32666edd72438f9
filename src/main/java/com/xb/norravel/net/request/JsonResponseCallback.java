/*
 * Handles each HTTP reply for RequestSender: it reads the integer "ret" from the JSON envelope,
 * passes the whole JSON to the parser and listener when ret is 0, and maps server codes, transport
 * errors, cancellation and bad JSON to listener.onFailure. onBefore must run first, because it
 * stamps startTime and creates the RequestItem that every later callback fills in. The status-code
 * hooks then record the HTTP code, and each outcome path ends by writing elapsed time, a success
 * flag and a reason tag and handing the item to LogManager.
 */
package com.xb.norravel.net.request;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.request.RequestItem;
import com.xb.novelcomics.R;
import com.xb.norravel.util.NetworkUtils;
import com.xb.topnews.log.LogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class JsonResponseCallback<T> extends StringCallback {
    private ResponseParser<T> parser;
    private ResponseListener<T> listener;

    private long startTime;

    private RequestItem requestItem;

    public JsonResponseCallback(ResponseParser<T> parser, ResponseListener<T> listener) {
        this.parser = parser;
        this.listener = listener;
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
    }

    @Override
    public void onResponse(String response, int id) {
        // Guards the catch block: once the listener has been called with either result, a later
        // exception is only logged.
        boolean answered = false;
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(response);

            JsonObject jo = element.getAsJsonObject();

            // A reply that is not a JSON object, or has no "ret", throws here and ends in the
            // parse-error path.
            int ret = jo.get("ret").getAsInt();

            if (ret == 0) {
                if (this.listener != null) {
                    // An exception thrown by the parser is caught below and goes to onFailure; one
                    // thrown by onSuccess gives the listener no second callback.
                    T t = this.parser.parse(element);
                    answered = true;
                    this.listener.onSuccess(t);
                }

                // log
                requestItem.timestamp = System.currentTimeMillis() - startTime;
                // With the elapsed milliseconds since onBefore just stored, enabled marks the
                // request as successful in the log.
                requestItem.enabled = true;
                LogManager.logRequest(requestItem);
            } else {
                // msg stays null when "data" is missing or is not a string value, e.g. {"ret":3}
                // gives onFailure(3, null) and the tag "ret=3".
                String msg = null;
                try {
                    msg = jo.get("data").getAsString();
                } catch (Exception e) {

                }

                if (this.listener != null) {
                    Log.w("BaseStringCall", "3"+response);
                    answered = true;
                    this.listener.onFailure(ret, msg);
                }

                // log
                requestItem.timestamp = System.currentTimeMillis() - startTime;
                requestItem.enabled = false;
                requestItem.tag = "ret=" + ret;
                LogManager.logRequest(requestItem);
            }
        } catch (Exception e) {
            if (this.listener != null && !answered) {
                Log.w("BaseStringCall", "4" + e.getMessage());

                // The local code -1000 and a localized message stand in for the server's result.
                this.listener.onFailure(ErrorCodes.parseErrorCode, MyApplication.getInstance().getResources().getString(R.string.net_request_parse_error));
            }

            // log
            requestItem.timestamp = System.currentTimeMillis() - startTime;
            requestItem.enabled = false;
            requestItem.tag = e.getMessage();
            LogManager.logRequest(requestItem);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (this.listener != null) {
            // Cancelled calls get cancelErrorCode, and any other transport failure gets
            // requestErrorCode, each with a localized message.
            if (call.isCanceled()) {
                Log.w("BaseStringCall", "1" + e.getMessage());
                this.listener.onFailure(ErrorCodes.cancelErrorCode, MyApplication.getInstance().getResources().getString(R.string.net_request_cancel));
            } else {
                Log.w("BaseStringCall", "2"+e.getMessage());
                this.listener.onFailure(ErrorCodes.requestErrorCode, MyApplication.getInstance().getResources().getString(R.string.net_request_error));
            }
        }

        // log
        requestItem.timestamp = System.currentTimeMillis() - startTime;
        requestItem.enabled = false;
        requestItem.tag = e.getMessage();
        LogManager.logRequest(requestItem);
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);

        startTime = System.currentTimeMillis();

        int networkType = NetworkUtils.getNetworkType(MyApplication.getInstance());
        // Records the full URL and the current network type; later callbacks fill in status,
        // timing and outcome.
        requestItem = new RequestItem(request.url().toString(), networkType);
    }

    /**
     * Both this hook and parseNetworkResponse store the HTTP status code into retryCount before
     * delegating to the library.
     */
    @Override
    public boolean validateReponse(Response response, int id) {
        // 记录响应码
        requestItem.retryCount = response.code();

        return super.validateReponse(response, id);
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {

        // 记录响应码
        requestItem.retryCount = response.code();

        return super.parseNetworkResponse(response, id);
    }
}
