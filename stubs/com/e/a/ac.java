// Stand-in for Picasso's Transformation (renamed com.e.a.ac).
package com.e.a;

import android.graphics.Bitmap;

public interface ac {
    /** transform(Bitmap): returns the new bitmap and recycles the source when it differs. */
    Bitmap a(Bitmap source);

    /** key(): tells transformations apart in the memory cache. */
    String a();
}
