// Plain stand-in for the Facebook SDK's AccessToken: issued by the login stand-in for the local
// account; Graph requests need the current one.
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token;

    /**
     * Only the token string here; the SDK's token also carries app id, user id and permissions.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
