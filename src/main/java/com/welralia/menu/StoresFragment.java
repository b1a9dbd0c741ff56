/*
 * Lists nearby stores in a RecyclerView once a device location is known. onCreateView sets up the
 * list and a LocationHelper with this fragment as its callback; onLocationReady or
 * onLocationFailed then calls StoreQueries.fetchNearbyStores, whose result comes back through
 * onSuccess or onFailure. The static connect and disconnect are called from the lifecycle methods,
 * and updates stop in onPause. Depending on the result, a store list or the message panel is
 * shown.
 */
package com.welralia.menu;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welralia.helper.LocationCallback;
import com.welralia.helper.LocationHelper;
import com.welralia.lists.StoreAdapter;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.util.ArrayList;

public class StoresFragment extends Fragment implements ResultCallback<String, ArrayList<ParseObject>>, LocationCallback {

    public RecyclerView recyclerView;
    public static final String TAG =  StoresFragment.class.getName();
    private StoreAdapter storeAdapter;
    private LocationHelper locationHelper;
    private View rootView;
    private LinearLayoutManager layoutManager;

    public StoresFragment() {
        Log.d(TAG, "Inside "+TAG);
    }

    @Override
    public String onSuccess(String successMessage, ArrayList<ParseObject> results) {
        // The fetch can finish after the fragment has left its activity; getResources and view
        // access would fail then.
        if(!isAdded()){
            return "";
        }
        try {
            for (ParseObject item : results) {
                Log.d(TAG, item.getString("store_name"));
            }

            if (results != null) {
                showStores(results);
                // An empty result still installs the empty adapter, then shows the zero-stores
                // message; any other count hides the panel.
                if(results.size() == 0){
                    showError(getResources().getString(R.string.zero_liked_stores_error));
                }
                else{
                    hideResults();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String onFailure(String fallMessage, ArrayList<ParseObject> results, ParseException e) {
        if(!isAdded()){
            return "";
        }
        showError(getString(R.string.unknown_error));
        Log.e(TAG, "Parse cloud function get nearby stores error "+e.getMessage());
        return null;
    }

    /**
     * Hides the store_result message panel that showError shows; the list itself stays as it is.
     */
    public void hideResults(){
        LinearLayout storeResults = (LinearLayout) rootView.findViewById(R.id.store_result);
        storeResults.setVisibility(View.GONE);
    }

    @Override
    public void onLocationUpdate(Location newLocation) {
        // Location changes are only logged; the store list is fetched once per onLocationReady,
        // not refreshed on movement.
        Log.d(TAG,"location changed "+newLocation.getLatitude()+" , "+newLocation.getLongitude());
    }

    public void showError(String message){
        TextView storeError = (TextView) rootView.findViewById(R.id.store_error);
        LinearLayout storeResults = (LinearLayout) rootView.findViewById(R.id.store_result);
        storeResults.setVisibility(View.VISIBLE);
        storeError.setText(message);
    }

    public void showStores(ArrayList<ParseObject> avList){

        if(avList!=null) {
            try{
                // StoreAdapter also serves as the RecyclerView's item touch listener, so the old
                // one is removed before replacement; without this each reload would add another
                // listener.
                if(storeAdapter!=null){
                    recyclerView.removeOnItemTouchListener(storeAdapter);
                }
                storeAdapter = new StoreAdapter(getActivity(), getActivity().getApplicationContext(), avList);
                recyclerView.setAdapter(storeAdapter);
                recyclerView.addOnItemTouchListener(storeAdapter);
                storeAdapter.notifyDataSetChanged();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            Log.e(TAG,"stores are null at line 71");
        }
    }

    @Override
    public void onLocationReady(Location location) {
        if(location!=null){
            Log.d(TAG, "connected last location was " + location.getLatitude() + " , " + location.getLongitude());
        }
        else{
            Log.d(TAG,"Location cannot be fetched");
        }
        // A null location is still passed on, so a store request is sent in every case.
        requestNearbyStores(location);
    }

    protected void requestNearbyStores(Location location){
        // Passes 10 and 1 as the fetch arguments and this fragment as the result callback.
        StoreQueries.fetchNearbyStores(location,10,1,this);
    }

    @Override
    public void onLocationFailed() {
        // Falls back to a request with no location.
        requestNearbyStores(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        int num = getArguments().getInt("position");
        Log.d(TAG, "Attached " + num);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "stores started");
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.stores_whishlist,
                container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Lets RecyclerView skip resizing itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);

        // The helper gets the application context and this fragment as its LocationCallback;
        // connect is then called on the class, not on the instance.
        locationHelper = new LocationHelper(getActivity().getApplicationContext(), this);
        LocationHelper.connect();
        return rootView;
    }

    @Override
    public void onDetach() {
        int num = getArguments().getInt("position");
        Log.d(TAG, "Detached " + num);
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates stop on pause; onResume calls connect again.
        locationHelper.stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocationHelper.connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // connect runs from onCreateView, onStart and onResume, so a normal first start calls it
        // three times; onStop disconnects.
        LocationHelper.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocationHelper.disconnect();
    }
}
