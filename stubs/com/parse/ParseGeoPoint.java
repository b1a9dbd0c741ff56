// Stand-in for the Parse Android SDK's ParseGeoPoint: a latitude/longitude pair.
package com.parse;

import java.util.Locale;

public class ParseGeoPoint {

    private final double latitude;
    private final double longitude;

    public ParseGeoPoint(double latitude, double longitude) {
        // No range check here; the SDK throws IllegalArgumentException for latitude outside ±90 or
        // longitude outside ±180.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Great-circle distance in kilometres. */
    double distanceInKilometersTo(ParseGeoPoint other) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(other.longitude - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "ParseGeoPoint[%.6f,%.6f]", latitude, longitude);
    }
}
