// Stand-in for the Parse Android SDK's Parse class: initialize starts the in-process backend.
package com.parse;

import android.content.Context;

public class Parse {

    /**
     * Starts the backend afresh: clears all stored objects, the current user and the current
     * installation, then loads the example data set (com/parse/example_data.json). Registered
     * subclasses stay registered.
     */
    public static void initialize(Context context) {
        // Ignores context; the SDK reads app keys there.
        ParseUser.logOut();
        ParseInstallation.reset();
        ParseServer.reset();
    }
}
