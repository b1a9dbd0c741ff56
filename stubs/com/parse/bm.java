// Stand-in for the Parse Android SDK's ParseUser (renamed com.parse.bm): sign-up, session token, current user, log out.
package com.parse;

/**
 * A _User object. The signed-in user is held for the process (the session); cloud functions and
 * user saves act for it.
 */
@ParseClassName("_User")
public class bm extends av {

    private static bm current;

    String sessionToken;
    String password;

    public bm() {
        super();
    }

    /** getCurrentUser */
    public static bm k() {
        return getCurrentUser();
    }

    public static synchronized bm getCurrentUser() {
        return current;
    }

    static synchronized void setCurrent(bm user) {
        current = user;
    }

    /** logOut */
    public static void K() {
        setCurrent(null);
    }

    /** becomeInBackground: logs in the user the session token belongs to. */
    public static void a(String sessionToken, LogInCallback callback) {
        becomeInBackground(sessionToken, callback);
    }

    public static void becomeInBackground(String sessionToken, final LogInCallback callback) {
        bm user = null;
        aj error = null;
        try {
            user = ParseServer.become(sessionToken);
            setCurrent(user);
        } catch (aj e) {
            error = e;
        }
        final bm u = user;
        final aj e = error;
        if (callback != null) {
            deliver(new Runnable() {
                public void run() {
                    callback.a(u, e);
                }
            });
        }
    }

    /** setUsername */
    public void a(String username) {
        a("username", (Object) username);
    }

    /** setPassword */
    public void b(String password) {
        this.password = password;
        dirty.add("password");
    }

    /** setEmail */
    public void d(String email) {
        a("email", (Object) email);
    }

    /** getEmail */
    public String h() {
        return getString("email");
    }

    /** signUpInBackground: creates the user on the server and makes it the current user. */
    public void a(SignUpCallback callback) {
        signUpInBackground(callback);
    }

    public void signUpInBackground(final SignUpCallback callback) {
        aj error = null;
        try {
            ParseServer.signUp(this);
            setCurrent(this);
        } catch (aj e) {
            error = e;
        }
        final aj e = error;
        if (callback != null) {
            deliver(new Runnable() {
                public void run() {
                    callback.a(e);
                }
            });
        }
    }
}
