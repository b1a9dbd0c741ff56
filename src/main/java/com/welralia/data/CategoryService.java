/*
 * Loads every row of the SS_Categories Parse table through StoreQueries, tagged "GetCategories",
 * and hands the list to the caller's callback. The static names give the table and its name and
 * image URL columns.
 */
package com.welralia.data;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.util.List;

public class CategoryService {

    public static String categoriesTable = "SS_Categories";
    public static String categoryNameKey = "category_name";
    public static String categoryImageUrlKey = "category_image_url";
    public static List<ParseObject> categories = null;

    public void fetchCategories(ResultCallback<String, List<ParseObject>> callback) {
        ParseQuery query = ParseQuery.getQuery(categoriesTable);
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        StoreQueries.runQuery(query, callback, "GetCategories");
    }

}
