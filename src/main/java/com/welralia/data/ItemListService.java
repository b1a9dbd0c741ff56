/*
 * Fetches the reward items by handing the callback straight to StoreQueries.fetchRewards.
 */
package com.welralia.data;

import com.parse.ParseObject;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.util.ArrayList;

public class ItemListService {

    public void fetchItems(ResultCallback<String, ArrayList<ParseObject>> callback) {
        StoreQueries.fetchRewards(callback);
    }
}
