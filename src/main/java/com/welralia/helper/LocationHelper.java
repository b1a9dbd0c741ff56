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
public class LocationHelper implements com.google.android.gms.common.api.d.b_2, com.google.android.gms.common.api.d.d_2,
        com.google.android.gms.location.f {
    /**
     * These fields are static, so every instance sees the same last fix and client.
     */
    private static Location lastLocation;
    private static Location latestLocation;
    private LocationRequest locationRequest;
    private static com.google.android.gms.common.api.d apiClient = null;
    private Context context;
    private static String TAG="LocationHelper";
    public LocationCallback listener;
    public static boolean updatesEnabled = true;

    public LocationHelper(Context context, LocationCallback listener){
        this.context = context;
        this.locationRequest = LocationRequest.a()
                .a(10000L)
                .b(16L)
                .a(100);
        this.listener = listener;
        buildApiClient();
    }

    public static Location getLastLocation(){
        return lastLocation;
    }

    /**
     * Only logs if no instance has built the client yet.
     */
    public static void connect(){
        Log.d("locationhelper","connect called");
        if(apiClient !=null)
            apiClient.b();
        else
            Log.d("locationhelper","connect failed not initialized");
    }

    /**
     * Requires an instance to have been created first, because apiClient starts out null.
     */
    public static void disconnect(){
        apiClient.c();
    }

    /**
     * Replaces the static client, so connect() and disconnect() act on the most recently built
     * one.
     */
    protected synchronized void buildApiClient() {
        apiClient = new com.google.android.gms.common.api.d.a_2(this.context).a((com.google.android.gms.common.api.d.b_2)this)
                .a((com.google.android.gms.common.api.d.d_2)this).a(com.google.android.gms.location.h.a).b();
    }
    @Override
    public void a(int i) {
        Log.e(TAG, "connection suspended " + i);
    }

    /**
     * Keeps both static fields in step and passes every fix on to the listener.
     */
    @Override
    public void a(Location location) {
        latestLocation = location;
        lastLocation = location;
        listener.onLocationUpdate(latestLocation);
    }

    /**
     * Reads the last known location before asking for updates. Exceptions from that request are
     * logged, and onLocationReady still fires. With updatesEnabled false, only this one location
     * is delivered.
     */
    @Override
    public void a(Bundle bundle) {

        Log.d("location helper", "On connected");
        lastLocation = com.google.android.gms.location.h.b.a(apiClient);
        try{
            if(updatesEnabled) {
                com.google.android.gms.location.h.b.a(apiClient, this.locationRequest,
                        this);
            }
        }catch(Exception e){
            Log.e(TAG, "location updates not requested", e);
        }
        listener.onLocationReady(lastLocation);

    }

    /**
     * Every connection failure reaches the listener as onLocationFailed.
     */
    @Override
    public void a(ConnectionResult connectionResult) {
        Log.e(TAG, "connection failed " + connectionResult.c());
        listener.onLocationFailed();
    }

    public void stopLocationUpdates() {
        if (apiClient.d()) {
            com.google.android.gms.location.h.b.a(apiClient, this);
        }
    }

}
