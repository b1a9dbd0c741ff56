/*
 * Builds a HomeActivity under Robolectric in a known state for home-screen tests. open resets the
 * category filter, sets the GPS fix through the shadow LocationManager, signs a user in by session
 * token, builds the activity and then drains the main looper so posted loading work has run before
 * any assertion. page and showTab then reach into the pager and tab strip of an activity that open
 * returned.
 */
package com.welralia.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.othain.welralia.R;
import com.parse.ParseUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** For the home screen tests: opens HomeActivity for the example user, with or without a location fix. */
public final class HomeScreen {
    /** The device location: the centre of the example stores. */
    public static final double LAT = 12.9716, LON = 77.5946;

    private HomeScreen() {
    }

    public static HomeActivity open(boolean locationOn) {
        // HomeFragment.selectedCategory is static, so a value left by an earlier test would carry
        // over; resetting it before the build gives every test the same unfiltered start.
        HomeFragment.selectedCategory = "all";
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        // With network switched off, GPS is the only provider that can be enabled, so locationOn
        // false leaves the device with no enabled provider at all.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        if (locationOn) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(LAT);
            fix.setLongitude(LON);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        // The session is adopted before the activity is built, so the screen starts with that user
        // signed in; the callback is null because the result is not checked here.
        ParseUser.becomeInBackground("r:DemoSession0000000001", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Setup alone leaves posted tasks queued on the paused main looper; idling here runs them
        // so callers see the loaded screen.
        idle();
        return home;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment the pager shows at position (0 stores, 1 products, 2 location). */
    public static Fragment page(HomeActivity home, int position) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // The cast assumes the pager's adapter hands out Fragments; the position must be in the
        // adapter's range.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Taps the tab at position. */
    public static void showTab(HomeActivity home, int position) {
        // A TabLayout's first child is the strip holding one view per tab, so its child at
        // position is that tab; the click changes the page and idle lets the switch and any
        // loading settle.
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabanim_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        idle();
    }
}
