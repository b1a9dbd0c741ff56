// Stand-in for Google Play services' LocationServices (renamed location.h; a = API, b = FusedLocationApi).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class h {
    public static final Api a = new Api("LocationServices.API", false);
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();

    private h() {
    }
}
