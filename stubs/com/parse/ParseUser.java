// Stand-in for the Parse Android SDK's ParseUser: sign-up, session token, current user, log out.
package com.parse;

/**
 * A _User object. The signed-in user is held for the process (the session); cloud functions and
 * user saves act for it.
 */
@ParseClassName("_User")
public class ParseUser extends ParseObject {

    /**
     * Held only in memory, so the signed-in user is lost when the process ends; the SDK keeps the
     * current user on disk across restarts.
     */
    private static ParseUser current;

    String sessionToken;
    String password;

    public ParseUser() {
        super();
    }

    public static synchronized ParseUser getCurrentUser() {
        return current;
    }

    static synchronized void setCurrent(ParseUser user) {
        current = user;
    }

    public static void logOut() {
        // Only forgets the user locally; the SDK's log out also revokes the session on the server.
        setCurrent(null);
    }

    /** Logs in the user the session token belongs to. */
    public static void becomeInBackground(String sessionToken, final LogInCallback callback) {
        ParseUser user = null;
        ParseException error = null;
        try {
            user = ParseServer.become(sessionToken);
            setCurrent(user);
        } catch (ParseException e) {
            error = e;
        }
        final ParseUser u = user;
        final ParseException e = error;
        if (callback != null) {
            deliver(new Runnable() {
                public void run() {
                    callback.done(u, e);
                }
            });
        }
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
        dirty.add("password");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getEmail() {
        return getString("email");
    }

    /** Creates the user on the server and makes it the current user. */
    public void signUpInBackground(final SignUpCallback callback) {
        ParseException error = null;
        try {
            ParseServer.signUp(this);
            setCurrent(this);
        } catch (ParseException e) {
            error = e;
        }
        final ParseException e = error;
        if (callback != null) {
            deliver(new Runnable() {
                public void run() {
                    callback.done(e);
                }
            });
        }
    }
}
