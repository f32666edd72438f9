/*
 * Log entity for one request, holding its URL, type, retry count, enabled flag, timestamp and tag;
 * it reports the JSON key "request".
 */
package com.xb.norravel.request;

import com.xb.topnews.log.JsonEntity;

public class RequestItem extends JsonEntity {

    private static final String JSON_KEY = "request";

    public String url;
    public int type;
    public int retryCount;
    public boolean enabled;
    public long timestamp;
    public String tag;

    public RequestItem(String url, int type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public String getJsonKey() {
        return JSON_KEY;
    }
}
