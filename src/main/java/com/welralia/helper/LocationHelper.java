/*
 * Connects a Google Play services client for fused location. Once connected it reports the last
 * known location, then, if updatesEnabled is set, streams high-accuracy updates to a
 * LocationCallback. apiClient, lastLocation and latestLocation are static, so each new
 * LocationHelper replaces the client used by the static connect and disconnect. A constructor must
 * therefore run before either is called. The client's callbacks go to the instance that built it,
 * and that instance's listener receives the results.
 */
package com.welralia.helper;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;

/**
 * Helper class to get location updates
 */
public class LocationHelper implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {
    private static Location lastLocation;
    private static Location latestLocation;
    private LocationRequest locationRequest;
    private static com.google.android.gms.common.api.GoogleApiClient apiClient = null;
    private Context context;
    private static String TAG="LocationHelper";
    public LocationCallback listener;
    public static boolean updatesEnabled = true;

    public LocationHelper(Context context, LocationCallback listener){
        this.context = context;
        // Intervals are in milliseconds: about one update every 10 s is wanted. The 16 ms fastest
        // interval lets updates arrive as quickly as other requests produce them.
        this.locationRequest = LocationRequest.create()
                .setInterval(10000L)
                .setFastestInterval(16L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.listener = listener;
        buildApiClient();
    }

    /**
     * Null until a connection or update has set it. getLastLocation from the API can itself return
     * null when no fix is known.
     */
    public static Location getLastLocation(){
        return lastLocation;
    }

    public static void connect(){
        Log.d("locationhelper","connect called");
        if(apiClient !=null)
            apiClient.connect();
        else
            Log.d("locationhelper","connect failed not initialized");
    }

    public static void disconnect(){
        apiClient.disconnect();
    }

    protected synchronized void buildApiClient() {
        // The new client registers this instance for connection events and failures.
        // requestLocationUpdates in onConnected later registers it for updates too.
        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this.context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(com.google.android.gms.location.LocationServices.API).build();
    }
    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "connection suspended " + i);
    }

    @Override
    public void onLocationChanged(Location location) {
        latestLocation = location;
        lastLocation = location;
        // Both statics hold the same fix, and the listener hears of every update.
        listener.onLocationUpdate(latestLocation);
    }

    /**
     * Reads the last known location before asking for updates. Exceptions from that request are
     * logged, and onLocationReady still fires. With updatesEnabled false, only this one location
     * is delivered.
     */
    @Override
    public void onConnected(Bundle bundle) {

        Log.d("location helper", "On connected");
        lastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(apiClient);
        try{
            if(updatesEnabled) {
                com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, this.locationRequest,
                        this);
            }
        }catch(Exception e){
            Log.e(TAG, "location updates not requested", e);
        }
        listener.onLocationReady(lastLocation);

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "connection failed " + connectionResult.getErrorCode());
        // Only reports the failure; nothing here retries the connection.
        listener.onLocationFailed();
    }

    public void stopLocationUpdates() {
        // Updates are removed only while connected, so calling this after a disconnect does
        // nothing.
        if (apiClient.isConnected()) {
            com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

}
