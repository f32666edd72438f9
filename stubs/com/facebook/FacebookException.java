// Plain stand-in for the Facebook SDK's FacebookException: a failed call of the sign-in stand-in.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
