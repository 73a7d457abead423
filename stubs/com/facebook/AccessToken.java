// Stand-in for the Facebook Android SDK's AccessToken.
package com.facebook;

/** The token and user id of a login. */
public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
