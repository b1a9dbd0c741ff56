// Stand-in for Google Play services' location LocationListener (renamed location.f; onLocationChanged renamed a()).
package com.google.android.gms.location;

import android.location.Location;

public interface f {
    void a(Location location);
}
