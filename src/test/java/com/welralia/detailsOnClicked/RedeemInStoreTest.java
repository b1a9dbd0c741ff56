/*
 * Tests redeeming store points. The screen is opened from store 101's popup menu as a logged-in
 * user, amounts are submitted, and the dialog text and stored rows are then read. submit turns the
 * latest dialog into "title: message" so that each case is a single string compare.
 */
package com.welralia.detailsOnClicked;

import static com.welralia.detailsOnClicked.StoreScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.othain.welralia.R;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RedeemInStoreTest {

    private static String submit(RedeemInStore screen, String points) {
        ((EditText) screen.findViewById(R.id.value)).setText(points);
        screen.findViewById(R.id.submit).performClick();
        idle();
        // getLatestDialog returns the newest dialog, so each submit reads the dialog that its own
        // click opened.
        return shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle() + ": " + dialogMessage();
    }

    private static RedeemInStore open() {
        login();
        StoreDetails_v2 store = openStore(store(101));
        StoreDetails_v2Test.popup(store, R.id.redeem);
        return next(store, RedeemInStore.class);
    }

    @Test
    public void redeemingTheStorePointsGivesACode() {
        RedeemInStore screen = open();
        // The user starts with 400 points in this store.
        assertEquals("Points you have : 400", text(screen, R.id.points));
        String shown = submit(screen, "150");
        ParseObject redeem = row("SS_StoreRedeem", "store_id", 101);
        assertEquals("Redeem Code: Your redemption code is " + redeem.getString("code"), shown);
        assertEquals(150, redeem.getInt("points"));
        // After a redemption of 150 points, the brand balance is 400 − 150 = 250.
        assertEquals(250, row("SS_Store_User_Points", "brand_id", "brand_fresh").getInt("points"));
    }

    @Test
    public void pointsOutOfRangeOrMissingAreRefused() {
        RedeemInStore screen = open();
        // The amounts 0, 401 (one more than the 400 held) and an empty field are each refused with
        // their own message.
        assertEquals("Error: Enter valid points to be redeemed", submit(screen, "0"));
        assertEquals("Error: you don't have 401 points in this store", submit(screen, "401"));
        assertEquals("Error: Please enter valid amount", submit(screen, ""));
        // The balance stays at 400, so none of the refused submits took any points.
        assertEquals(400, row("SS_Store_User_Points", "brand_id", "brand_fresh").getInt("points"));
    }
}
