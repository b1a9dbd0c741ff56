/*
 * Opens the MyLikes wishlist screen and checks its two pager pages: page 0 lists liked stores in a
 * RecyclerView and page 1 liked products in a GridView. It relies on helpers statically imported
 * from PointsScreens for sign-in, idling, reading text and checking started activities. The first
 * test taps one row on each page and checks that the matching detail screen opened with the tapped
 * item's data; the second uses a new account with nothing liked and checks both empty messages.
 */
package com.welralia.menu;

import static com.welralia.menu.PointsScreens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.othain.welralia.R;
import com.welralia.detailsOnClicked.StoreDetails_v2;
import com.welralia.productOnClicked.ProductClickedActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLikesTest {

    private static View[] openTabs() {
        MyLikes screen = Robolectric.buildActivity(MyLikes.class).setup().get();
        idle();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        // A ViewPager keeps the pages beside the current one attached, so with two pages both are
        // its children after setup and idle.
        return new View[] {pager.getChildAt(0), pager.getChildAt(1)};
    }

    private static void tap(View list, View child) {
        // The point is 5 px inside the row's top-left corner, so the touch lands on that row; a
        // RecyclerView has no performItemClick, so a real down/up pair is sent instead.
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms later at the same point, well inside the long-press timeout,
        // so the list treats it as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void wishlistShowsLikedStoresAndProductsAndATapOpensThem() {
        login();
        View[] tabs = openTabs();

        RecyclerView stores = (RecyclerView) tabs[0].findViewById(R.id.listview);
        assertEquals(1, stores.getChildCount());
        assertEquals("StyleHub", text(stores.getChildAt(0), R.id.store_name));
        assertEquals(View.GONE, tabs[0].findViewById(R.id.store_result).getVisibility());
        tap(stores, stores.getChildAt(0));
        started((Activity) stores.getContext(), StoreDetails_v2.class);
        // StoreDetails_v2.store is static; it must hold the tapped row's store, here store 104.
        assertEquals(104, StoreDetails_v2.store.getInt("store_id"));

        GridView products = (GridView) tabs[1].findViewById(R.id.listview);
        View honey = rows(products).getChildAt(0);
        assertEquals(1, products.getChildCount());
        assertEquals("Organic Honey 250g", text(honey, R.id.product_name));
        // The price is shown with the rupee sign and the redeem label shows the points needed.
        assertEquals("₹ 25", text(honey, R.id.product_price));
        assertEquals("Redeem 400", text(honey, R.id.product_redeem));
        // GridView is an AdapterView, so the item click can be fired directly at position 0.
        products.performItemClick(honey, 0, 0);
        started((Activity) products.getContext(), ProductClickedActivty.class);
        // ProductClickedActivty.dataStore is static and must carry the tapped product, id 1.
        assertEquals(1, ProductClickedActivty.dataStore.getInt("product_id"));
    }

    @Test
    public void emptyWishlistShowsItsMessages() {
        // A fresh account has liked nothing, so both pages must show their empty panels.
        newUser("new@example.com");
        View[] tabs = openTabs();
        assertEquals(View.VISIBLE, tabs[0].findViewById(R.id.store_result).getVisibility());
        assertEquals("You have not added any stores to your wishlist yet.", text(tabs[0], R.id.store_error));
        assertEquals(View.VISIBLE, tabs[1].findViewById(R.id.store_result).getVisibility());
        assertEquals("You have not added any products to your wishlist yet.", text(tabs[1], R.id.store_error));
    }
}
