package com.xb.norravel.f;

/**
 * The one event type posted on the EventBus: type and state say what happened, requestType
 * carries an extra value (a request kind or an item count), message a text such as a keyword.
 */
public class LoginStateEvent {
    public String message;
    public int type;
    public int state;
    public int requestType;

    public LoginStateEvent(String message, int type, int state) {
        this.message = message;
        this.type = type;
        this.state = state;
    }

    public LoginStateEvent(String message, int type, int state, int requestType) {
        this(message, type, state);
        this.requestType = requestType;
    }
}
