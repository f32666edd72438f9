package com.xb.norravel.net.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Request parameters collected into one JSON object; a null value is kept as a JSON null.
 */
public class JsonParams {
    private static Gson gson = new Gson();

    private JsonObject json = new JsonObject();

    public JsonParams put(String key, Object value) {
        json.add(key, gson.toJsonTree(value));
        return this;
    }

    public JsonObject toJson() {
        return json;
    }
}
