// Stand-in for Google Play services' Api: names an API a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;
    final boolean needsSignIn;

    public Api(String name, boolean needsSignIn) {
        this.name = name;
        this.needsSignIn = needsSignIn;
    }

    @Override
    public String toString() {
        return name;
    }
}
