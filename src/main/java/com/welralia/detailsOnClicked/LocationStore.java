package com.welralia.detailsOnClicked;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.othain.welralia.R;
import com.parse.ParseObject;
import com.welralia.helper.LocationCallback;
import com.welralia.helper.LocationHelper;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;

/**
 * Shows the selected store's location on a map.
 */
public class LocationStore extends BaseActivity implements OnMapReadyCallback,LocationCallback {

    /**
     * Tag shared by every log call in this class.
     */
    private static String logTag = "LocationFragementActivity";

    private SupportMapFragment mapFragment;
    /**
     * Static, and written both from mapFragment.getMap() in onCreate and from the onMapReady callback, so
     * showStoreLocation reads whichever assignment came last. When onCreate got no map, onMapReady
     * registers the loaded listener.
     */
    private static GoogleMap map;

    /**
     * Set from outside before this screen opens; it is read only when the listener registered in
     * onCreate fires.
     */
    public static ParseObject store;

    private static LocationHelper locationTracker;

    /*
     * Places a marker for the store and moves the camera to it.
     */
    private void showStoreLocation() {
        map.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        try {
            // A marker goes into the builder only when the store has a store_location.
            if(store !=  null && store.getParseGeoPoint("store_location") != null) {
                Log.d(LocationStore.logTag, store.getParseGeoPoint("store_location").toString());
                MarkerOptions marker = new MarkerOptions().position(new LatLng(store.getParseGeoPoint("store_location").getLatitude(),  store.getParseGeoPoint("store_location").getLongitude())).title(store.getString("store_name")).snippet(store.getString("store_address"));
                builder.include(map.addMarker(marker).getPosition());
            }else{
                Log.d(LocationStore.logTag, store.getString("store_name")+" has no location");
            }
            com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
            map.moveCamera(cu);
            map.getUiSettings().setZoomControlsEnabled(true);
        } catch (Exception e) {
            Log.d(logTag, "error no point"+e.getMessage());
            e.printStackTrace();
        }

    }
    @Override
    public void onLocationUpdate(Location location) {
        Log.d(LocationStore.logTag, "location " + location.toString());
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (LocationStore.map == null) {
            map.setMyLocationEnabled(true);
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    LocationStore.this.showStoreLocation();
                }
            });
        }
        LocationStore.map = map;

    }

    @Override
    public void onLocationReady(Location arg0) {

        if (arg0 != null) {
            Log.d(LocationStore.logTag, "location " + arg0.toString());
        }

    }

    @Override
    public void onLocationFailed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.location_fragment_main);

        BaseActionBarHelper actionBarHelper = new BaseActionBarHelper(this);

        actionBarHelper.setTitle("Location");


        locationTracker = new LocationHelper(this, this);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Registers this activity for onMapReady, which overwrites map.
        mapFragment.getMapAsync(this);

        // May still be null here. The block below then does not run, and onMapReady registers the
        // listener once the map arrives.
        map = mapFragment.getMap();

        if (map != null) {
            map.setMyLocationEnabled(true);
            // Marker placement waits for this listener's onMapLoaded() and does not run directly in
            // onCreate.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    Log.d(LocationStore.logTag, "fetching stores");
                    LocationStore.this.showStoreLocation();
                }
            });

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop location updates in the activity is not in the foreground
        locationTracker.stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start location updates in the activity is in the foreground
        LocationHelper.connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onResume also calls connect, so a fresh start connects twice. disconnect in onStop pairs
        // with this call.
        LocationHelper.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocationHelper.disconnect();
    }

}
