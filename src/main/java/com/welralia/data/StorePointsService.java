/*
 * Fetches the store points count through StoreQueries.fetchStoreUserPointsCount; the static names
 * give the SS_Store_User_Points table and its columns.
 */
package com.welralia.data;

import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

public class StorePointsService {

    public static String storePointsTable = "SS_Store_User_Points";
    public static String pointsKey = "points";
    public static String userKey = "user";
    public static String storeNameKey = "store_name";

    public void fetchStorePoints(ResultCallback<String, Object> callback) {
        StoreQueries.fetchStoreUserPointsCount(callback);
    }
}
