// Stand-in for the Parse Android SDK's FunctionCallback (renamed com.parse.f): receives a cloud function's result.
package com.parse;

/**
 * The library calls b(). The project overrides b(), a() or done(), so b() hands on to a() and
 * a() to done().
 */
public interface f<T> {

    default void b(T result, aj e) {
        a(result, e);
    }

    default void a(T result, aj e) {
        done(result, e);
    }

    default void done(T result, aj e) {
    }
}
