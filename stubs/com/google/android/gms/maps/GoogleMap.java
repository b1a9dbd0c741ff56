// Stand-in for Google Maps' GoogleMap: keeps its markers and camera; nothing is drawn.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<com.google.android.gms.maps.model.Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLngBounds cameraBounds;
    private boolean myLocationEnabled;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
    }

    /**
     * Only stores the flag, without the permission check of Google Maps, which throws
     * SecurityException when no location permission is granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The map has nothing to load, so the callback comes on the main thread straight away. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public com.google.android.gms.maps.model.Marker addMarker(MarkerOptions options) {
        com.google.android.gms.maps.model.Marker marker = new com.google.android.gms.maps.model.Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(com.google.android.gms.maps.CameraUpdate update) {
        // Padding is ignored and only the bounds are kept.
        cameraBounds = update.bounds;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** For tests: the markers on the map. */
    public List<com.google.android.gms.maps.model.Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** For tests: the bounds the camera was last fitted to, or null. */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }
}
