/*
 * Turns the whole JSON response element into a typed result object.
 */
package com.xb.norravel.net.request;

import com.google.gson.JsonElement;

public interface ResponseParser<T> {
    T parse(JsonElement element);
}
