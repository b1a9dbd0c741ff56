// Stand-in for Google Play services' GoogleAuthUtil: hands out an OAuth token for the signed-in account.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.StandInGoogleAccount;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleAuthUtil {
    /** Tokens handed out, per account and scope (the token service keeps one until it expires). */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (accountName == null || !accountName.equals(StandInGoogleAccount.email())) {
            throw new GoogleAuthException("BadUsername");
        }
        String token = tokens.computeIfAbsent(accountName + " " + scope, k -> "ya29." + UUID.randomUUID().toString().replace("-", ""));
        StandInGoogleAccount.issued(token, accountName);
        return token;
    }
}
