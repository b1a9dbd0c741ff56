// Not part of the Facebook SDK: the account its stand-ins sign in (from /signin.properties, or set by a test), kept minimal.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class StandInFacebookAccount {
    private static JSONObject account;
    private static boolean cancelNext;
    private static String failNext;
    /** Access tokens handed out, with the account each was issued for (the Graph API's side). */
    private static final Map<String, JSONObject> tokens = new HashMap<>();

    static {
        Properties p = new Properties();
        try (InputStream in = StandInFacebookAccount.class.getResourceAsStream("/signin.properties")) {
            if (in != null) p.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        set(p.getProperty("id"), p.getProperty("email"), p.getProperty("first_name"), p.getProperty("last_name"),
                p.getProperty("name"), p.getProperty("photo_url"));
    }

    private StandInFacebookAccount() {
    }

    /** Test hook: the account the next logins and shares are done for; an empty or null id means no account. */
    public static synchronized void set(String id, String email, String firstName, String lastName, String name, String photoUrl) {
        account = null;
        if (id == null || id.isEmpty()) return;
        try {
            account = new JSONObject().put("id", id).put("email", email).put("first_name", firstName)
                    .put("last_name", lastName).put("name", name).put("photo_url", photoUrl);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test hook: the next login or share is cancelled. */
    public static synchronized void cancelNext() {
        cancelNext = true;
    }

    /** Test hook: the next login or share fails with this message. */
    public static synchronized void failNext(String message) {
        failNext = message;
    }

    /**
     * For the stand-ins: the Facebook app's side of a login or share. On the main thread it hands its answer to
     * callbackManager as that activity's result would come: RESULT_CANCELED (cancelled, or no account), or
     * RESULT_OK with either "error" or "token", a new access token for the account.
     */
    public static void answer(final CallbackManager callbackManager, final int requestCode) {
        final Intent data = new Intent();
        int result = Activity.RESULT_OK;
        synchronized (StandInFacebookAccount.class) {
            if (failNext != null) {
                data.putExtra("error", failNext);
            } else if (cancelNext || account == null) {
                result = Activity.RESULT_CANCELED;
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account);
                data.putExtra("token", token);
            }
            failNext = null;
            cancelNext = false;
        }
        final int resultCode = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * For the stand-ins: the account a dialog's result was given for; an error or a cancel goes to the
     * callback instead, and gives null.
     */
    public static synchronized JSONObject accountOf(int resultCode, Intent data, FacebookCallback<?> callback) {
        JSONObject signedIn = data == null ? null : tokens.get(data.getStringExtra("token"));
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK || signedIn == null) {
            callback.onCancel();
        } else {
            return signedIn;
        }
        return null;
    }

    /** For the stand-ins: the account a token was issued for (id, email, first_name, last_name, name, photo_url), or null. */
    public static synchronized JSONObject accountFor(String token) {
        return tokens.get(token);
    }
}
