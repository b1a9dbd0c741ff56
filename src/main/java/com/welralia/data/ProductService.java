/*
 * Product queries: most methods forward to StoreQueries, and fetchProductVisit builds its own
 * query for the current user's visit record of one product. The static names describe the
 * SS_Products columns for code that reads the returned ParseObjects.
 */
package com.welralia.data;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.util.ArrayList;

public class ProductService {
    public static String productsTable = "SS_Products";
    public static String productNameKey = "product_name";
    public static String productDescriptionKey = "product_description";
    public static String productPriceKey = "product_price";
    public static String storeNameKey = "store_name";
    public static String storeIdKey = "store_id";
    public static String offerProductKey = "offer_product";
    public static String storePointsKey = "store_points";
    public static String productLikesKey = "product_likes";
    public static String productImageUrlKey = "product_image_url";
    public static String productIdKey = "product_id";

    public void fetchProductsByStore(int storeId, ResultCallback<String, ArrayList<ParseObject>> callback) {
        StoreQueries.fetchProductsOnSale(storeId, callback);
    }

    public void fetchAllProducts(ResultCallback<String, ArrayList<ParseObject>> callback) {
        StoreQueries.fetchLikedProducts(callback);
    }

    /**
     * Filters SS_Product_Visit on both product id and the current user's object id and passes the
     * query to runQueryFirst, so the callback gets a single ParseObject rather than a list.
     * NETWORK_ELSE_CACHE falls back to the local cache when the network request fails.
     */
    public void fetchProductVisit(Integer productId, ResultCallback<String, ParseObject> callback) {
        ParseQuery Query = ParseQuery.getQuery("SS_Product_Visit");
        Query.whereEqualTo("product_id", productId);

        Query.whereEqualTo("user", ParseUser.getCurrentUser().getObjectId());

        Query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        StoreQueries.runQueryFirst(Query, callback, "GetProducts");
    }

    public void searchProducts(String filter, String sortBy, ResultCallback<String, ArrayList<ParseObject>> callback) {
        StoreQueries.fetchProductsByCategory(filter, sortBy, callback);
    }
}
