/*
 * Callback that hands one value of type A to onValue.
 */
package com.welralia.helper;

public interface ValueCallback<A> {
    public void onValue(A values);
}
