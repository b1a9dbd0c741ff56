// Stand-in for Google Play services' GoogleAuthUtil (renamed auth.b_2; getToken renamed a()): hands out an OAuth token for the signed-in account.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.StandInGoogleAccount;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class b_2 {
    /** Tokens handed out, per account and scope (the token service keeps one until it expires). */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private b_2() {
    }

    /** getToken */
    public static String a(Context context, String accountName, String scope) throws IOException, a_2 {
        if (accountName == null || !accountName.equals(StandInGoogleAccount.email())) {
            throw new a_2("BadUsername");
        }
        String token = tokens.computeIfAbsent(accountName + " " + scope, k -> "ya29." + UUID.randomUUID().toString().replace("-", ""));
        StandInGoogleAccount.issued(token, accountName);
        return token;
    }
}
