/*
 * Checks the map tab of the home screen: one marker per store of the first page, a camera fitted
 * to their latitudes, and the same with no fix, when a store without a location is left off.
 */
package com.welralia.fragments;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.othain.welralia.R;
import com.parse.ParseObject;
import com.welralia.main.HomeActivity;
import com.welralia.main.HomeScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    /**
     * Shows tab 2 before reading its page, then finds the map fragment in that page's child
     * fragment manager.
     */
    private static GoogleMap map(HomeActivity home) {
        HomeScreen.showTab(home, 2);
        LocationFragment page = (LocationFragment) HomeScreen.page(home, 2);
        return ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (com.google.android.gms.maps.model.Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void markerPerStoreOfTheFirstPageAndCameraFitted() throws Exception {
        GoogleMap map = map(HomeScreen.open(true));
        assertEquals(10, map.getMarkers().size());
        // Latitudes run from -90 to 90, so these opposite extremes make the first marker set both
        // bounds.
        double south = 90, north = -90;
        for (com.google.android.gms.maps.model.Marker marker : map.getMarkers()) {
            south = Math.min(south, marker.getPosition().latitude);
            north = Math.max(north, marker.getPosition().latitude);
        }
        // Only latitudes are compared, within 1e-9; longitudes are not checked.
        LatLngBounds camera = map.getCameraBounds();
        assertEquals(south, camera.southwest.latitude, 1e-9);
        assertEquals(north, camera.northeast.latitude, 1e-9);
        assertEquals("FreshMart", titles(map).get(0));

        // Without a fix stores come by store_id; a first store without a location gets no marker
        ParseObject kiosk = new ParseObject("SS_Store");
        kiosk.put("store_id", 100);
        kiosk.put("store_name", "Pop-up Kiosk");
        kiosk.save();
        map = map(HomeScreen.open(false));
        assertEquals(9, map.getMarkers().size());
        assertEquals("FreshMart", titles(map).get(0));
        assertEquals(12.925, map.getCameraBounds().southwest.latitude, 1e-9); // store 103
    }
}
