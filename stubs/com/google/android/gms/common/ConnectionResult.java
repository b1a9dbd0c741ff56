// Stand-in for Google Play services' ConnectionResult (hasResolution, startResolutionForResult, getErrorCode renamed a(), a(..), c()).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Intent resolution;

    /** resolution: the activity that resolves the error (e.g. the account picker), or null. */
    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /** hasResolution */
    public boolean a() {
        return resolution != null;
    }

    /** startResolutionForResult: the resolution activity's result comes to activity.onActivityResult(requestCode, ..). */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) activity.startActivityForResult(resolution, requestCode);
    }

    /** getErrorCode */
    public int c() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
