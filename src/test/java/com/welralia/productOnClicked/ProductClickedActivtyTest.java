package com.welralia.productOnClicked;

import static com.welralia.detailsOnClicked.StoreScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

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
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + "|" + dialogMessage();
    }

    /** Taps Redeem, picks the store with this address in the chooser. */
    private static String redeemAt(ProductClickedActivty screen, String address) {
        screen.findViewById(R.id.redeem_button_main).performClick();
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        find(shadowOf(chooser).getView(), address).performClick();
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
        assertEquals("4", text(screen, R.id.product_likes));
        assertEquals("unlike", text(screen, R.id.like_text)); // liked before
        assertEquals("Redeem : 250", text(screen, R.id.redeem_points));
        assertEquals("Store points : 400", text(screen, R.id.store_points_available));
        awaitImages((ImageView) screen.findViewById(R.id.product_image), (ImageView) screen.findViewById(R.id.store_image));
        assertEquals(true, images.contains("https://images.example/products/1.png"));

        screen.findViewById(R.id.store_image).performClick();
        assertEquals("12 MG Road, Bengaluru", text(next(screen, StoreDetails_v2.class), R.id.store_address));
    }

    @Test
    public void likeAndUnlikeAreStoredAndCounted() {
        login();
        ProductClickedActivty screen = product(101, 1);
        assertEquals("Like", text(screen, R.id.like_text));
        screen.findViewById(R.id.product_like_button).performClick();
        idle();
        assertEquals("Product added to wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals("unlike", text(screen, R.id.like_text));
        assertEquals("3", text(screen, R.id.product_likes));
        assertEquals(3, row("SS_Products", "product_id", 2).n("product_likes"));

        ProductClickedActivty again = product(101, 1);
        assertEquals("unlike", text(again, R.id.like_text));
        assertEquals("3", text(again, R.id.product_likes));
        again.findViewById(R.id.product_like_button).performClick();
        idle();
        assertEquals("Product Removed from wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals("Like", text(again, R.id.like_text));
        assertEquals("2", text(again, R.id.product_likes));
        assertNull(row("SS_Product_Visit", "product_id", 2));
    }

    @Test
    public void redeemPicksAStoreThenSpendsThePoints() {
        login();
        ProductClickedActivty screen = product(101, 0);
        assertEquals("Congrats !!|You have redeemed Organic Honey 250g at FreshMart for 250 points."
                + " You have 150 points left there.", redeemAt(screen, "12 MG Road, Bengaluru"));
        assertEquals(150, row("SS_Store_User_Points", "brand_id", "brand_fresh").n("points"));
        assertEquals(101, row("SS_Redeem", "product_id", 1).n("store_id"));

        assertEquals("|You need 250 FreshMart points to redeem Organic Honey 250g. You have 150.",
                redeemAt(screen, "80 Feet Road, Indiranagar, Bengaluru"));
    }

    @Test
    public void oneStoreRedeemsAtOnceOffersCannotAndGuestsMustLogIn() {
        login();
        product(112, 0).findViewById(R.id.redeem_button_main).performClick();
        idle();
        assertEquals("|You need 150 Circuit City points to redeem Phone Charger. You have 0.", alert());

        ShadowAlertDialog.reset();
        product(104, 1).findViewById(R.id.redeem_button_main).performClick(); // Summer Sandals, an offer
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        com.parse.bm.K();
        ProductClickedActivty guest = product(101, 0);
        guest.findViewById(R.id.redeem_button_main).performClick();
        assertEquals("Please Login first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
