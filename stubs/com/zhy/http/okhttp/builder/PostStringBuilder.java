// Stands in for PostStringBuilder of okhttputils (com.zhy.http.okhttp, not served by the registry):
// a POST with a string body whose media type is the Content-Type header given, else plain text.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private final Request.Builder builder = new Request.Builder();
    private String contentType = "text/plain;charset=utf-8";
    private String content = "";

    public PostStringBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public PostStringBuilder addHeader(String key, String value) {
        // Unlike okhttputils, Content-Type headers here set the body type.
        if ("Content-Type".equalsIgnoreCase(key)) {
            contentType = value;
        }
        builder.addHeader(key, value);
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(builder.post(RequestBody.create(MediaType.parse(contentType), content)).build());
    }
}
