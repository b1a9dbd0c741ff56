/*
 * Redeems a product at one of its stores through StoreQueries.redeemProduct. A progress dialog
 * shows while it works, and a CustomAlert shows the outcome. With one store ID it redeems
 * directly. With several, it fetches their details from the "stores_details" Parse cloud function,
 * lists them as radio buttons in a chooser dialog, and redeems at the one tapped. selectStore must
 * run first, because it stores the productId that redeem sends. An empty storeIds does nothing.
 */
package com.welralia.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.othain.welralia.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.FunctionCallback;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ProductRedeemHelper {
    String TAG = "PRODUCTREDEEMHELPER";
    CustomAlert alert;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    LinearLayout container;
    RadioGroup radioGroup;
    /**
     * Becomes true only after a successful fetch, so a failed fetch is retried on the next
     * selectStore.
     */
    boolean storesLoaded = false;
    ProgressDialog progressDialog;
    Context context;
    JSONArray storeIds;
    int productId;
    View dialogView;

    public ProductRedeemHelper(Context context, JSONArray storeIds) {
        this.context = context;
        this.storeIds = storeIds;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.setProgressStyle(0);
        alert = new CustomAlert(context);
        builder = new AlertDialog.Builder(context);
        // The chooser layout is inflated once. The radio group created below is reused and placed
        // into its linear1 container by showStores.
        dialogView = LayoutInflater.from(context).inflate(R.layout.choose_location, null);
        builder.setView(dialogView);
        dialog = builder.create();
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        container = (LinearLayout) dialogView.findViewById(R.id.linear1);
    }

    /**
     * A helper function to access details for each store using their ID
     */
    public void fetchStores() {
        progressDialog.show();
        // Builds a space-separated list: [4, 9, 12] becomes "4 9 12". A non-integer entry stops
        // the loop, and only the IDs read so far are sent.
        String ids = "";
        try {
            ids = "" + storeIds.getInt(0);
            for (int i = 1; i < storeIds.length(); i++) {
                ids = ids + " " + storeIds.getInt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("stores", ids);
        ParseCloud.callFunctionInBackground("stores_details", map, new FunctionCallback<ArrayList<ParseObject>>() {
            public void done(ArrayList<ParseObject> results, ParseException ex) {
                progressDialog.hide();
                // The callback runs after the cloud call returns. On error the progress dialog is
                // hidden and nothing else is shown.
                if (ex == null) {
                    storesLoaded = true;
                    Log.d(TAG, "results fetched " + results.size());
                    for (ParseObject store : results) {
                        Log.d(TAG, "store address" + store.getString("store_address"));
                    }
                    showStores(results);
                } else {
                    Log.d(TAG, "error in query");
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Redeems right away when only one store is associated, otherwise lets the
     * customer pick one of the stores in storeIds
     */
    public void selectStore(int productId) {
        this.productId = productId;
        // The single stored ID is passed straight to redeem. A non-integer entry ends in the toast
        // below.
        if (storeIds.length() == 1) {
            try {
                redeem(storeIds.getInt(0));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.context, "Oops Something went wrong",
                        Toast.LENGTH_LONG).show();

            }

        } else if (storeIds.length() > 1) {
            Log.d(TAG, "more than one store associated");
            // Once stores are loaded, the chooser is reopened without another cloud call.
            if (!storesLoaded) {
                fetchStores();
            } else {
                dialog.show();
            }
        }
    }

    /**
     * A helper for setting radio group items to loaded stores
     */
    public void showStores(ArrayList<ParseObject> results) {
        radioGroup.removeAllViews();
        // Clearing the container detaches the radio group, which a view needs before it can be
        // added again. Clearing the group stops buttons from piling up on a refetch.
        container.removeAllViews();
        for (ParseObject store : results) {
            int storeId = store.getInt("store_id");
            String address = store.getString("store_address");
            RadioButton radioButton = new RadioButton(context);


            // The store_id doubles as the view ID, so the click handler gets the store back
            // through getId and passes it to redeem.
            radioButton.setId(storeId);
            radioButton.setText(address);
            radioButton.setTextSize(13);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.hide();
                    int id = v.getId();
                    Log.d(TAG, "store id " + id);
                    redeem(id);
                }
            });
            radioGroup.addView(radioButton);
        }

        dialog.show();
        container.addView(radioGroup);
    }

    /**
     * A helper to redeem a product
     */
    public void redeem(int productStoreId) {

        // The progress dialog stays up until one of the callbacks dismisses it.
        progressDialog.show();
        StoreQueries.redeemProduct(this.productId, productStoreId, new ResultCallback<String, String>() {
            @Override
            public String onSuccess(String param, String message) {
                progressDialog.dismiss();
                // A fresh CustomAlert each time, so the "Congrats !!" title from a success does
                // not carry over to a later failure message.
                alert = new CustomAlert(context);
                alert.setTitle("Congrats !!");
                alert.setMessage(message);
                alert.show();
                return null;
            }

            @Override
            public String onFailure(String param, String message, ParseException exception) {
                progressDialog.dismiss();
                alert = new CustomAlert(context);
                alert.setMessage(exception.getMessage());
                exception.printStackTrace();
                alert.show();
                exception.printStackTrace();
                return null;
            }
        });
    }
}
