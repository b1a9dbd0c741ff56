// Stand-in for Google Maps' OnMapReadyCallback (renamed maps.e; onMapReady renamed a()).
package com.google.android.gms.maps;

public interface e {
    void a(c_2 map);
}
