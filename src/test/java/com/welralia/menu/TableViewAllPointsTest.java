/*
 * Tests for TableViewAllPoints, a per-store list of the user's points in which tapping a row opens
 * StoreDetails_v2 for that store. For a user with no points the screen shows a message instead of
 * rows. A tap on a points row for store_id 999 is expected to open nothing. Both tests check that
 * the progress view ends up hidden.
 */
package com.welralia.menu;

import static com.welralia.menu.PointsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.othain.welralia.R;
import com.parse.ParseObject;
import com.welralia.detailsOnClicked.StoreDetails_v2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableViewAllPointsTest {

    private static TableViewAllPoints open() {
        TableViewAllPoints screen = Robolectric.buildActivity(TableViewAllPoints.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void listsThePointsPerStoreAndATapOpensTheStore() {
        login();
        TableViewAllPoints screen = open();

        ListView list = rows((ListView) screen.findViewById(R.id.container));
        // The demo user holds points at three stores, one row each.
        assertEquals(3, list.getChildCount());
        assertEquals("FreshMart", text(list.getChildAt(0), R.id.store_name));
        assertEquals("400", text(list.getChildAt(0), R.id.store_points_available));
        assertEquals("StyleHub", text(list.getChildAt(1), R.id.store_name));
        assertEquals("150", text(list.getChildAt(1), R.id.store_points_available));
        assertEquals("Gadget Corner", text(list.getChildAt(2), R.id.store_name));
        assertEquals("80", text(list.getChildAt(2), R.id.store_points_available));
        assertEquals(View.GONE, screen.findViewById(R.id.error).getVisibility());

        list.getChildAt(2).findViewById(R.id.store_container).performClick();
        idle();
        started(screen, StoreDetails_v2.class);
        // The tapped third row's store reaches StoreDetails_v2 through its static store field,
        // with store_id 107.
        assertEquals(107, StoreDetails_v2.store.getInt("store_id"));
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void noPointsShowTheMessageAndAStoreThatIsGoneOpensNothing() {
        String user = newUser("new@example.com");
        TableViewAllPoints screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error).getVisibility());
        // The message comes from the zero_points_error string resource.
        assertEquals(screen.getString(R.string.zero_points_error), text(screen, R.id.txt_error));

        ParseObject points = new ParseObject("SS_Store_User_Points");
        points.put("user", user);
        points.put("store_id", 999);
        points.put("points", 5);
        points.saveInBackground();
        // A new screen queries again, so the list now holds the single store-999 row saved above.
        screen = open();
        ListView list = rows((ListView) screen.findViewById(R.id.container));
        list.getChildAt(0).findViewById(R.id.store_container).performClick();
        idle();
        // No store is found for id 999, so no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }
}
