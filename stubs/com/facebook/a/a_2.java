// Stand-in for the Facebook SDK's AppEventsLogger (renamed com.facebook.a.a_2; activateApp/deactivateApp renamed a()/b()): logs the app events.
package com.facebook.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private static final String TAG = "AppEvents";

    /** activateApp */
    public static void a(Context context) {
        Log.i(TAG, "fb_mobile_activate_app " + context.getPackageName());
    }

    /** deactivateApp */
    public static void b(Context context) {
        Log.i(TAG, "fb_mobile_deactivate_app " + context.getPackageName());
    }
}
