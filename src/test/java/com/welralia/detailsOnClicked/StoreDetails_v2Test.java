/*
 * Tests the store details screen: its header, counts, points, product pager, likes, check-ins,
 * popup menu and map. Stores are opened through the shared StoreScreens helpers, and the results
 * are checked against the screen's widgets and the server rows they write. The popup helper is
 * package-visible so that other screens' tests can reach their activities through the store menu.
 */
package com.welralia.detailsOnClicked;

import static com.welralia.detailsOnClicked.StoreScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.othain.welralia.R;
import com.parse.ParseObject;
import com.welralia.productOnClicked.ProductClickedActivty;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreDetails_v2Test {

    private static int likeIcon(StoreDetails_v2 screen) {
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so the like
        // state can be compared to a resource id.
        return shadowOf(((ImageView) screen.findViewById(R.id.store_like_button)).getDrawable()).getCreatedFromResId();
    }

    private static String tile(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String checkIn(StoreDetails_v2 screen) {
        screen.findViewById(R.id.store_checkin_button).performClick();
        idle();
        return dialogMessage();
    }

    /** Taps an item of the store's "more" popup menu. */
    static void popup(StoreDetails_v2 screen, int item) {
        // Clicking the more button shows the popup, and the test calls its item listener directly
        // with the wanted item, as if the user had tapped it.
        screen.findViewById(R.id.more_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void showsTheStoreWithItsProductsAndATapOpensAProduct() throws Exception {
        serveImages();
        login();
        StoreDetails_v2 screen = openStore(store(101));
        awaitImages((ImageView) screen.findViewById(R.id.small_icon), (ImageView) screen.findViewById(R.id.store_cover_pic));
        assertTrue(images.contains("https://images.example/stores/101.png"));
        assertTrue(images.contains("https://images.example/stores/101-cover.jpg"));
        assertEquals("FreshMart", text(screen, R.id.action_bar_title));
        assertEquals("12 MG Road, Bengaluru", text(screen, R.id.store_address));
        assertEquals("1.00 KM", text(screen, R.id.store_distance));
        assertEquals("Fresh fruit, vegetables and daily groceries.", text(screen, R.id.store_description));
        // Likes, comments and check-ins are joined with spaces, so one compare covers all three
        // counts: 8, 2 and 40.
        assertEquals("8 2 40", text(screen, R.id.total_likes) + " " + text(screen, R.id.total_comments) + " "
                + text(screen, R.id.store_checkin_count));
        assertEquals("brand_fresh points", "400", text(screen, R.id.store_points_available));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.products_container).getVisibility());
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.trending_products);
        assertEquals(2, pager.getChildCount());
        View honey = pager.getChildAt(0), rice = pager.getChildAt(1);
        assertEquals("Organic Honey 250g", tile(honey, R.id.product_name));
        assertEquals("Rs 25", tile(honey, R.id.product_price));
        // The redeem tile is the price 25 times the ratio 10, giving 250, shown with a leading
        // space.
        assertEquals("25 x ratio 10", " 250", tile(honey, R.id.product_redeem));
        assertEquals(" 120", tile(rice, R.id.product_redeem));
        awaitImages((ImageView) rice.findViewById(R.id.product_image));

        rice.performClick();
        assertEquals("Basmati Rice 1kg", text(next(screen, ProductClickedActivty.class), R.id.product_name));
    }

    @Test
    public void pointsByStoreWithoutBrandAndNoneForGuests() {
        login();
        StoreDetails_v2 screen = openStore(store(107));
        // Store 107 has no brand, so the 80 shown are the user's points for that store itself.
        assertEquals("80", text(screen, R.id.store_points_available));

        com.parse.ParseUser.logOut();
        StoreDetails_v2 guest = openStore(store(107));
        // A guest sees 0 points, and a like attempt only raises a toast while the icon stays
        // outlined.
        assertEquals("0", text(guest, R.id.store_points_available));
        guest.findViewById(R.id.store_like_button).performClick();
        assertEquals("Please Login first", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_like_outline, likeIcon(guest));
    }

    @Test
    public void likeAndUnlikeAreStoredAndShownOnReopening() {
        login();
        StoreDetails_v2 screen = openStore(store(101));
        assertEquals(R.drawable.ic_like_outline, likeIcon(screen));
        screen.findViewById(R.id.store_like_button).performClick();
        idle();
        assertEquals("Likes have been saved in your Wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_like, likeIcon(screen));
        // A like is stored as store_likes 1 in the user's visit row for store 101.
        assertEquals(1, row("SS_Store_Visit", "store_id", 101).getInt("store_likes"));

        StoreDetails_v2 again = openStore(store(101));
        assertEquals("liked state from visited", R.drawable.ic_like, likeIcon(again));
        // On reopening, the liked state comes from the visit row, and the total likes show 9,
        // which is 8 + 1.
        assertEquals("9", text(again, R.id.total_likes));
        again.findViewById(R.id.store_like_button).performClick();
        idle();
        assertEquals("Dislike have been removed from your Wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_like_outline, likeIcon(again));
        // Unliking sets the visit row back to 0, and a fresh screen shows the outline icon again.
        assertEquals(0, row("SS_Store_Visit", "store_id", 101).getInt("store_likes"));
        assertEquals(R.drawable.ic_like_outline, likeIcon(openStore(store(101))));
    }

    @Test
    public void checkInShowsTheServerMessageAndCountsIt() {
        login();
        // The device location is placed at store 108, so the check-in passes the location step.
        locate(12.9650, 77.5850); // at Corner Bakery (108)
        StoreDetails_v2 screen = openStore(store(108)); // a store with no Facebook place
        assertEquals("Checked in at Corner Bakery. You earned 10 points.", checkIn(screen));
        // After the screen comes back to the foreground, the count is 34, which is the stored 33
        // plus this check-in.
        comeBack();
        assertEquals("34", text(screen, R.id.store_checkin_count));
        // A second check-in on the same day is refused, and the stored total stays at 34.
        assertEquals("You have already checked in at Corner Bakery today", checkIn(screen));
        assertEquals(34, row("SS_Store", "store_id", 108).getInt("total_checkin"));
    }

    @Test
    public void checkInFailsWithoutALocationAndAFacebookPlaceSharesIt() {
        login();
        // With no location, check-in fails and the stored total stays at 33.
        locate(null, null);
        StoreDetails_v2 screen = openStore(store(108));
        assertEquals("Sorry location cannot  be fetched", checkIn(screen));
        assertEquals(33, row("SS_Store", "store_id", 108).getInt("total_checkin"));
        locate(12.9760, 77.5990);
        assertEquals("Successfully checked in", checkIn(openStore(store(107)))); // 107 has a Facebook place
        // Store 107's total rises to 26 after the shared check-in.
        assertEquals(26, row("SS_Store", "store_id", 107).getInt("total_checkin"));
    }

    @Test
    public void anotherStoreOpenedFromHereAndLeftKeepsThisStore() {
        StoreDetails_v2 screen = openStore(store(101));
        ((ViewGroup) screen.findViewById(R.id.trending_products)).getChildAt(0).performClick();
        ProductClickedActivty product = next(screen, ProductClickedActivty.class);
        product.findViewById(R.id.store_image).performClick();
        ActivityController<StoreDetails_v2> other = Robolectric.buildActivity(StoreDetails_v2.class,
                shadowOf(product).getNextStartedActivity()).setup();
        // The lifecycle calls follow Android's order for going back: the other store pauses, this
        // screen resumes, and only then is the other store stopped and destroyed.
        other.get().onBackPressed();
        other.pause();
        comeBack();
        other.stop().destroy();
        screen.findViewById(R.id.reviews_button).performClick();
        // The reviews tap must still carry store 101, so opening and leaving another store screen
        // did not change the store this screen shows.
        assertEquals(101, shadowOf(screen).getNextStartedActivity().getIntExtra("store_id", 0));
    }

    @Test
    public void aFailedStoreRefreshKeepsTheScreen() {
        // The stall has never been saved, so every refresh fails. The screen must stay open and
        // keep showing the 3 likes from the object it was given.
        ParseObject stall = new ParseObject("SS_Store"); // not on the server, so every refresh fails
        stall.put("store_name", "Pop-up Stall");
        stall.put("store_likes", 3);
        StoreDetails_v2 screen = openStore(stall);
        comeBack();
        assertFalse(screen.isFinishing());
        assertEquals("3", text(screen, R.id.total_likes));
    }

    @Test
    public void aProductWithoutAnImageShowsInThePager() throws Exception {
        ParseObject bag = new ParseObject("SS_Products");
        bag.put("product_id", 90);
        bag.put("product_name", "Cloth Bag");
        bag.put("store_id", 101);
        // The saved product has no image field. It must still get the third pager tile after the
        // two existing products.
        bag.save();
        ViewGroup pager = (ViewGroup) openStore(store(101)).findViewById(R.id.trending_products);
        assertEquals("Cloth Bag", tile(pager.getChildAt(2), R.id.product_name));
    }

    @Test
    public void theAddressOpensTheMapWithOneMarker() {
        StoreDetails_v2 screen = openStore(store(104));
        screen.findViewById(R.id.store_address).performClick();
        LocationStore map = next(screen, LocationStore.class);
        // The map fragment holds exactly one marker, for store 104. Its title, snippet and
        // latitude come from the store row.
        List<Marker> markers = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals("StyleHub | 45 Brigade Road, Bengaluru", markers.get(0).getTitle() + " | " + markers.get(0).getSnippet());
        assertEquals(12.9719, markers.get(0).getPosition().latitude, 1e-9);
    }
}
