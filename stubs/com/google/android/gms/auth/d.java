// Stand-in for Google Play services' UserRecoverableAuthException (renamed auth.d).
package com.google.android.gms.auth;

public class d extends a_2 {
    public d(String message) {
        super(message);
    }
}
