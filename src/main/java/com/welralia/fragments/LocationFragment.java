/*
 * Shows the stores of the selected category as markers on a map. The inflated view, the map and
 * the LocationHelper are static, so a re-created fragment reuses the old view after detaching it
 * from its previous parent. Once the map reports it has loaded, fetchStores queries stores near
 * the last known location for the current category. showStores then replaces the markers and fits
 * the camera around them. Category changes arrive through onValue from the parent fragment or
 * through onCategoryChanged on each visibility change, and start a new fetch only when the
 * category differs from the one last fetched. Location updates connect in onStart and onResume,
 * stop in onPause and disconnect in onStop.
 */
package com.welralia.fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welralia.helper.LocationCallback;
import com.welralia.helper.LocationHelper;
import com.welralia.main.HomeFragment;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationFragment extends BaseStoreFragment implements OnMapReadyCallback, LocationCallback {

    private static String TAG = "LocationFragementActivity";
    private static com.google.android.gms.maps.GoogleMap googleMap;
    private static View cachedView;
    private static Map<String, com.google.android.gms.maps.model.Marker> markerCache = new HashMap<>();
    private static LocationHelper locationHelper;
    private SupportMapFragment mapFragment;

    /**
     * Category of the last successful fetch, compared with category to avoid fetching the same
     * stores twice; it starts as "all", so a change to "all" before any fetch triggers nothing.
     */
    private String lastCategory = "all";

    public LocationFragment() {
        Log.i(TAG, "starting...");

    }


    private void fetchStores() {
        // On success, lastCategory takes the category current when the result arrives, not the one
        // the query was made with; a failure leaves lastCategory as it was, so the same category
        // can trigger a fetch again.
        StoreQueries.fetchNearbyStoresByFilter(category, getLocation(), 10, 1, new ResultCallback<String, ArrayList<ParseObject>>() {
            @Override
            public String onSuccess(String param1, ArrayList<ParseObject> param2) {

                Log.d(TAG, "fetched stores");
                LocationFragment.this.lastCategory = category;
                LocationFragment.this.showStores(param2);

                return null;
            }

            @Override
            public String onFailure(String param1, ArrayList<ParseObject> param2, ParseException e) {
                Log.d(TAG, "fetching failed ");
                return null;
            }
        });
    }

    @Override
    public void onLocationUpdate(Location location) {
        Log.d(TAG, "location " + location.toString());
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        // When onCreateView got no map, the loaded listener is registered here instead.
        if (googleMap == null) {
            map.setMyLocationEnabled(true);
            map.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    Log.d(TAG, "fetching stores");
                    fetchStores();
                }
            });
        }
        // The map is stored even when one was already set, so later showStores calls draw on the
        // latest map.
        googleMap = map;
    }

    @Override
    public void onValue(String data) {

        Log.d(TAG, "data is " + data);
        category = data;

        // This comparison is case-sensitive while onCategoryChanged ignores case, so "All" after
        // "all" fetches again here but not there.
        if (!lastCategory.equals(category)) {

            fetchStores();
        }
    }

    public void showStores(ArrayList<ParseObject> stores) {
        // Without a map yet the stores wait; the map's loaded listener fetches them again.
        if (googleMap == null) return;
        // clear removes every marker, so each result set replaces the previous one instead of
        // adding to it.
        googleMap.clear();

        com.google.android.gms.maps.model.Marker currentMarker;
        com.google.android.gms.maps.CameraUpdate cu;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Any exception ends the loop and skips the camera move; markers already added stay on the map.
        try {
            for (ParseObject store : stores) {
                // Stores without a "store_location" geo point get no marker and do not widen the
                // bounds.
                if (store != null && store.getParseGeoPoint("store_location") != null) {

                    Log.d(TAG, store.getParseGeoPoint("store_location").toString());

                    currentMarker = googleMap
                            .addMarker(new MarkerOptions()
                                    .position(new LatLng(store.getParseGeoPoint("store_location").getLatitude(),
                                            store.getParseGeoPoint("store_location").getLongitude()))
                                    .title(store.getString("store_name"))
                                    .snippet(store.getString("store_address")));

                    builder.include(currentMarker.getPosition());

                } else {
                    Log.d(TAG, store.getString("store_name") + " has no location");
                }

            }

            // LatLngBounds.Builder.build throws IllegalStateException when no point was included,
            // for example on an empty result, so the camera then stays put; 50 is the padding in
            // pixels between the bounds and the map edges.
            cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
            googleMap.moveCamera(cu);

            // Zoom controls are turned on only when the camera move succeeded, since a throw above
            // skips this line.
            googleMap.getUiSettings().setZoomControlsEnabled(true);
        } catch (Exception e) {

            Log.d(TAG, "error no point" + e.getMessage());
            e.printStackTrace();
        }


    }

    @Override
    public void onLocationReady(Location loc) {
        if (loc != null)
            Log.d(TAG, "location " + loc.toString());

    }


    public Location getLocation() {
        // Reads the last location statically from LocationHelper, not through the instance created
        // in onCreateView, and passes it to the query as is.
        return LocationHelper.getLastLocation();
    }

    @Override
    public void onLocationFailed() {

    }


    public void onCategoryChanged() {

        // Values containing ":" split into several parts and are ignored here, as is no category;
        // only a category without a colon can trigger a fetch.
        if (HomeFragment.selectedCategory == null) return;
        String[] arr = HomeFragment.selectedCategory.split(":");

        if (arr.length <= 1) {
            category = HomeFragment.selectedCategory;
            if (!lastCategory.equalsIgnoreCase(category)) {

                fetchStores();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        category = HomeFragment.selectedCategory;
        if (category == null || category.equals("")) {
            category = "all";
        }

        Log.d(TAG, "category " + category);

        // A view can have only one parent, so the static view from an earlier instance must be
        // removed from its old parent before it is returned again.
        if (cachedView != null) {

            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
        }
        try {


            // When inflation throws InflateException, cachedView and locationHelper keep their
            // previous values and the earlier view is returned.
            cachedView = inflater.inflate(R.layout.location_fragment_main, container, false);

            locationHelper = new LocationHelper(getActivity().getApplicationContext(), this);
        } catch (InflateException e) {
            Log.e(TAG, "map already created");
        }

        // The map fragment is looked up in this fragment's child fragment manager; getMapAsync
        // later calls onMapReady, while getMap may return the map at once or null.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        googleMap = mapFragment.getMap();


        // The listener registered here, or in onMapReady when no map was returned yet, calls
        // fetchStores, so stores load once there is a map.
        if (googleMap != null) {

            googleMap.setMyLocationEnabled(true);
            googleMap.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    Log.d(TAG, "fetching stores");
                    fetchStores();
                }
            });

        }
        return cachedView;
    }


    @Override
    public void onPause() {
        super.onPause();


        // locationHelper is static, so this stops updates on the helper created by the most recent
        // onCreateView.
        locationHelper.stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();


        // connect runs in both onStart and onResume, so coming back from a pause reconnects even
        // without a stop.
        LocationHelper.connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        LocationHelper.connect();

    }


    @Override
    public void onStop() {
        super.onStop();

        LocationHelper.disconnect();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        // Runs on every visibility change, hidden or shown; a fetch started before the map exists
        // is dropped by showStores, and the map's loaded listener fetches again.
        onCategoryChanged();
        Log.d(TAG, "visiblity " + isVisibleToUser);

    }
}
