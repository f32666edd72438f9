/*
 * Receives a request's outcome: the parsed result, or an error code with a message.
 */
package com.xb.norravel.net.request;

public interface ResponseListener<T> {
    void onSuccess(T item);
    void onFailure(int errorCode, String msg);
}
