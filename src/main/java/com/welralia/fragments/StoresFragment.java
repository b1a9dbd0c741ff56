/*
 * Shows a paged, pull-to-refresh list of nearby stores for one category inside a HomeFragment
 * parent. The first page is requested once LocationHelper reports a location or fails to, and
 * later pages as the endless scroll listener reaches them. Swipe refresh and a category from the
 * parent restart at page 1. All queries go through StoreQueries with this fragment as the result
 * callback, and replies carry the page number as requestId. onSuccess compares it with
 * currentPage, builds a fresh adapter for page 1 and appends later pages.
 */
package com.welralia.fragments;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welralia.helper.EndlessScrollListener;
import com.welralia.helper.LocationCallback;
import com.welralia.helper.LocationHelper;
import com.welralia.helper.SpacingItemDecoration;
import com.welralia.helper.ValueCallback;
import com.welralia.lists.StoreAdapter;
import com.welralia.main.HomeActivity;
import com.welralia.main.HomeFragment;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.util.ArrayList;

public  class StoresFragment extends android.support.v4.app.Fragment implements
		SwipeRefreshLayout.OnRefreshListener, ValueCallback<String>, LocationCallback,	ResultCallback<String, ArrayList<ParseObject>> {

	public static final String TAG = StoresFragment.class.getName();



	/**
	 * Major Layout elements
	 */
	LinearLayout loadingView;
	public RecyclerView recyclerView;
	public RelativeLayout errorView;
	public TextView errorText;

	/**
	 * Non ui
	 */

	private  Context context;
	private  Context activity;
	private StoreAdapter storesAdapter;
	/**
	 * Set to this fragment in onCreateView; the scroll listener and onRefresh pass it to
	 * StoreQueries.
	 */
	private ResultCallback<String, ArrayList<ParseObject>> storesCallback;
	private LinearLayoutManager layoutManager;
	private ArrayList<ParseObject> stores;
	private RelativeLayout loadingContainer;
	private EndlessScrollListener scrollListener;
	SwipeRefreshLayout swipeRefresh;
	/**
	 * True from a refresh until its reply or failure arrives, or until the offline path clears it;
	 * while set, loadMore ignores scroll paging.
	 */
	private boolean refreshing = false;
	private LocationHelper locationHelper;
	/**
	 * The page last asked for. It is reset to 1 in onCreateView, onRefresh and fetchStores, and the
	 * scroll listener overwrites it.
	 */
	private int currentPage = 1;
	/**
	 * Category sent with each query; onCreateView and onResume fall back to "all" for a null,
	 * empty or ':' value.
	 */
	private String category = "all";

	private View rootView;
	private boolean loading = false;

	public StoresFragment() {

		Log.d(TAG, "Inside " + TAG);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment needs an arguments bundle: with none, getArguments() returns null and this
		// line throws, as it does in onDetach.
		int page_position = getArguments().getInt("position");
		Log.d(TAG, "Attached " + page_position);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Strict mode
		if (HomeActivity.strictModeEnabled) {

			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork() // or .detectAll() for all detectable problems
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
					.penaltyLog().build());

		}

		Log.d(TAG, "stores started");
		storesCallback = this;
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.stores_fragment_main, container,
				false);

		loadingContainer = (RelativeLayout) rootView
				.findViewById(R.id.loading);
		loadingView = (LinearLayout) loadingContainer
				.findViewById(R.id.progress);

		errorView = (RelativeLayout) rootView
				.findViewById(R.id.error);
		errorText = (TextView) errorView
				.findViewById(R.id.txt_error);
		// The error panel starts hidden until a reply or refresh decides whether to show it.
		hideError();

		if (loadingView == null) {
			Log.d(TAG, "loader is null");
		}

		category = HomeFragment.selectedCategory;
		if (category == null || category.equals("") || category.split(":").length >1)
			category = "all";
		Log.d(TAG, "category " + category);
		currentPage = 1;
		Log.d(TAG, "clearing stores");
		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.listview);
		// Context used for getting data
		activity = getActivity();
		context = getActivity().getApplicationContext();

		/**
		 * Initialiaze the recycler view
		 */

		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		SpacingItemDecoration decoration = new SpacingItemDecoration(1);
	
		recyclerView.addItemDecoration(decoration);
		recyclerView.setHasFixedSize(true);

		// Page 1 is never fetched from here; it comes from fetchStores or onRefresh. currentPage
		// is set before the request so onSuccess accepts that page's reply. For example, scrolling
		// to page 3 sets it to 3, and a late reply tagged "2" is then dropped.
		scrollListener = new EndlessScrollListener(10, context,
				layoutManager) {

			@Override
			public void loadMore(final int page, final int totalItemsCount) {
				if (StoresFragment.this.refreshing)  return;
					
					Log.d("scroll", "scroll called" + page + " "+ totalItemsCount);
					Log.d("scroll", "current page " + StoresFragment.this.currentPage);
					StoresFragment.this.currentPage = page;
					if (page > 1) {
						Log.d("TAG", "on page change " + page);
						StoreQueries.fetchNearbyStoresByFilter(StoresFragment.this.category,	StoresFragment.this.currentLocation(), 10,page, StoresFragment.this.storesCallback);
					}

			}

		};
		recyclerView.addOnScrollListener(scrollListener);

		// The helper reports back through onLocationReady, onLocationFailed and onLocationUpdate;
		// the first store load starts in one of the first two.
		locationHelper = new LocationHelper(context, this);
		LocationHelper.connect();

		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorScheme(R.color.com_parse_ui_twitter_login_button_focus, R.color.com_parse_ui_twitter_login_button_push,
				R.color.com_parse_ui_twitter_login_button, R.color.default_blue_theme_primary_color);

		/*
		 * Check for internet connectivity.
		 */
		if (!isNetworkAvailable()) {
			Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG)
					.show();
		}

		return rootView;
	}

	private void showError(String text) {
		try {
			errorText.setText(text);
			errorView.setVisibility(View.VISIBLE);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String onSuccess(String requestId, ArrayList<ParseObject> data) {
		hideLoading();
		hideError();
		// hide loader and display error if required
		if (data.size() == 0 && requestId.equals("1")) {
			showError("There are no stores available in this category");
		}

		if (refreshing == true) {
			refreshing = false;
			swipeRefresh.setRefreshing(false);
		}
		Log.d(TAG, "stores fetched " + data.size());
		String currentPageStr = currentPage + "";
		// pass if correct page received
		if (currentPageStr.equals(requestId)) {
			showStores(data);
		} else
			Log.d("success", "page error result for " + requestId
					+ " but current is " + currentPageStr);

		return null;
	}

	@Override
	public String onFailure(String requestId, ArrayList<ParseObject> data, ParseException e) {
		try {

			hideLoading();
			hideError();
			// hide loader and display error if required
			if (requestId.equals("1") || storesAdapter == null
					|| storesAdapter.stores == null
					|| storesAdapter.stores.size() == 0) {
				showError(getString(R.string.unknown_error));
			}

			if (refreshing == true) {
				refreshing = false;
				swipeRefresh.setRefreshing(false);
			}

			if (e != null)
				Log.e(TAG,
						"Parse cloud function get nearby stores error "
								+ e.getMessage());
		} catch (Exception ecpt) {
			ecpt.printStackTrace();
		}
		return null;

	}

	/**
	 * Swipe-to-refresh callback; reloads the stores from the first page.
	 */
	@Override
	public void onRefresh() {
		try {
			//check for internet
			if (!isNetworkAvailable()) { 
					hideLoading();
					Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
					//hide loader and display error if required
					if (storesAdapter==null || storesAdapter.stores==null|| storesAdapter.stores.size()==0) {
						showError(getString(R.string.unknown_error));					
					}	
					refreshing = false;
					swipeRefresh.setRefreshing(false);
				return;
			}
			Log.d("onrefresh", "current page" + currentPage);
			// refreshing is raised before the request so loadMore stays idle until the reply
			// arrives, and the scroll listener is reset so paging counts from the start again.
			refreshing = true;
			currentPage = 1;
			Log.d("TAG", "on refresh progress");
			StoreQueries.fetchNearbyStoresByFilter(category, currentLocation(), 10, 1, storesCallback);
			scrollListener.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationUpdate(Location location) {		
		// Location updates only move the query position; they do not refetch stores.
		StoreQueries.updatePosition(location,getActivity().getApplicationContext());
		Log.d(TAG, "location changed " + location.getLatitude() + " , " + location.getLongitude());

	}
	
	public  void onParentFragmentAttached(Fragment child) {
		Log.d(TAG, "fragment attached");		
		((HomeFragment) child).callback = this;
		// Registers as the parent's callback every time this becomes visible. It reloads only when
		// the shared category is set, has changed and has no ':' part. The parent must be a
		// HomeFragment or the cast throws.
		if (HomeFragment.selectedCategory == null || category.equals(HomeFragment.selectedCategory)) return;
		String[] array = HomeFragment.selectedCategory.split(":");
		if (array.length>1) {
			return;
		}
		Log.d(TAG, this.category + " not equals " + HomeFragment.selectedCategory);
		// The category is stored first because onRefresh reads the field for its query.
		category = HomeFragment.selectedCategory;
		showLoading();
		onRefresh();
	}

	/***
	 * Received from main fragment
	 */
	@Override
	public  void onValue(String data) {
		Log.d(TAG, "data is " + data);
		category = data;
		showLoading();
		onRefresh();
	}

	public void showStores(ArrayList<ParseObject> data) {

		// The page number picks the path: page 1 replaces the adapter and later pages append, so a
		// later page needs the adapter built by page 1.
		if (data != null) {
			// This is a fresh fetching
			if (currentPage == 1) {
				try {
					stores = data;
					if (storesAdapter != null) {
						// The adapter is also an item touch listener, so the old one is detached
						// before its replacement is added.
						recyclerView
								.removeOnItemTouchListener(storesAdapter);
						storesAdapter.clear();
					}
					storesAdapter = new StoreAdapter(activity, context,	data);
					recyclerView.setAdapter(storesAdapter);
					recyclerView.addOnItemTouchListener(storesAdapter);
					storesAdapter.notifyDataSetChanged();
					scrollListener.reset();

				} catch (Exception e) {
					showError(getString(R.string.unknown_error));
					e.printStackTrace();
				}
			} // This is paging fetch
			else {
				storesAdapter.addStores(data);
				storesAdapter.notifyDataSetChanged();
			}
		} else {
			// Null data shows the no-stores message only when the adapter holds no stores.
			if (storesAdapter.stores.size()<1) 
					showError("There are no stores available in this category");
			Log.e(TAG, "stores are null at line 71");
		}
	}

	public void hideError() {
		errorView.setVisibility(View.GONE);
		
	}

	@Override
	public void onLocationReady(Location location) {
		if (location != null) {
			Log.d(TAG, "connected last location was " + location.getLatitude() + " , " +  location.getLongitude());
		} else {
			Log.d(TAG, "Location cannot be fetched");
		}
		StoreQueries.updatePosition(location,getActivity().getApplicationContext());
		fetchStores(location);

	}

	public void showLoading() {
		try {
			loading= true;
			Log.d(TAG, "loading");
			// If loadingView is missing it is looked up again here, and the loader becomes visible
			// on the next call.
			if (loadingView != null)	loadingView.setVisibility(View.VISIBLE);
			else {
				loadingContainer = (RelativeLayout) rootView.findViewById(R.id.loading);			
				loadingView = (LinearLayout) loadingContainer.findViewById(R.id.progress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The location argument is not used for the query; currentLocation() is read instead. The
	 * list starts again from page 1.
	 */
	protected void fetchStores(Location location) {
		Log.d("TAG", "on location fetch");
		showLoading();
		currentPage = 1;
		// Current location fetched parse location is received
		StoreQueries.fetchNearbyStoresByFilter(category, currentLocation(), 10, currentPage, this);

	}

	/**
	 * Falls back to the last known location; fetchStores ignores its argument and reads it again
	 * anyway.
	 */
	@Override
	public void onLocationFailed() {
		// go ahead with old location fetched parse location is received
		fetchStores(currentLocation());
	}

	public void hideLoading() {
		try {
			loadingView.setVisibility(View.GONE);
			loading= false;
		} catch (Exception e) {
			Log.e(TAG, "error " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Each query that asks for a location also pushes LocationHelper's last location into
	 * StoreQueries as a side effect.
	 */
	public Location currentLocation() {
		//update the current locatiion of store query
		StoreQueries.updatePosition(LocationHelper.getLastLocation(),getActivity().getApplicationContext());
		return LocationHelper.getLastLocation();
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false for a null manager or list.
	 * An exception counts as online, so a failing check does not block loading.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Empties the adapter's store list when the fragment is destroyed; it does nothing if no page
	 * 1 reply ever arrived.
	 */
	public void cleanupAdapter() {
		if (storesAdapter != null)
			storesAdapter.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cleanupAdapter();		
	}

	@Override
	public void onDetach() {
		int page_position = getArguments().getInt("position");
		Log.d(TAG, "Detached " + page_position);
		super.onDetach();

	}

	/**
	 * LocationHelper is connected in onCreateView, onStart and onResume and disconnected in
	 * onPause and onStop, so location updates stop whenever the fragment pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LocationHelper.disconnect();
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "on resumee");
		// Only the category is read again here; no reload follows, so a changed category waits for
		// a refresh or the parent's callback.
		category = HomeFragment.selectedCategory;
		if (category == null || category.equals("") || category.split(":").length >1)
			category = "all";
		Log.d(TAG, "category is " + category);
		getUserVisibleHint();
		LocationHelper.connect();

	}

	@Override
	public void onStart() {
		super.onStart();
		LocationHelper.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		LocationHelper.disconnect();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
	    super.setUserVisibleHint(isVisibleToUser);
	    // Becoming visible registers with the parent again and reloads if its category changed;
	    // getParentFragment() must be a HomeFragment.
	    if (isVisibleToUser) 
	    {
	        onParentFragmentAttached(getParentFragment());
	    }
	}

}
