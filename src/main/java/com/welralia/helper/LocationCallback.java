/*
 * Receives location results: each update, the first fix, or a connection failure.
 */
package com.welralia.helper;

import android.location.Location;

public interface LocationCallback{
    public void onLocationUpdate(Location newLocation);
    public void onLocationReady(Location currentLocation);
    public void onLocationFailed();
}
