// Stand-in for the Parse Android SDK's GetCallback (renamed com.parse.h): receives one object or an error.
package com.parse;

public interface h<T extends av> {
    /** done */
    void a(T object, aj e);
}
