// Stand-in for CWAC-Camera's PictureTransaction: one picture request.
package com.commonsware.cwac.camera;

public class PictureTransaction {
    final CameraHost host;
    final boolean needBitmap;
    final boolean needByteArray;

    /**
     * Package-private here, whereas CWAC-Camera's PictureTransaction has a public constructor
     * taking only the host.
     */
    PictureTransaction(CameraHost host, boolean needBitmap, boolean needByteArray) {
        this.host = host;
        this.needBitmap = needBitmap;
        this.needByteArray = needByteArray;
    }
}
