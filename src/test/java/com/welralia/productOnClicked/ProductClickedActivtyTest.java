/*
 * Robolectric tests for ProductClickedActivty, reached by tapping a product in a store's
 * trending_products strip through the StoreScreens helpers. They cover the product's fields and
 * images, liking and unliking with stored counts, and redeeming. Redeeming involves choosing a
 * store in a chooser dialog, spending points, and the refusals for too few points, offers and
 * guests. alert joins the latest alert dialog's title and message as "title|message" so one
 * assertion checks both, and like returns the toast followed by the like counter.
 */
package com.welralia.productOnClicked;

import static com.welralia.detailsOnClicked.StoreScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.othain.welralia.R;
import com.welralia.detailsOnClicked.StoreDetails_v2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductClickedActivtyTest {

    /** Opens the product at this place of the store's product pager. */
    private static ProductClickedActivty product(int storeId, int place) {
        StoreDetails_v2 store = openStore(store(storeId));
        ((ViewGroup) store.findViewById(R.id.trending_products)).getChildAt(place).performClick();
        return next(store, ProductClickedActivty.class);
    }

    private static String alert() {
        // A dialog without a title gives a string starting with "|", as in the refusal checks.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + "|" + dialogMessage();
    }

    private static String redeem(ProductClickedActivty screen) {
        screen.findViewById(R.id.redeem_button_main).performClick();
        idle();
        return alert();
    }

    private static String like(ProductClickedActivty screen) {
        screen.findViewById(R.id.product_like_button).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast() + ": " + likes(screen);
    }

    private static String likes(ProductClickedActivty screen) {
        return text(screen, R.id.product_likes) + " " + text(screen, R.id.like_text);
    }

    /** Picks the store in this row of the chooser the last Redeem tap showed. */
    private static String choose(int row, String address) {
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's rows are read as the view tree linear1, then its first child, then that
        // child's child at row, each a TextView showing a store address.
        TextView store = (TextView) ((ViewGroup) ((ViewGroup) shadowOf(chooser).getView().findViewById(R.id.linear1)).getChildAt(0)).getChildAt(row);
        assertEquals(address, store.getText().toString());
        store.performClick();
        idle();
        return alert();
    }

    @Test
    public void showsTheProductWithItsStoreAndTheUsersPoints() throws Exception {
        serveImages();
        login();
        ProductClickedActivty screen = product(101, 0);
        assertEquals("Organic Honey 250g", text(screen, R.id.product_name));
        assertEquals("Raw forest honey, no added sugar.", text(screen, R.id.product_description));
        assertEquals("FreshMart", text(screen, R.id.action_bar_title));
        // The demo user liked this product before, so the button already reads "unlike".
        assertEquals("4 unlike", likes(screen)); // liked before
        assertEquals("Redeem : 250", text(screen, R.id.redeem_points));
        assertEquals("Store points : 400", text(screen, R.id.store_points_available));
        awaitImages((ImageView) screen.findViewById(R.id.product_image), (ImageView) screen.findViewById(R.id.store_image));
        // images holds the URLs requested while loading, so the product image URL must be among
        // them.
        assertTrue(images.contains("https://images.example/products/1.png"));

        screen.findViewById(R.id.store_image).performClick();
        assertEquals("12 MG Road, Bengaluru", text(next(screen, StoreDetails_v2.class), R.id.store_address));
    }

    @Test
    public void likeAndUnlikeAreStoredAndCounted() {
        login();
        ProductClickedActivty screen = product(101, 1);
        assertEquals("2 Like", likes(screen));
        assertEquals("Product added to wishlist: 3 unlike", like(screen));
        // A fresh screen shows 3, so the like was stored, not only counted on screen.
        ProductClickedActivty again = product(101, 1);
        assertEquals("3 unlike", likes(again));
        assertEquals("Product Removed from wishlist: 2 Like", like(again));
        assertNull(row("SS_Product_Visit", "product_id", 2));
        // After like and unlike, the stored like count is back to 2.
        assertEquals(2, row("SS_Products", "product_id", 2).getInt("product_likes"));
    }

    @Test
    public void redeemPicksAStoreThenSpendsThePoints() {
        login();
        ProductClickedActivty screen = product(101, 0);
        redeem(screen);
        assertEquals("Congrats !!|You have redeemed Organic Honey 250g at FreshMart for 250 points. You have 150 points"
                + " left there.", choose(0, "12 MG Road, Bengaluru"));
        assertEquals(101, row("SS_Redeem", "product_id", 1).getInt("store_id"));
        // Redeeming again at the second address is refused, because 150 is less than the 250
        // needed.
        redeem(screen);
        assertEquals("|You need 250 FreshMart points to redeem Organic Honey 250g. You have 150.",
                choose(1, "80 Feet Road, Indiranagar, Bengaluru"));
    }

    @Test
    public void oneStoreRedeemsAtOnceOffersCannotAndGuestsMustLogIn() {
        login();
        // For store 112 the alert is read right after the Redeem tap, with no chooser step, and
        // the user has 0 points there.
        assertEquals("|You need 150 Circuit City points to redeem Phone Charger. You have 0.", redeem(product(112, 0)));
        // Resetting clears the dialogs so far, so the final null check covers only the offer tap
        // and the logged-out tap.
        ShadowAlertDialog.reset();
        product(104, 1).findViewById(R.id.redeem_button_main).performClick(); // Summer Sandals, an offer
        com.parse.ParseUser.logOut();
        product(101, 0).findViewById(R.id.redeem_button_main).performClick();
        assertEquals("Please Login first", ShadowToast.getTextOfLatestToast());
        // Neither the offer nor the logged-out redeem raised an alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
