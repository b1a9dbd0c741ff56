// Stand-in for CWAC-Camera's PictureTransaction (renamed com.b.a.a.g): one picture request.
package com.b.a.a;

public class g {
    final b_2 host;
    final boolean needBitmap;
    final boolean needByteArray;

    g(b_2 host, boolean needBitmap, boolean needByteArray) {
        this.host = host;
        this.needBitmap = needBitmap;
        this.needByteArray = needByteArray;
    }
}
