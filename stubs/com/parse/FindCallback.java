// Stand-in for the Parse Android SDK's FindCallback (also named com.parse.e in this code): receives a query's results.
package com.parse;

import java.util.List;

/**
 * The library calls a(); the project overrides either a() or done(), so a() hands on to done().
 */
public interface FindCallback<T extends av> {

    default void a(List<T> objects, aj e) {
        done(objects, e);
    }

    default void done(List<T> objects, aj e) {
    }
}
