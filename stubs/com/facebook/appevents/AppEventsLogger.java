// Stand-in for the Facebook SDK's AppEventsLogger: logs the app events.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEvents";

    public static void activateApp(Context context) {
        Log.i(TAG, "fb_mobile_activate_app " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "fb_mobile_deactivate_app " + context.getPackageName());
    }
}
