/*
 * Static helpers that drive the store and product screens under Robolectric: they log in, give the
 * device a last known fix, find stores and rows through Parse queries, open StoreDetails_v2 and
 * follow the activities it starts, read texts and dialogs, and fake image downloads. Every helper
 * that starts asynchronous work then calls idle, so results posted to the main thread are in place
 * when it returns. openStore keeps the controller of the screen it opened, and comeBack replays
 * the lifecycle on that same screen. serveImages must run before a screen loads its images, so
 * that the image loader routes images.example requests into the images list that awaitImages
 * polls.
 */
package com.welralia.detailsOnClicked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.welralia.helper.LocationHelper;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the store and product screen tests. The user is 1.00 km north of FreshMart, MG Road (101). */
public final class StoreScreens {
    public static final double LAT = 12.9795, LON = 77.5902;
    /**
     * URIs served by the fake image handler, in arrival order. It is a CopyOnWriteArrayList
     * because Picasso request handlers run on its worker threads while the test thread reads the
     * list.
     */
    public static final List<String> images = new CopyOnWriteArrayList<>();
    /**
     * Set only by openStore; comeBack needs a screen opened first.
     */
    private static ActivityController<StoreDetails_v2> lastStore;

    public static void idle() {
        // Runs every task already due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void login() {
        // The null callback ignores the outcome; idle lets the session switch finish before tests
        // query as that user.
        com.parse.ParseUser.becomeInBackground("r:DemoSession0000000001", null);
        idle();
    }

    /** The device's last fix (null: none), read by a connecting LocationHelper as the home screen's does. */
    public static void locate(Double lat, Double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled even when no fix is given, so a null lat gives a provider that is on but
        // has no last location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // lon is unboxed by setLongitude, so it must be non-null whenever lat is.
        if (lat != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        // The callbacks ignore every result. The helper is built before the static connect call
        // below.
        new LocationHelper(RuntimeEnvironment.getApplication(), new com.welralia.helper.LocationCallback() {
            public void onLocationUpdate(Location l) { }
            public void onLocationReady(Location l) { }
            public void onLocationFailed() { }
        });
        LocationHelper.connect();
        idle();
    }

    /** A store as the app's store list has it: from nearbyStores, with its distance. */
    public static ParseObject store(final int storeId) {
        Location here = new Location("gps");
        here.setLatitude(LAT);
        here.setLongitude(LON);
        // A one-element array lets the anonymous callback hand its result back, because captured
        // locals must be effectively final.
        final ParseObject[] found = new ParseObject[1];
        StoreQueries.fetchNearbyStoresByFilter(null, here, 50, 1, new ResultCallback<String, ArrayList<ParseObject>>() {
            public String onSuccess(String page, ArrayList<ParseObject> stores) {
                // If several stores share the id, the last one wins; if none match, found[0] stays
                // null.
                for (ParseObject s : stores) if (s.getInt("store_id") == storeId) found[0] = s;
                return null;
            }

            // Failures are swallowed here, so the assertNotNull below is what reports them.
            public String onFailure(String page, ArrayList<ParseObject> stores, ParseException e) {
                return null;
            }
        });
        idle();
        assertNotNull(found[0]);
        return found[0];
    }

    /**
     * Returns the first row of className whose key equals value. The error is ignored, so the
     * result is null both when nothing matches and when the query fails.
     */
    public static ParseObject row(String className, String key, Object value) {
        final ParseObject[] found = new ParseObject[1];
        ParseQuery.<ParseObject>getQuery(className).whereEqualTo(key, value).getFirstInBackground(new com.parse.GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                found[0] = object;
            }
        });
        idle();
        return found[0];
    }

    public static StoreDetails_v2 openStore(ParseObject store) {
        // The screen reads its store from this static field, so it is set before the activity is
        // built; setup runs create, start and resume.
        StoreDetails_v2.store = store;
        lastStore = Robolectric.buildActivity(StoreDetails_v2.class).setup();
        idle();
        return lastStore.get();
    }

    /** The user leaves the store screen opened last and comes back to it. */
    public static void comeBack() {
        // The order Android uses when the user leaves a screen and returns to it. The idle
        // afterwards lets any reload started on restart or resume land.
        lastStore.pause().stop().restart().start().resume();
        idle();
    }

    /** Starts the activity the screen started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // This consumes the recorded intent. If the screen started nothing, intent is null and
        // getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so its extras reach the new screen.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String dialogMessage() {
        // Takes the latest shown dialog of any kind; the cast fails if that dialog is not an
        // AlertDialog.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /** Serves https://images.example/... to the image loader with a small bitmap. */
    public static void serveImages() throws Exception {
        images.clear();
        // Picasso keeps its shared default instance in the private static field singleton.
        // Replacing it by reflection makes code that asks for the shared instance get this one.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            public boolean canHandleRequest(Request data) {
                // Requests for any other host fall through to Picasso's other handlers.
                return data.uri != null && "images.example".equals(data.uri.getHost());
            }

            public Result load(Request request, int networkPolicy) {
                // The URI is recorded before the 8x8 bitmap is returned, so images lists every
                // request the handler served.
                images.add(request.uri.toString());
                return new Result(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());
    }

    /** Waits until each view shows a loaded image (the loader delivers in 200 ms batches). */
    public static void awaitImages(ImageView... views) throws InterruptedException {
        // Up to 500 rounds, each advancing the main looper clock by 50 ms and then sleeping 10 ms
        // of real time for the worker threads. With 200 ms batches, a delivery needs at least 4
        // rounds; 500 rounds cover 25 s of looper time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean all = true;
            // A view counts only when its drawable is a PicassoDrawable, so a view holding any
            // other drawable keeps the loop going. With no views, all stays true and the first
            // round returns.
            for (ImageView v : views) all &= v.getDrawable() != null && v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
            if (all) return;
            Thread.sleep(10);
        }
        // Reached after all 500 rounds without every view loaded.
        throw new AssertionError("images not loaded");
    }
}
