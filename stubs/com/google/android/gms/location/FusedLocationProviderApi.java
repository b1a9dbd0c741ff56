// Stand-in for Google Play services' FusedLocationProviderApi (getLastLocation/requestLocationUpdates/removeLocationUpdates renamed a(..)):
// hands on to android.location.LocationManager's GPS and network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.d;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<f, Forwarder> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** getLastLocation: the newest last known fix of the enabled GPS and network providers, or null. */
    public Location a(d client) {
        LocationManager manager = manager(client);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.isProviderEnabled(provider)) continue;
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    /** requestLocationUpdates: replaces an earlier request of the same listener; the last known fix comes first. */
    public synchronized void a(d client, LocationRequest request, f listener) {
        LocationManager manager = manager(client);
        a(client, listener);
        final Forwarder forwarder = new Forwarder(client, manager, listener);
        forwarders.put(listener, forwarder);
        String[] providers = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, request.interval, 0f, forwarder, Looper.getMainLooper());
            }
        }
        final Location last = a(client);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    forwarder.onLocationChanged(last);
                }
            });
        }
    }

    /** removeLocationUpdates */
    public synchronized void a(d client, f listener) {
        Forwarder forwarder = forwarders.remove(listener);
        if (forwarder != null) forwarder.manager.removeUpdates(forwarder);
    }

    private static LocationManager manager(d client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Hands the framework's fixes to the listener while its request stands and its client is connected. */
    private class Forwarder implements LocationListener {
        final d client;
        final LocationManager manager;
        final f listener;

        Forwarder(d client, LocationManager manager, f listener) {
            this.client = client;
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            synchronized (FusedLocationProviderApi.this) {
                if (forwarders.get(listener) != this) return;
                if (!client.d()) {
                    a(client, listener);
                    return;
                }
            }
            listener.a(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
