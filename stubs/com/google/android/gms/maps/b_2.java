// Stand-in for Google Maps' CameraUpdateFactory (renamed maps.b_2; newLatLngBounds renamed a()).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class b_2 {
    private b_2() {
    }

    /** newLatLngBounds */
    public static a_2 a(LatLngBounds bounds, int padding) {
        return new a_2(bounds, padding);
    }
}
