/*
 * Covers the home screen: the drawer header and menu items with the screens they start, the
 * category dialog and toolbar search reloading the visible tab, the prompt to turn on location
 * when there is no fix, and leaving by pressing back twice. HomeScreen opens the activity with or
 * without a fix and reaches its tab pages; started reads the next started activity, which also
 * removes it from the queue.
 */
package com.welralia.main;

import static com.welralia.main.HomeScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.welralia.lists.StoreAdapter;
import com.welralia.menu.Inbox;
import com.welralia.menu.MyLikes;
import com.welralia.menu.MyPoints;
import com.welralia.menu.MyProfile;
import com.welralia.menu.MyRedeemsTabbedv2;
import com.welralia.menu.SSPoints;
import com.welralia.menu.SS_Points_details;
import com.welralia.menu.SS_Points_detailsv2;
import com.welralia.menu.TableViewAllPoints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerHeaderShowsTheUserAndOpensHisScreens() {
        HomeActivity home = HomeScreen.open(true);
        // Opening with a fix shows no dialog and starts no other screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Demo User", text(home.getWindow().getDecorView(), R.id.user_name_holder));
        assertEquals("demo@example.com", text(home.getWindow().getDecorView(), R.id.user_email_holder));
        assertEquals("150", text(home.getWindow().getDecorView(), R.id.welralia_points));
        assertEquals("630", text(home.getWindow().getDecorView(), R.id.ss_store_points_total)); // 400 + 150 + 80 store points

        // The menu icon opens the drawer with the user refreshed from the server
        HashMap<String, Object> share = new HashMap<>();
        // The fbshare reward is requested before the drawer opens, so the reload that the menu
        // icon triggers sees the new points: 150 becomes 160.
        share.put("type", "fbshare");
        ParseCloud.callFunctionInBackground("rewardSSPoints", share, null);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.tabanim_toolbar);
        // The navigation icon is the toolbar's ImageButton child; every ImageButton child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertEquals("160", text(home.getWindow().getDecorView(), R.id.welralia_points));

        // buttons and screens are paired by index.
        int[] buttons = {R.id.user_dp_holder, R.id.tableViewPoints, R.id.ss_points_container, R.id.settings, R.id.share};
        Class<?>[] screens = {MyProfile.class, TableViewAllPoints.class, SS_Points_details.class,
                com.welralia.menu.Settings.class, SSPoints.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }

        ListView items = (ListView) home.findViewById(R.id.left_drawer);
        // Position 2 is Check-ins, the only item here shown with a counter; item 0 has its counter
        // hidden.
        View checkIns = items.getChildAt(2);
        assertEquals("Check-ins", text(checkIns, R.id.title));
        assertEquals(View.VISIBLE, checkIns.findViewById(R.id.counter).getVisibility());
        assertEquals("1", text(checkIns, R.id.counter)); // TotalCheckins of the example user
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.counter).getVisibility());
        // Position 2 is skipped because tapping Check-ins starts no screen, as checked at the end.
        int[] positions = {0, 1, 3, 4, 5};
        Class<?>[] itemScreens = {Inbox.class, MyLikes.class, MyRedeemsTabbedv2.class, SS_Points_detailsv2.class, MyPoints.class};
        for (int i = 0; i < positions.length; i++) {
            items.performItemClick(null, positions[i], positions[i]);
            assertEquals(itemScreens[i].getName(), started(home));
        }
        items.performItemClick(null, 2, 2);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void categoryFilterAndSearchReloadTheVisibleTab() {
        HomeActivity home = HomeScreen.open(true);
        home.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListView rows = (ListView) dialog.findViewById(R.id.listview);
        // A search row plus the four category rows; row 0 shows the search field and hides the
        // category container.
        assertEquals(5, rows.getCount());
        View search = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.container).getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 1; i < 5; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            names.add(text(row, R.id.textview));
            // Row 1, All, is the only category row without an image.
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, row.findViewById(R.id.imgview).getVisibility());
        }
        assertEquals(Arrays.asList("All", "Groceries", "Fashion", "Electronics"), names);

        // Stores tab: Groceries
        rows.performItemClick(null, 2, 2);
        idle();
        assertFalse(dialog.isShowing());
        // storeNames sorts the names, so this checks content, not order; three listed stores are
        // named FreshMart.
        assertEquals(Arrays.asList("Corner Bakery", "FreshMart", "FreshMart", "FreshMart", "Green Leaf Organics"),
                storeNames(home));

        // The products tab follows the category when shown; All is picked there
        HomeScreen.showTab(home, 1);
        // The products tab picks up Groceries only when it is shown.
        assertEquals(Arrays.asList("Basmati Rice 1kg", "Organic Honey 250g"), productNames(home));
        home.findViewById(R.id.fab).performClick();
        // Position 1 is All, which shows all 6 products again.
        rows.performItemClick(null, 1, 1);
        idle();
        assertEquals(6, productNames(home).size());

        // Toolbar search on the products tab, then on the stores tab
        SearchView searchView = (SearchView) ((Toolbar) home.findViewById(R.id.tabanim_toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        searchView.setQuery("earbuds", true);
        idle();
        assertEquals(Collections.singletonList("Wireless Earbuds"), productNames(home));
        HomeScreen.showTab(home, 0);
        // The search applies to the tab shown at the time, here the stores tab.
        searchView.setQuery("tech", true);
        idle();
        assertEquals(Collections.singletonList("Tech Bazaar"), storeNames(home));

        // Map tab: Electronics
        HomeScreen.showTab(home, 2);
        home.findViewById(R.id.fab).performClick();
        // Position 4 is Electronics, which leaves three markers on the map.
        rows.performItemClick(null, 4, 4);
        idle();
        com.google.android.gms.maps.GoogleMap map = ((com.google.android.gms.maps.SupportMapFragment) HomeScreen.page(home, 2)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(3, map.getMarkers().size());
    }

    private static List<String> storeNames(HomeActivity home) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                HomeScreen.page(home, 0).getView().findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (ParseObject store : ((StoreAdapter) list.getAdapter()).stores) names.add(store.getString("store_name"));
        Collections.sort(names);
        return names;
    }

    private static List<String> productNames(HomeActivity home) {
        GridView grid = (GridView) HomeScreen.page(home, 1).getView().findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) names.add(((ParseObject) grid.getItemAtPosition(i)).getString("product_name"));
        Collections.sort(names);
        return names;
    }

    @Test
    public void locationPromptWhenGpsAndNetworkAreOff() {
        // Opened with no fix, the screen asks to turn on location.
        HomeActivity home = HomeScreen.open(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.gps_network_not_enabled), shadowOf(dialog).getMessage().toString());
        // The positive button opens the system location settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        HomeActivity home = HomeScreen.open(true);
        // The first press only shows the hint and does not finish.
        home.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 3100 ms is past the 3 s window, so the next press counts as a first press again.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        home.onBackPressed(); // more than 3 s later: only the hint again
        assertFalse(home.isFinishing());
        // 2000 ms after the second press is within the window, so this third press finishes the
        // screen.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
