// Stand-in for Google Play services' GooglePlayServicesUtil (renamed com.google.android.gms.common.e; getErrorDialog renamed a()).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class e {
    private e() {
    }

    /** getErrorDialog */
    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services could not sign in (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
