/*
 * Lists other stores related to the store selected in StoreDetails_v2, fetched near the user's
 * location. onCreate takes that store, starts a LocationHelper with this activity as its callback,
 * and hides the error panel. Once a location arrives or fails, requestNearbyStores passes the
 * store and the location (or null) to StoreQueries. The result comes back through onSuccess or
 * onFailure, which either fill the list through a StoreListAdapter or show a message in the error
 * panel. The lifecycle methods connect the helper on start and resume, stop its updates on pause,
 * and disconnect it on stop.
 */
package com.welralia.detailsOnClicked;

import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welralia.helper.LocationCallback;
import com.welralia.helper.LocationHelper;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.util.ArrayList;

public class More_Stores extends BaseActivity implements LocationCallback, ResultCallback<String, ArrayList<ParseObject>> {

	/**
	 * Resolves to the class's toString, i.e. "class com.welralia.detailsOnClicked.More_Stores".
	 */
	public static String logTag = More_Stores.class.toString();

	/**
	 * Copied from StoreDetails_v2.store in onCreate. Every fetch sends it, and onSuccess reads its
	 * store_name for the empty-result message.
	 */
	protected ParseObject store;

	protected ListView storesListView;

	protected StoreListAdapter storesAdapter;

	protected LocationHelper locationTracker;

	public RelativeLayout errorLayout;

	public TextView errorText;

    /**
     * Parses the message as HTML so that tags such as the bold text in the empty-result message
     * are rendered, then makes the panel visible.
     */
    private void showError(String errorMessage){
        errorText.setText(Html.fromHtml(errorMessage));
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty list shows a message naming the current store; otherwise the panel is hidden and
     * the list is rebuilt. The return value is always null.
     */
    @Override
    public String onSuccess(String object, ArrayList<ParseObject> stores){
        if (stores.size() == 0){
            showError("There are no more stores of " + store.getString("store_name") + " registered with us, if you are looking for any other store please mail us at <b>feedback@retail-app.example</b>, we will get in touch with them and get them registered.");
        }else{
            hideError();
            showStores(stores);
        }
        return null;
    }

    @Override
    public String onFailure(String object, ArrayList<ParseObject> stores,ParseException error){
        showError(getString(R.string.unknown_error));
        Log.e(More_Stores.logTag, "Parse cloud function get nearby stores error " + error.getMessage());
        return null;
    }

    public void hideError(){
        errorLayout.setVisibility(View.GONE);
    }

	@Override
	public void onLocationUpdate(Location l) {

	}

	public void showStores(ArrayList<ParseObject> stores) {

		if (stores != null) {

			try {

				// A new adapter is built for each result. It also serves as the item click
				// listener, so taps on rows are handled inside it.
				storesAdapter = new StoreListAdapter(this, stores);

				storesListView.setAdapter(storesAdapter);
				storesListView.setOnItemClickListener(storesAdapter);

			} catch (Exception e) {

				e.printStackTrace();

			}

		} else {

			Log.e(More_Stores.logTag, "stores are null at line 71");

		}

	}

	@Override
	public void onLocationReady(Location location) {

		if (location != null) {

			Log.d(this.logTag, "connected last location was "
					+ location.getLatitude() + " , " + location.getLongitude());

		} else {

			Log.d(this.logTag, "Location cannot be fetched");

		}

		// Runs whether or not a location came back, so a null location still triggers the fetch.
		requestNearbyStores(location);

	}

	public void requestNearbyStores(Location location) {

		// The 10 and 1 are passed through unchanged, and results arrive on this activity's
		// onSuccess or onFailure.
		StoreQueries.fetchMoreNearbyStores(store, location, 10, 1, this);

	}

	@Override
	public void onLocationFailed() {
		
		// Falls back to a fetch with no location, so the list is still requested.
		requestNearbyStores(null);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_more__stores);

		new BaseActionBarHelper(this);

		// Must be set before any fetch result arrives, since requestNearbyStores and onSuccess
		// both use this field.
		store = StoreDetails_v2.store;
		
		storesListView = (ListView) findViewById(R.id.more_stores_listview);

		locationTracker = new LocationHelper(this.getApplicationContext(), this);

		LocationHelper.connect();

		errorLayout = (RelativeLayout) findViewById(R.id.error);
		errorText = (TextView) errorLayout.findViewById(R.id.txt_error);
        // Runs after errorLayout is looked up; the panel stays hidden until a fetch result shows
        // it.
        hideError();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.more__stores, menu);
		// Returning false tells Android not to display the inflated menu.
		return false;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {

		super.onPause();

		// Stop location updates in the activity is not in the foreground
		locationTracker.stopLocationUpdates();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Start location updates in the activity is in the foreground
		LocationHelper.connect();

	}

	@Override
	public void onStart() {

		super.onStart();

		// Start location updates in the activity is in the foreground
		LocationHelper.connect();

	}

	@Override
	public void onStop() {
		
		super.onStop();

		LocationHelper.disconnect();
	}

}
