package com.welralia.main;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.parse.ac;
import com.parse.aj;
import com.parse.av;
import com.parse.ParseQuery;
import com.parse.bm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Class StoreQueries.
 */
public class StoreQueries {

	/** The current user. */
	public bm currentUser = bm.k();

	/** The nearby stores. */
	static public ArrayList<av> nearbyStores = null;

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
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("product_id", product_id);
		params.put("store_id", store_id);
		ac.a("Redeem", params, new com.parse.f<String>() {

			@Override
			public void b(String result, aj e) {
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
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("store_id", store_id);
		params.put("latitude", location.getLatitude());
		params.put("longitude", location.getLongitude());
		ac.a("checkIn", params, new com.parse.f<String>() {

			@Override
			public void b(String result, aj e) {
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
			final ResultCallback<String, ArrayList<av>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("store_id", store_id);
		ac.a("Comments", params, new com.parse.f<ArrayList<av>>() {

			@Override
			public void b(ArrayList<av> comments, aj e) {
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

		Double lat = null, lon = null;
		if (location != null) {

			lat = location.getLatitude();
			lon = location.getLongitude();

		}
		if (lat != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("latitude", lat);
			params.put("longitude", lon);
			ac.a("updatePosition", params, new com.parse.f<ArrayList<Object>>() {
				public void b(ArrayList<Object> objects, aj e) {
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
			Integer page, final ResultCallback<String, ArrayList<av>> callback) {

		Double lat = null, lon = null;
		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", lat);
		params.put("longitude", lon);
		final Double finalLat= lat,finalLon=lon;

		ac.a("stores_user_liked", params, new com.parse.f<ArrayList<av>>() {
			public void b(ArrayList<av> objects, aj e) {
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

	static public void fetchMoreNearbyStores(av lastStore,
			Location location, Integer size,
			Integer page, final ResultCallback<String, ArrayList<av>> callback) {

		Log.d(logTag, "getMorenearbystore  page" + page);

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
		params.put("store_name", lastStore.i("store_name"));
		params.put("store_id", lastStore.n("store_id"));

		final Double finalLat = lat, finalLon = lon;

		ac.a("nearbyStores", params, new com.parse.f<ArrayList<av>>() {
			public void b(ArrayList<av> objects, aj e) {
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
	public static void runQuery(ParseQuery<av> query,
			final ResultCallback<String, List<av>> callback,
			final String methodName) {
		Log.d(logTag, "Query called method name" + methodName);

		query.a(new com.parse.FindCallback<av>() {
			public void a(List<av> objects, aj e) {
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
	static public void fetchRewards(final ResultCallback<String, ArrayList<av>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		ac.a("Rewards",
				params, new com.parse.f<ArrayList<av>>()

				{
					public void b(ArrayList<av> objects, aj e) {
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
			final ResultCallback<String, ArrayList<av>> callback) {

		Log.d(logTag, "getnearbystore " + page);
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
		if (filter != null) {

			String[] temp = filter.split(":");
			if (temp[0].equals("filter") && temp.length > 1)
				params.put("search", temp[1]);
			else
				params.put("category", filter);
		}

		ac.a("nearbyStores", params,

		new com.parse.f<ArrayList<av>>() {
			public void b(ArrayList<av> objects, aj e) {
				StoreQueries.loadingNearby = false;
				if (e == null) {
					nearbyStores = objects;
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
			final ResultCallback<String, ArrayList<av>> callback) {

		HashMap<String, Object> params = new HashMap<String, Object>();

		if (filter != null) {
			Log.d(logTag, "product filter by " + filter);
			String[] temp = filter.split(":");
			if (temp[0].equals("filter") && temp.length > 1)
				params.put("search", temp[1]);
			else
				params.put("product_category", filter);
		}
		params.put("sortby", sortby);
		ac.a("products_by_category", params, new com.parse.f<ArrayList<av>>() {
			public void b(ArrayList<av> objects, aj e) {
				if (e == null) {
					callback.onSuccess("productsbycategory", objects);
				} else {
					callback.onFailure("productsbycategory", objects, e);
				}

			}
		});
	}

	static public void fetchProductsOnSale(int storeId,
			final ResultCallback<String, ArrayList<av>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("store_id", storeId);
		ac.a("products_on_sale_by_storeName", params,

		new com.parse.f<ArrayList<av>>() {
			public void b(ArrayList<av> products, aj e) {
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
	public static void runQueryFirst(ParseQuery<av> query,
			final ResultCallback<String, av> callback, final String methodName) {
		Log.d(logTag, "Query First  called method name" + methodName);

		query.a(new com.parse.h<av>() {
			public void a(av object, aj e) {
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
			final ResultCallback<String, ArrayList<av>> callback) {

		HashMap<String, Object> params = new HashMap<String, Object>();

		ac.a("product_user_liked", params,

		new com.parse.f<ArrayList<av>>() {
			public void b(ArrayList<av> objects, aj e) {
				try {
					if (e == null && objects != null) {
						Log.d(logTag, "product_user_liked" + objects.size());
						callback.onSuccess("productsLiked", objects);
					} else {
						callback.onFailure("productsLiked", objects, e);
					}
				}

				catch (Exception ex) {
					ex.printStackTrace();
					callback.onFailure("productsLiked", objects, e);

				}
			}

		});
	}

	static public void fetchPointsInStores(
			final ResultCallback<String, ArrayList<av>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		ac.a("Points_in_stores", params,

		new com.parse.f<ArrayList<av>>() {
			public void b(ArrayList<av> objects, aj e) {
				if (e == null) {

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
		ac.a("SS_Store_User_Points_Count", params, new com.parse.f<Object>() {
			public void b(Object o, aj e) {
				if (e == null) {
					callback.onSuccess("SS_Store_User_Points", o);
				} else {
					callback.onFailure("SS_Store_User_Points", o, e);
				}
			}
		});
	}

}
