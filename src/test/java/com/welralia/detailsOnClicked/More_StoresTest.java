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

    private static String row(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheBrandsOtherStoresNearestFirstAndATapOpensOne() {
        locate(12.9795, 77.5902);
        StoreDetails_v2 store = openStore(store(104));
        StoreDetails_v2Test.popup(store, R.id.more_stores);
        More_Stores more = next(store, More_Stores.class);
        ListView list = (ListView) more.findViewById(R.id.more_stores_listview);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("Sampige Road, Malleswaram, Bengaluru", row(first, R.id.store_address));
        assertEquals("3.38", row(first, R.id.store_distance));
        assertEquals("5th Block, Koramangala, Bengaluru", row(second, R.id.store_address));
        assertEquals("6.17", row(second, R.id.store_distance));
        assertEquals(View.GONE, more.findViewById(R.id.error).getVisibility());

        list.performItemClick(second, 1, 1);
        StoreDetails_v2 other = next(more, StoreDetails_v2.class);
        assertEquals("5th Block, Koramangala, Bengaluru", text(other, R.id.store_address));
    }

    @Test
    public void aStoreWithNoOtherBranchesShowsTheMessage() {
        StoreDetails_v2 store = openStore(store(108));
        StoreDetails_v2Test.popup(store, R.id.more_stores);
        More_Stores more = next(store, More_Stores.class);
        assertEquals(View.VISIBLE, more.findViewById(R.id.error).getVisibility());
        assertEquals("There are no more stores of Corner Bakery registered with us, if you are looking for any other"
                + " store please mail us at feedback@retail-app.example, we will get in touch with them and get them registered.",
                text(more, R.id.txt_error));
    }
}
