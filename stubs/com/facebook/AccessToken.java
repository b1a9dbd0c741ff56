// Stand-in for the Facebook SDK's AccessToken: the current login's token.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets the current token and tells the AccessTokenTrackers. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        // Trackers hear every call at once here, even one with the same token; the SDK tells them
        // only of a change.
        AccessTokenTracker.changed(old, accessToken);
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + "}";
    }
}
