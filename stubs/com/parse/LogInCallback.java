// Stand-in for the Parse Android SDK's LogInCallback (also named com.parse.l in this code): receives the logged-in user.
package com.parse;

/**
 * The library calls a(); the project overrides either a() or done(), so a() hands on to done().
 */
public interface LogInCallback {

    default void a(bm user, aj e) {
        done(user, e);
    }

    default void done(bm user, aj e) {
    }
}
