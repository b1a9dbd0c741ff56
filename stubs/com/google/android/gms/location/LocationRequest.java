// Stand-in for Google Play services' LocationRequest (create/setInterval/setFastestInterval/setPriority renamed a()/a(long)/b(long)/a(int)).
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;
    long fastestInterval = 600000L;
    int priority = 102;

    private LocationRequest() {
    }

    /** create */
    public static LocationRequest a() {
        return new LocationRequest();
    }

    /** setInterval */
    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    /** setFastestInterval */
    public LocationRequest b(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** setPriority */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
