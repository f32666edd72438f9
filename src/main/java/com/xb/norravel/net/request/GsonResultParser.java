/*
 * Converts a JSON response into an object of a given class using one shared Gson instance, after
 * first walking down an optional chain of object keys; any failure during conversion surfaces as a
 * JsonParseException.
 */
package com.xb.norravel.net.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class GsonResultParser<T> implements ResponseParser<T> {

    private Class<T> type;
    private String[] path;

    public GsonResultParser(Class<T> type) {
        this(type, new String[0]);
    }

    public GsonResultParser(Class<T> type, String... path) {
        this.type = type;
        this.path = path;
    }

    /**
     * Maps snake_case JSON keys to camelCase fields, so a key read_chapter fills a field
     * readChapter.
     */
    public static Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    @Override
    public T parse(JsonElement element) {
        // Example: path {"data","list"} reduces {"data":{"list":{...}}} to the inner object before
        // conversion; a missing key makes the next step throw here, outside the try below.
        if (path != null && path.length > 0) {
            for (String dir : path) {
                element = element.getAsJsonObject().get(dir);
            }
        }

        try {
            T o = gson.fromJson(element, type);
            // A JSON null gives null from Gson, and that is reported as a parse error as well.
            if (o != null) {
                return o;
            } else {
                throw new JsonParseException("json parse error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsonParseException(e.getMessage());
        }
    }

}
