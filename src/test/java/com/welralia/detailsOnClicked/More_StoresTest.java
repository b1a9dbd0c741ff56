/*
 * Tests the screen that lists the other branches of a store's brand, which is opened from the
 * store's popup menu. The device location is set first, so the distances shown and their order
 * come from that position. A row tap must open that branch's store screen. A store with no other
 * branches shows a message in place of the list.
 */
package com.welralia.detailsOnClicked;

import static com.welralia.detailsOnClicked.StoreScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.othain.welralia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class More_StoresTest {

    private static More_Stores open(int storeId) {
        StoreDetails_v2 store = openStore(store(storeId));
        StoreDetails_v2Test.popup(store, R.id.more_stores);
        return next(store, More_Stores.class);
    }

    @Test
    public void listsTheBrandsOtherStoresNearestFirstAndATapOpensOne() {
        // Distances to each branch are worked out from this device location.
        locate(LAT, LON);
        More_Stores more = open(104);
        ListView list = (ListView) more.findViewById(R.id.more_stores_listview);
        String shown = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown += ((TextView) row.findViewById(R.id.store_address)).getText() + " " + ((TextView) row.findViewById(R.id.store_distance)).getText() + "; ";
        }
        // The brand's branches other than store 104 are listed nearest first: 3.38 before 6.17.
        assertEquals("Sampige Road, Malleswaram, Bengaluru 3.38; 5th Block, Koramangala, Bengaluru 6.17; ", shown);
        assertEquals(View.GONE, more.findViewById(R.id.error).getVisibility());
        // Position 1 is the second row, so the store screen it opens must show the farther
        // branch's address.
        list.performItemClick(null, 1, 1);
        assertEquals("5th Block, Koramangala, Bengaluru", text(next(more, StoreDetails_v2.class), R.id.store_address));
    }

    @Test
    public void aStoreWithNoOtherBranchesShowsTheMessage() {
        // Store 108's brand has no other branch, so the error view is shown.
        More_Stores more = open(108);
        assertEquals(View.VISIBLE, more.findViewById(R.id.error).getVisibility());
        assertEquals("There are no more stores of Corner Bakery registered with us, if you are looking for any other"
                + " store please mail us at feedback@retail-app.example, we will get in touch with them and get them registered.",
                text(more, R.id.txt_error));
    }
}
