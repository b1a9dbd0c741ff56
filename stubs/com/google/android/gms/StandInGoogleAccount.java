// Not part of Google Play services: the account its stand-ins sign in (from /signin.properties, or set by a test), kept minimal.
package com.google.android.gms;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class StandInGoogleAccount {
    private static String id;
    private static String email;
    private static String name;
    private static String photoUrl;
    private static boolean cancelNext;
    /** OAuth tokens handed out, with the account (e-mail) each was issued for (the token service's side). */
    private static final Map<String, String> tokens = new HashMap<>();

    static {
        Properties p = new Properties();
        try (InputStream in = StandInGoogleAccount.class.getResourceAsStream("/signin.properties")) {
            if (in != null) p.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        set(p.getProperty("id"), p.getProperty("email"), p.getProperty("first_name"), p.getProperty("last_name"),
                p.getProperty("name"), p.getProperty("photo_url"));
    }

    private StandInGoogleAccount() {
    }

    /** Test hook: the account the next sign-ins are for (first and last name are not used: Plus gives the display name); an empty or null id means no account. */
    public static synchronized void set(String id, String email, String firstName, String lastName, String name, String photoUrl) {
        boolean none = id == null || id.isEmpty();
        StandInGoogleAccount.id = none ? null : id;
        StandInGoogleAccount.email = none ? null : email;
        StandInGoogleAccount.name = none ? null : name;
        StandInGoogleAccount.photoUrl = none ? null : photoUrl;
    }

    /** Test hook: the next sign-in needs the user to pick the account (a resolution), as with no account. */
    public static synchronized void cancelNext() {
        cancelNext = true;
    }

    /** For the stand-ins: whether a sign-in needs the user to pick an account, then clears the one-off outcome. */
    public static synchronized boolean takeSignInRequired() {
        boolean required = cancelNext || id == null;
        cancelNext = false;
        return required;
    }

    public static synchronized String id() {
        return id;
    }

    public static synchronized String email() {
        return email;
    }

    public static synchronized String name() {
        return name;
    }

    public static synchronized String photoUrl() {
        return photoUrl;
    }

    /** For the stand-ins: records the account (e-mail) a token was issued for. */
    public static synchronized void issued(String token, String accountName) {
        tokens.put(token, accountName);
    }

    /** For the stand-ins: the account (e-mail) a token was issued for, or null. */
    public static synchronized String accountFor(String token) {
        return tokens.get(token);
    }
}
