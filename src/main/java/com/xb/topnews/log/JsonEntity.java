/*
 * Serializes a subclass's fields with Gson under a key the subclass chooses, giving
 * {"<key>":{...}}. Field names are written in lower case with underscores, so userId becomes
 * user_id.
 */
package com.xb.topnews.log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public abstract class JsonEntity {

    private static Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public String toJson() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.add(getJsonKey(), gson.toJsonTree(this));
        return jsonObj.toString();
    }

    public abstract String getJsonKey();
}
