/*
 * Wraps the app's server calls. Each static method packs its arguments into a parameter map, then
 * either calls a named Parse cloud function or runs a given ParseQuery in the background. It
 * reports to a ResultCallback through onSuccess(label, data) or onFailure(label, data, exception).
 * The label is a fixed string for each method, or the page number for filtered store lists, so
 * callers sharing one callback can tell replies apart. The three nearby-store fetches share the
 * static nearbyStores list, which holds whichever reply arrived last. loadingNearby marks a
 * filtered fetch that is still open.
 */
package com.welralia.main;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Class StoreQueries.
 */
public class StoreQueries {

	/** The current user. */
	public ParseUser currentUser = ParseUser.getCurrentUser();

	/** The nearby stores. */
	static public ArrayList<ParseObject> nearbyStores = null;

	/** The loading nearby. */
	static public boolean loadingNearby = false;

	/** The log tag. */
	static public String logTag = "parse_helper_method";

	/**
	 * Redeem a product at a store.
	 *
	 * @param product_id the product id
	 * @param store_id the store id
	 * @param callback the callback
	 */
	static public void redeemProduct(int product_id, int store_id,
			final ResultCallback<String, String> callback) {
		// Sends both ids as integers to Redeem. On success the server's status string goes to
		// onSuccess under "redeem". On failure the same label carries whatever result came with
		// the exception.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("product_id", product_id);
		params.put("store_id", store_id);
		ParseCloud.callFunctionInBackground("Redeem", params, new com.parse.FunctionCallback<String>() {

			@Override
			public void done(String result, ParseException e) {
				if (e == null) {
					Log.d(logTag, "Redeem status" + result);
					callback.onSuccess("redeem", result);

				} else {
					Log.d(logTag, "unable to redeem" + e.getMessage());
					callback.onFailure("redeem", result, e);
				}

			}

		});
	}

	/**
	 * Check in.
	 *
	 * @param store_id the store id
	 * @param location the location
	 * @param callback the callback
	 */
	static public void checkIn(int store_id, Location location,
			final ResultCallback<String, String> callback) {
		// location must not be null, because its coordinates are read here. The check-in is sent
		// as the store id plus latitude and longitude.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("store_id", store_id);
		params.put("latitude", location.getLatitude());
		params.put("longitude", location.getLongitude());
		ParseCloud.callFunctionInBackground("checkIn", params, new com.parse.FunctionCallback<String>() {

			@Override
			public void done(String result, ParseException e) {
				if (e == null) {
					callback.onSuccess("Checkin", result);

				} else {
					callback.onFailure("Checkin", result, e);
				}

			}
		});
	}

	/**
	 * Fetch comments.
	 *
	 * @param store_id the store_id
	 * @param callback the callback
	 */
	static public void fetchComments(int store_id,
			final ResultCallback<String, ArrayList<ParseObject>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("store_id", store_id);
		// On success the size of the comment list is logged before the list is passed on under
		// "comments".
		ParseCloud.callFunctionInBackground("Comments", params, new com.parse.FunctionCallback<ArrayList<ParseObject>>() {

			@Override
			public void done(ArrayList<ParseObject> comments, ParseException e) {
				if (e == null) {
					Log.d("comments", "total comments fetched" + comments.size());
					callback.onSuccess("comments", comments);
				} else {
					callback.onFailure("comments", comments, e);
					Log.d("comments", "comments error " + e.getMessage());
				}

			}
		});

	}

	static public void updatePosition(Location location, final Context context) {

		// A null location sends nothing at all. With a location, both coordinates are set
		// together, so testing lat alone is enough. The reply is only logged and never reaches a
		// caller.
		Double lat = null, lon = null;
		if (location != null) {

			lat = location.getLatitude();
			lon = location.getLongitude();

		}
		if (lat != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("latitude", lat);
			params.put("longitude", lon);
			ParseCloud.callFunctionInBackground("updatePosition", params, new com.parse.FunctionCallback<ArrayList<Object>>() {
				public void done(ArrayList<Object> objects, ParseException e) {
					if (e == null) {
						Log.d("updateposition", objects.toString());
					} else
						Log.d("updateposition", "error" + e.getMessage());
				}
			});
		}

	}

	/**
	 * Fetch nearby stores.
	 *
	 * @param location the location
	 * @param size the size
	 * @param page the page
	 * @param callback the callback
	 */
	static public void fetchNearbyStores(Location location, Integer size,
			Integer page, final ResultCallback<String, ArrayList<ParseObject>> callback) {

		// Unlike updatePosition, a null location still makes the call, with null latitude and
		// longitude in the map. Only the coordinates are sent, to stores_user_liked.
		Double lat = null, lon = null;
		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", lat);
		params.put("longitude", lon);
		// The values are copied into finals so the callback can put them in the success label,
		// e.g. "get near by stores done for location 1.5 , 2.5".
		final Double finalLat= lat,finalLon=lon;

		ParseCloud.callFunctionInBackground("stores_user_liked", params, new com.parse.FunctionCallback<ArrayList<ParseObject>>() {
			public void done(ArrayList<ParseObject> objects, ParseException e) {
				if (e == null) {
					// Overwrites the shared list before notifying, so the callback can already
					// read this reply from nearbyStores.
					nearbyStores = objects;
					callback.onSuccess("get near by stores done for location "
							+ finalLat + " , " + finalLon, objects);
				} else {
					callback.onFailure("getnearbystores", objects, e);
				}

			}

		});
	}

	static public void fetchMoreNearbyStores(ParseObject lastStore,
			Location location, Integer size,
			Integer page, final ResultCallback<String, ArrayList<ParseObject>> callback) {

		Log.d(logTag, "getMorenearbystore  page" + page);

		Double lat = null, lon = null;
		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		}
		// Besides coordinates, page and size, the request carries the last shown store's
		// store_name and store_id, so lastStore must not be null. The reply replaces nearbyStores,
		// just as the first page does.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", lat);
		params.put("longitude", lon);
		params.put("page", page);
		params.put("size", size);
		params.put("store_name", lastStore.getString("store_name"));
		params.put("store_id", lastStore.getInt("store_id"));

		final Double finalLat = lat, finalLon = lon;

		ParseCloud.callFunctionInBackground("nearbyStores", params, new com.parse.FunctionCallback<ArrayList<ParseObject>>() {
			public void done(ArrayList<ParseObject> objects, ParseException e) {
				if (e == null) {
					nearbyStores = objects;
					callback.onSuccess("get near by stores done for location "
							+ finalLat + " , " + finalLon, objects);
				} else {
					callback.onFailure("getnearbystores", objects, e);
				}

			}
		});
	}

	/**
	 * Run query.
	 *
	 * @param query the query
	 * @param callback the callback
	 * @param methodName the method name
	 */
	public static void runQuery(ParseQuery<ParseObject> query,
			final ResultCallback<String, List<ParseObject>> callback,
			final String methodName) {
		// methodName is only a label. It is passed back unchanged to onSuccess or onFailure, so
		// one callback can serve several queries.
		Log.d(logTag, "Query called method name" + methodName);

		query.findInBackground(new com.parse.FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					Log.d(logTag, "Retrieved Query");

					callback.onSuccess(methodName, objects);
				} else {
					Log.d(logTag, "Error Query:" + methodName + " "
							+ e.getMessage());

					callback.onFailure(methodName, objects, e);
				}
			}
		});

	}

	/**
	 * Fetch Rewards. 
	 *
	 * @param callback the callback
	 */
	static public void fetchRewards(final ResultCallback<String, ArrayList<ParseObject>> callback) {
		// Calls Rewards with an empty map. Success logs the count and passes the list under
		// "Rewards". Failure prints the stack trace and passes the exception on.
		HashMap<String, Object> params = new HashMap<String, Object>();

		ParseCloud.callFunctionInBackground("Rewards",
				params, new com.parse.FunctionCallback<ArrayList<ParseObject>>()

				{
					public void done(ArrayList<ParseObject> objects, ParseException e) {
						if (e == null) {
							Log.d(logTag, "fetched rewards " + objects.size());
							callback.onSuccess("Rewards", objects);
						} else {
							Log.e(logTag, "error fetching rewards");
							e.printStackTrace();
							callback.onFailure("Rewards", objects, e);
						}

					}
				});

	}

	/**
	 * Fetch nearby stores, optionally filtered by a category or by a
	 * "filter:<search>" term.
	 *
	 * @param filter the category or filter term, may be null
	 * @param location the location
	 * @param size the size
	 * @param page the page
	 * @param callback the callback
	 */
	static public void fetchNearbyStoresByFilter(String filter, Location location,
			Integer size, Integer page,
			final ResultCallback<String, ArrayList<ParseObject>> callback) {

		Log.d(logTag, "getnearbystore " + page);
		// Set before the request and cleared first thing in the callback, on success and failure
		// alike, so callers can tell whether a filtered load is still open.
		StoreQueries.loadingNearby = true;

		Double lat = null, lon = null;
		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", lat);
		params.put("longitude", lon);
		params.put("page", page);
		params.put("size", size);
		// A filter of the form "filter:term" becomes a search, and anything else a category.
		// "filter:pizza" sends search "pizza", "filter:a:b" sends search "a", and "food" sends
		// category "food". "filter:" splits to just ["filter"], so it is sent as category
		// "filter:". A null filter sends neither key.
		if (filter != null) {

			String[] temp = filter.split(":");
			if (temp[0].equals("filter") && temp.length > 1)
				params.put("search", temp[1]);
			else
				params.put("category", filter);
		}

		ParseCloud.callFunctionInBackground("nearbyStores", params,

		new com.parse.FunctionCallback<ArrayList<ParseObject>>() {
			public void done(ArrayList<ParseObject> objects, ParseException e) {
				StoreQueries.loadingNearby = false;
				if (e == null) {
					nearbyStores = objects;
					// The branches are tested in order. A null page reports success under label
					// "1". A null list with no error goes to onFailure with a null exception.
					// Otherwise the label is the page number, e.g. page 3 gives "3".
					if (page == null){
						Log.e(logTag,"page is null setting 1");
						callback.onSuccess("1", objects);
					}
					else if (objects == null){
						Log.e(logTag,"result is null");
						callback.onFailure("getnearbystores", objects, e);

					}
					else if (callback == null){
						Log.e(logTag,"callback is null");

					}
					else
						callback.onSuccess("" + page, objects);
				} else {
					// Exceptions thrown from the caller's onFailure are caught and printed here.
					try {
						callback.onFailure("getnearbystores", objects, e);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});

	}

	static public void fetchProductsByCategory(String filter, String sortby,
			final ResultCallback<String, ArrayList<ParseObject>> callback) {

		HashMap<String, Object> params = new HashMap<String, Object>();

		// Uses the same parsing as fetchNearbyStoresByFilter, but a plain filter goes under
		// product_category. sortby is always sent, even when it is null.
		if (filter != null) {
			Log.d(logTag, "product filter by " + filter);
			String[] temp = filter.split(":");
			if (temp[0].equals("filter") && temp.length > 1)
				params.put("search", temp[1]);
			else
				params.put("product_category", filter);
		}
		params.put("sortby", sortby);
		ParseCloud.callFunctionInBackground("products_by_category", params, new com.parse.FunctionCallback<ArrayList<ParseObject>>() {
			public void done(ArrayList<ParseObject> objects, ParseException e) {
				if (e == null) {
					callback.onSuccess("productsbycategory", objects);
				} else {
					callback.onFailure("productsbycategory", objects, e);
				}

			}
		});
	}

	static public void fetchProductsOnSale(int storeId,
			final ResultCallback<String, ArrayList<ParseObject>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends the numeric store id and relays the returned list under
		// "productsOnSalebyStoreName".
		params.put("store_id", storeId);
		ParseCloud.callFunctionInBackground("products_on_sale_by_storeName", params,

		new com.parse.FunctionCallback<ArrayList<ParseObject>>() {
			public void done(ArrayList<ParseObject> products, ParseException e) {
				if (e == null) {
					callback.onSuccess("productsOnSalebyStoreName", products);
				} else {
					callback.onFailure("productsOnSalebyStoreName", products, e);
				}
			}
		});

	}

	/**
	 * Run query first.
	 *
	 * @param query the query
	 * @param callback the callback
	 * @param methodName the method name
	 */
	public static void runQueryFirst(ParseQuery<ParseObject> query,
			final ResultCallback<String, ParseObject> callback, final String methodName) {
		Log.d(logTag, "Query First  called method name" + methodName);

		// Has the same shape as runQuery, but fetches only the first match and hands that single
		// object to the callback.
		query.getFirstInBackground(new com.parse.GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					Log.d(logTag, "Retrieved Query");

					callback.onSuccess(methodName, object);
				} else {
					Log.d(logTag, "Error Query:" + methodName + " ");
					callback.onFailure(methodName, object, e);
				}
			}
		});

	}

	static public void fetchLikedProducts(
			final ResultCallback<String, ArrayList<ParseObject>> callback) {

		HashMap<String, Object> params = new HashMap<String, Object>();

		ParseCloud.callFunctionInBackground("product_user_liked", params,

		new com.parse.FunctionCallback<ArrayList<ParseObject>>() {
			public void done(ArrayList<ParseObject> objects, ParseException e) {
				try {
					// A null list is treated as a failure even without an error, so onFailure can
					// receive a null exception here.
					if (e == null && objects != null) {
						Log.d(logTag, "product_user_liked" + objects.size());
						callback.onSuccess("productsLiked", objects);
					} else {
						callback.onFailure("productsLiked", objects, e);
					}
				}

				catch (Exception ex) {
					// An exception thrown from the caller's onSuccess also lands here and is
					// turned into onFailure, so one reply can reach both methods.
					ex.printStackTrace();
					callback.onFailure("productsLiked", objects, e);

				}
			}

		});
	}

	static public void fetchPointsInStores(
			final ResultCallback<String, ArrayList<ParseObject>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		ParseCloud.callFunctionInBackground("Points_in_stores", params,

		new com.parse.FunctionCallback<ArrayList<ParseObject>>() {
			public void done(ArrayList<ParseObject> objects, ParseException e) {
				if (e == null) {

					// The labels differ: "points in store" on success and "point in store" on
					// failure. Callers that match on labels must use these exact strings.
					callback.onSuccess("points in store", objects);
				} else {
					callback.onFailure("point in store", objects, e);
				}
			}

		});
	}

	public static void fetchStoreUserPointsCount(
			final ResultCallback<String, Object> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The reply is typed as Object and passed through as is. Both outcomes use the label
		// "SS_Store_User_Points", which lacks the "_Count" of the function name.
		ParseCloud.callFunctionInBackground("SS_Store_User_Points_Count", params, new com.parse.FunctionCallback<Object>() {
			public void done(Object o, ParseException e) {
				if (e == null) {
					callback.onSuccess("SS_Store_User_Points", o);
				} else {
					callback.onFailure("SS_Store_User_Points", o, e);
				}
			}
		});
	}

}
