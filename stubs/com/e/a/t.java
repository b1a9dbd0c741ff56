// Stand-in for Picasso (renamed com.e.a.t): hands on to the served com.squareup.picasso.Picasso 2.5.2.
package com.e.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.File;

public class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(context): Picasso keeps one shared instance for the process. */
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /** load(String): a null path gives a request that only shows its placeholder; "" throws. */
    public x a(String path) {
        return new x(picasso.load(path));
    }

    /** load(int): a drawable resource. */
    public x a(int resourceId) {
        return new x(picasso.load(resourceId));
    }

    /** load(File). */
    public x a(File file) {
        return new x(picasso.load(file));
    }

    /** pauseTag(Object). */
    public void a(Object tag) {
        picasso.pauseTag(tag);
    }

    /** resumeTag(Object). */
    public void b(Object tag) {
        picasso.resumeTag(tag);
    }
}
