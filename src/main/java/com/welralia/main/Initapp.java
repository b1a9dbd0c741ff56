/*
 * Runs once per process before any activity: onCreate wires up the app-wide libraries, and the
 * class keeps two app-wide objects, static upload credentials and an analytics tracker created on
 * demand.
 */
package com.welralia.main;

import android.app.Application;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.facebook.FacebookSdk;
import com.welralia.data.Notification2;

/**
 * The application: sets up Parse (with the Notification2 subclass) and the Facebook SDK before any
 * screen starts, keeps the analytics tracker, and holds the credentials for S3 uploads.
 */
public class Initapp extends Application {

    // Placeholder keys: uploads go to the local S3 stand-in.
    public static AWSCredentials credentials = new BasicAWSCredentials("example-access-key", "example-secret-key");

    /**
     * Created on the first getTracker call, not in onCreate.
     */
    private com.google.android.gms.analytics.Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The subclass must be registered before Parse.initialize, or Parse would not hand back
        // Notification2 objects for that class.
        com.parse.ParseObject.registerSubclass(Notification2.class);
        com.parse.Parse.initialize(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * The tracker is built on first use and shared afterwards.
     */
    synchronized public com.google.android.gms.analytics.Tracker getTracker() {
        if (tracker == null) {
            // The method is synchronized on the application, so concurrent first calls share one
            // tracker and never each build their own.
            tracker = new com.google.android.gms.analytics.Tracker();
        }
        return tracker;
    }
}
