// Stand-in for the Parse Android SDK's SaveCallback (renamed com.parse.bw): told when a save has finished.
package com.parse;

public interface bw {
    /** done */
    void a(aj e);
}
