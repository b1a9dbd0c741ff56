/*
 * Robolectric tests for the redeems screens. MyRedeemsTabbedv2 has referral, store-rewards and
 * history tabs, and the stand-alone MyRewards and MyRedeems screens must show the same lists as
 * those tabs. Each test logs in as the demo user or signs up a new one through PointsScreens and
 * opens a tab with tab. shown turns each list row into a " | "-joined string, and the test then
 * checks the redeem dialogs and the points rows those actions write back. Except in the scrolling
 * test, lists are read after being laid out tall, so off-screen rows are built too.
 */
package com.welralia.menu;

import static com.welralia.menu.PointsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.othain.welralia.R;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyRedeemsTabbedv2Test {
    /**
     * Tab positions in the TabLayout, used as the same indices into the pager's adapter.
     */
    private static final int REFERRAL = 0, STORE_REDEEMS = 1, HISTORY = 2;

    /** Opens the redeems screen and taps the tab; returns that tab's page. */
    private static View tab(int index) {
        MyRedeemsTabbedv2 screen = Robolectric.buildActivity(MyRedeemsTabbedv2.class).setup().get();
        // Idling after setup lets the screen's first loads settle before a tab is selected.
        idle();
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(index).select();
        // A second idle runs the page switch and the selected page's data load before its view is
        // read.
        idle();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The page view is reached through the pager's adapter, at the same index as the tab that
        // was selected.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Each row's texts, joined by " | ". */
    static List<String> shown(ListView list) {
        rows(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            // This fixed order covers the ids of both reward rows and history rows; ids a row
            // lacks are skipped, so one helper reads both kinds of list.
            for (int id : new int[] {R.id.product_name, R.id.store_name, R.id.redeem_points, R.id.redeemed_at, R.id.redeem_date, R.id.status}) {
                // The separator goes in only before the second and later present texts, so a row
                // never starts with " | ".
                if (row.findViewById(id) != null) texts.append(texts.length() > 0 ? " | " : "").append(text(row, id));
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    private static View rewardRow(View page, int index) {
        // rows lays the list out first, so getChildAt returns a view for any index even if it
        // would be off screen.
        return rows((ListView) page.findViewById(R.id.container)).getChildAt(index);
    }

    @Test
    public void storeRedeemsListTheRewardsAndRedeemSpendsThePoints() {
        login();
        View page = tab(STORE_REDEEMS);
        assertEquals(Arrays.asList(
                "Organic Honey 250g | FreshMart | Redeem with 250 FreshMart points",
                "Basmati Rice 1kg | FreshMart | Redeem with 120 FreshMart points",
                "Cotton T-Shirt | StyleHub | Redeem with 200 StyleHub points",
                "Wireless Earbuds | Gadget Corner | Redeem with 600 Gadget Corner points"),
                shown((ListView) page.findViewById(R.id.container)));

        // Redeeming the first reward costs 250 of the FreshMart points.
        rewardRow(page, 0).findViewById(R.id.redeem_button).performClick();
        idle();
        assertEquals("Congrats !!", String.valueOf(shadowOfDialog().getTitle()));
        assertEquals("You have redeemed Organic Honey 250g at FreshMart for 250 points. You have 150 points left there.",
                dialogMessage());
        // The brand row for brand_fresh now holds 150, the same remainder the dialog reports.
        assertEquals(150, row("SS_Store_User_Points", "brand_id", "brand_fresh").getInt("points"));
    }

    @Test
    public void aFriendsReferralCodeEarnsSSPointsAndABadCodeIsRefused() {
        String friend = newUser("friend@example.com");
        login();
        View page = tab(REFERRAL);
        EditText code = (EditText) page.findViewById(R.id.referal);

        // An empty code is refused on the field's error, with no dialog.
        page.findViewById(R.id.redeem_button).performClick();
        assertEquals("Please enter a valid referral code", String.valueOf(code.getError()));

        code.setText("NoSuchUser");
        page.findViewById(R.id.redeem_button).performClick();
        idle();
        assertEquals("Redeem UnSuccessfull", String.valueOf(shadowOfDialog().getTitle()));
        assertEquals("Invalid referral code NoSuchUser", dialogMessage());

        // The friend's objectId from signup serves as a valid referral code.
        code.setText(friend);
        page.findViewById(R.id.redeem_button).performClick();
        idle();
        assertEquals("Redeem Successfull", String.valueOf(shadowOfDialog().getTitle()));
        assertEquals("You have earned 100 SSPoints", dialogMessage());
        // A successful redeem clears the field.
        assertEquals("", code.getText().toString());
        // The stored ssPoints of 250 include the 100-point bonus named in the dialog.
        assertEquals(250, row("_User", "objectId", ParseUser.getCurrentUser().getObjectId()).getInt("ssPoints"));
    }

    @Test
    public void historyListsTheRedeemedProducts() {
        login();
        View page = tab(HISTORY);
        // The expected date is formatted from the stored updatedDate with the default date format,
        // so the check holds in any locale.
        String date = DateFormat.getDateInstance().format(row("SS_Redeem", "product_id", 3).getDate("updatedDate"));
        assertEquals(Arrays.asList("Cotton T-Shirt | StyleHub | Redeemed at : 5th Block, Koramangala, Bengaluru | Date : "
                + date + " | Status : Success"), shown((ListView) page.findViewById(R.id.container)));
        // With a history row present, the store_result view stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.store_result).getVisibility());
    }

    @Test
    public void aNewUserHasNoRewardsAndNoRedeems() {
        newUser("new@example.com");
        // Each empty tab shows its own message in its store_error view.
        assertEquals("No rewards available yet.", text(tab(STORE_REDEEMS), R.id.store_error));
        assertEquals("You have not redeemed anything yet.", text(tab(HISTORY), R.id.store_error));
    }

    @Test
    public void leavingBeforeTheHistoryArrivesIsSafe() {
        newUser("new@example.com");
        ActivityController<MyRedeemsTabbedv2> screen = Robolectric.buildActivity(MyRedeemsTabbedv2.class).setup();
        ((TabLayout) screen.get().findViewById(R.id.tabs)).getTabAt(HISTORY).select();
        // The screen is destroyed before the history query's callback runs; the test passes if the
        // idle that runs the callback throws nothing.
        screen.pause().stop().destroy();
        idle();
    }

    @Test
    public void aRowScrolledIntoViewShowsNoEarlierRedeemsAddress() throws Exception {
        String user = newUser("new@example.com");
        // The first redeem is at store 999, then seven at store 104; the 2 ms sleeps give each a
        // distinct creation time, and the store-999 redeem is expected at position 7, the last
        // row.
        for (int store : new int[] {999, 104, 104, 104, 104, 104, 104, 104}) { // the oldest at a store no longer listed
            ParseObject redeem = new ParseObject("SS_Redeem");
            redeem.put("user", user);
            redeem.put("product_id", 3);
            redeem.put("store_id", store);
            redeem.saveInBackground();
            Thread.sleep(2);
        }
        MyRedeems redeems = Robolectric.buildActivity(MyRedeems.class).setup().get();
        idle();
        ListView list = (ListView) redeems.findViewById(R.id.container);
        // Row 7 must start off screen, so it is bound later into a recycled view that held a
        // store-104 address.
        assertTrue(list.getLastVisiblePosition() < 7);
        // Scrolls in 40-pixel steps, at most 50 times, until position 7 is visible.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < 7; i++) list.scrollListBy(40);
        // Turns adapter position 7 into a child index by subtracting the first visible position.
        View last = list.getChildAt(7 - list.getFirstVisiblePosition());
        assertEquals("Redeemed at : 45 Brigade Road, Bengaluru", text(list.getChildAt(0), R.id.redeemed_at));
        // The redeem at the unlisted store shows an empty address rather than one left in the
        // recycled row.
        assertEquals("", text(last, R.id.redeemed_at));
    }

    @Test
    public void myRewardsAndMyRedeemsShowTheSameListsAsTheTabs() {
        login();
        MyRewards rewards = Robolectric.buildActivity(MyRewards.class).setup().get();
        MyRedeems redeems = Robolectric.buildActivity(MyRedeems.class).setup().get();
        idle();
        List<String> tabRewards = shown((ListView) tab(STORE_REDEEMS).findViewById(R.id.container));
        List<String> tabHistory = shown((ListView) tab(HISTORY).findViewById(R.id.container));
        // Checking the sizes first stops two empty lists from passing the equality checks.
        assertEquals(4, tabRewards.size());
        assertEquals(tabRewards, shown((ListView) rewards.findViewById(R.id.container)));
        assertEquals(1, tabHistory.size());
        assertEquals(tabHistory, shown((ListView) redeems.findViewById(R.id.container)));
    }
}
