// Stand-in for the Parse Android SDK's SignUpCallback (also named com.parse.by in this code): told when a sign-up has finished.
package com.parse;

/**
 * The library calls a(); the project overrides either a() or done(), so a() hands on to done().
 */
public interface SignUpCallback {

    default void a(aj e) {
        done(e);
    }

    default void done(aj e) {
    }
}
