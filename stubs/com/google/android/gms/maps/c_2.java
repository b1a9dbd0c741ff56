// Stand-in for Google Maps' GoogleMap (renamed maps.c_2): keeps its markers and camera; nothing is drawn.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class c_2 {
    /** OnMapLoadedCallback: a() = onMapLoaded. */
    public interface a_2 {
        void a();
    }

    private final List<com.google.android.gms.maps.model.c_2> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLngBounds cameraBounds;
    private boolean myLocationEnabled;

    c_2() {
    }

    /** clear */
    public void b() {
        markers.clear();
    }

    /** setMyLocationEnabled */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** setOnMapLoadedCallback: the map has nothing to load, so the callback comes on the main thread straight away. */
    public void a(final a_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
    }

    /** addMarker */
    public com.google.android.gms.maps.model.c_2 a(MarkerOptions options) {
        com.google.android.gms.maps.model.c_2 marker = new com.google.android.gms.maps.model.c_2(options);
        markers.add(marker);
        return marker;
    }

    /** moveCamera */
    public void a(com.google.android.gms.maps.a_2 update) {
        cameraBounds = update.bounds;
    }

    /** getUiSettings */
    public UiSettings c() {
        return uiSettings;
    }

    /** For tests: the markers on the map. */
    public List<com.google.android.gms.maps.model.c_2> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** For tests: the bounds the camera was last fitted to, or null. */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }
}
