package com.mitazo.util;

/**
 * These values go out as the genieVersionCode and genieVersionName query parameters on every request.
 */
public class BuildInfo {
    public static Integer getVersionCode() {
        return 8;
    }

    public static String getVersionName() {
        return "1.0.8";
    }

    static String defaultKey = null;
    static String defaultValue = null;


    private static Boolean gmsAvailable = false;
    static {
        try {
            Class.forName("com.google.android.gms.c.a");
            Class.forName("com.google.android.gms.d.a");
            gmsAvailable = true;
        }
        catch (ClassNotFoundException e) {
            // Play services classes are not on the classpath
        }
    }

}
