/*
 * Checks the products tab: the initial grid order, reordering by the low-to-high, high-to-low and
 * newest buttons, opening a tapped product, and the zero-products error when a search matches
 * nothing. names reads product_name from the grid's items in display order, so each assertion
 * checks order as well as content.
 */
package com.welralia.fragments;

import static com.welralia.main.HomeScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseObject;
import com.welralia.main.HomeActivity;
import com.welralia.main.HomeScreen;
import com.welralia.productOnClicked.ProductClickedActivty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductsFragmentTest {

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) names.add(((ParseObject) grid.getItemAtPosition(i)).getString("product_name"));
        return names;
    }

    @Test
    public void productsSortedByTheButtonsAndOpened() {
        HomeActivity home = HomeScreen.open(true);
        HomeScreen.showTab(home, 1);
        View page = HomeScreen.page(home, 1).getView();
        GridView grid = (GridView) page.findViewById(R.id.listview);
        // The initial order starts with Summer Sandals, which the newest button also puts first
        // below.
        assertEquals(Arrays.asList("Summer Sandals", "Basmati Rice 1kg", "Wireless Earbuds", "Cotton T-Shirt",
                "Organic Honey 250g", "Phone Charger"), names(grid));

        page.findViewById(R.id.ltoh).performClick();
        idle();
        List<String> lowToHigh = Arrays.asList("Basmati Rice 1kg", "Phone Charger", "Organic Honey 250g",
                "Summer Sandals", "Cotton T-Shirt", "Wireless Earbuds");
        assertEquals(lowToHigh, names(grid));
        // The view is built straight from the adapter to read the formatted price; Rs 12 belongs
        // to the cheapest product, Basmati Rice 1kg.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Rs 12", ((TextView) first.findViewById(R.id.product_price)).getText().toString());

        page.findViewById(R.id.htol).performClick();
        idle();
        // High to low must be exactly the low-to-high list reversed.
        List<String> highToLow = new ArrayList<>(lowToHigh);
        java.util.Collections.reverse(highToLow);
        assertEquals(highToLow, names(grid));
        page.findViewById(R.id.newest).performClick();
        idle();
        assertEquals("Summer Sandals", names(grid).get(0));

        // After the newest sort, position 2 holds Wireless Earbuds; the view passed is built for
        // that same position.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(ProductClickedActivty.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The product screen takes the product from its static dataStore field, not from the
        // intent.
        assertEquals("Wireless Earbuds", ProductClickedActivty.dataStore.getString("product_name"));
    }

    @Test
    public void noProductsShowsZeroProductsError() {
        HomeActivity home = HomeScreen.open(true);
        HomeScreen.showTab(home, 1);
        View page = HomeScreen.page(home, 1).getView();
        // The error block starts hidden while products are shown.
        assertEquals(View.GONE, page.findViewById(R.id.store_result).getVisibility());
        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.tabanim_toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        // Passing true submits the query, which fires the search listener rather than only
        // changing the text.
        search.setQuery("nothing like this", true);
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.store_result).getVisibility());
        assertEquals(home.getString(R.string.zero_products_error),
                ((TextView) page.findViewById(R.id.store_error)).getText().toString());
        // The grid is emptied, not left with the earlier products.
        assertEquals(0, ((GridView) page.findViewById(R.id.listview)).getCount());
    }
}
