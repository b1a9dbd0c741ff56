/*
 * Checks the stores tab: stores nearest first in pages, loading more on scroll, reload by
 * pull-to-refresh, opening a tapped card, keeping a requested page when another home screen opens,
 * and the empty-category error. Stores are seeded through Parse before the home screen opens, and
 * the list is read from StoreAdapter.stores.
 */
package com.welralia.fragments;

import static com.welralia.main.HomeScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.welralia.detailsOnClicked.StoreDetails_v2;
import com.welralia.lists.StoreAdapter;
import com.welralia.main.HomeActivity;
import com.welralia.main.HomeFragment;
import com.welralia.main.HomeScreen;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresFragmentTest {

    /**
     * Down time and event time are both now, so a sequence of these events looks to the view like
     * one continuous gesture.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Saves an SS_Store row with id, name and location, so the store queries can find it.
     */
    private static ParseObject store(int id, String name, double lat, double lon) throws Exception {
        ParseObject store = new ParseObject("SS_Store");
        store.put("store_id", id);
        store.put("store_name", name);
        store.put("store_location", new ParseGeoPoint(lat, lon));
        store.save();
        return store;
    }

    @Test
    public void nearbyStoresNearestFirstPagedRefreshedAndOpened() throws Exception {
        // Ten extra stores at latitude 13.5, with ids 200 to 209 and longitudes 77.50 to 77.59,
        // push the total past two pages.
        for (int i = 0; i < 10; i++) store(200 + i, "Far Store " + i, 13.5, 77.5 + i / 100.0);
        HomeActivity home = HomeScreen.open(true);
        View page = HomeScreen.page(home, 0).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.listview);
        // Page 2 follows page 1 at once (the scroll threshold is the page size)
        List<ParseObject> stores = ((StoreAdapter) list.getAdapter()).stores;
        // Two pages of ten, since the refresh below brings back ten stores on one page.
        assertEquals(20, stores.size());
        for (int i = 1; i < stores.size(); i++) {
            // Checked pairwise: each distance is no greater than the next.
            assertTrue(stores.get(i - 1).getDouble("distanceinKMeters") <= stores.get(i).getDouble("distanceinKMeters"));
        }
        View first = list.getChildAt(0);
        assertEquals("FreshMart", text(first, R.id.store_name));
        assertEquals("0.49km", text(first, R.id.distance_text));

        // Scrolling down brings the last page
        list.scrollBy(0, 100000);
        idle();
        stores = ((StoreAdapter) list.getAdapter()).stores;
        Set<Integer> ids = new HashSet<>();
        for (ParseObject store : stores) ids.add(store.getInt("store_id"));
        assertEquals(22, stores.size());
        // The id set is as large as the list, so no store appears twice across pages.
        assertEquals(22, ids.size());

        // Pulling down at the top reloads page 1, with a store opened meanwhile right here
        store(113, "Corner Kiosk", HomeScreen.LAT, HomeScreen.LON);
        // Back to the top first, because SwipeRefreshLayout only starts a refresh when its child
        // cannot scroll further up.
        list.scrollBy(0, -100000);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipe_container);
        // Down, a small move that starts the drag, a long move past the trigger distance, then up
        // to release it.
        touch(swipe, MotionEvent.ACTION_DOWN, 100, 20);
        touch(swipe, MotionEvent.ACTION_MOVE, 100, 80);
        touch(swipe, MotionEvent.ACTION_MOVE, 100, 600);
        touch(swipe, MotionEvent.ACTION_UP, 100, 600);
        idle();
        // The refresh replaces the loaded pages with page 1 only.
        assertEquals(10, ((StoreAdapter) list.getAdapter()).stores.size());
        assertEquals("Corner Kiosk", text(list.getChildAt(0), R.id.store_name));

        // A tap on a card opens that store
        View second = list.getChildAt(1);
        // The middle of the second card, in list coordinates, so the tap lands on that card.
        float y = second.getTop() + second.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 50, y);
        touch(list, MotionEvent.ACTION_UP, 50, y);
        assertEquals(StoreDetails_v2.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The store screen receives the tapped store through its static store field.
        assertEquals(text(second, R.id.store_name), StoreDetails_v2.store.getString("store_name"));
    }

    private static List<ParseObject> shown(HomeActivity home) {
        return ((StoreAdapter) ((RecyclerView) HomeScreen.page(home, 0).getView().findViewById(R.id.listview)).getAdapter()).stores;
    }

    @Test
    public void aSecondHomeScreenDoesNotDropThePageThisOneAskedFor() throws Exception {
        // Same 22 stores as above; the scroll asks this screen for the last page.
        for (int i = 0; i < 10; i++) store(200 + i, "Far Store " + i, 13.5, 77.5 + i / 100.0);
        HomeActivity home = HomeScreen.open(true);
        ((RecyclerView) HomeScreen.page(home, 0).getView().findViewById(R.id.listview)).scrollBy(0, 100000);
        HomeScreen.open(true); // its list starts at page 1 while page 3 is on its way here
        assertEquals(22, shown(home).size());
    }

    @Test
    public void tabsChangeWhileNoCategoryIsSet() {
        HomeActivity home = HomeScreen.open(true);
        // The static category is cleared before switching tabs away and back.
        HomeFragment.selectedCategory = null;
        HomeScreen.showTab(home, 1);
        HomeScreen.showTab(home, 0);
        assertEquals(12, shown(home).size());
    }

    @Test
    public void noStoresShowsTheErrorText() {
        HomeActivity home = HomeScreen.open(true);
        View page = HomeScreen.page(home, 0).getView();
        assertEquals(View.GONE, page.findViewById(R.id.error).getVisibility());
        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.tabanim_toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        // Submitted with true so the search runs.
        search.setQuery("nowhere", true);
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.error).getVisibility());
        assertEquals("There are no stores available in this category", text(page, R.id.txt_error));
        // The list is emptied, not left showing the earlier stores.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.listview)).getAdapter().getItemCount());
    }
}
