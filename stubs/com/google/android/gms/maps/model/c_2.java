// Stand-in for Google Maps' Marker (renamed model.c_2; getPosition renamed a()).
package com.google.android.gms.maps.model;

public final class c_2 {
    private final LatLng position;
    private final String title;
    private final String snippet;

    public c_2(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    /** getPosition */
    public LatLng a() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
