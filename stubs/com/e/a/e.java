// Stand-in for Picasso's Callback (renamed com.e.a.e).
package com.e.a;

public interface e {
    /** onSuccess(). */
    void a();

    /** onError(). */
    void b();
}
