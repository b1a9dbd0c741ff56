// Stand-in for Google Maps' CameraUpdate (renamed maps.a_2): where to move the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class a_2 {
    final LatLngBounds bounds;
    final int padding;

    a_2(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
