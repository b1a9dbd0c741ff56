/*
 * Lists rewards fetched through ItemListService and lets the user redeem one. onCreate builds a
 * spinner dialog the user cannot cancel, sets the title, finds the list and starts the fetch with
 * this activity as the callback. onSuccess wraps the results in RewardsAdapter and then either
 * shows an error panel for an empty result or hides that panel. Each row shows the product, the
 * store and a points cost, and its redeem button calls StoreQueries.redeemProduct. The shared
 * progressDialog is shown on each click and dismissed in both outcomes of that call, and
 * alertHelper is replaced by a new alert for every result.
 */
package com.welralia.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welralia.data.ItemListService;
import com.welralia.data.ProductService;
import com.welralia.helper.CommentListAdapter;
import com.welralia.helper.CustomAlert;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.HomeActivity;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;
import com.welralia.productOnClicked.ProductClickedActivty;

import java.util.ArrayList;
import java.util.List;

public class MyRewards extends BaseActivity implements ResultCallback<String, ArrayList<ParseObject>> {
    ProgressDialog progressDialog;

    @Override
    public String onSuccess(String key, ArrayList<ParseObject> results) {
        // The adapter is installed even when results is empty, so the list simply shows no rows
        // behind the error panel.
        adapter = new RewardsAdapter(this, results);
        resultsList.setAdapter(adapter);
        if (results.size() == 0) {
            showError(getResources().getString(R.string.zeror_rewards_error));
        } else {
            showResults();
        }

        return null;
    }

    @Override
    public String onFailure(String key, ArrayList<ParseObject> s, ParseException e) {
        // Every fetch failure shows the same generic message, whatever the key or exception.
        showError(getResources().getString(R.string.unknown_error));
        return null;
    }

    private RewardsAdapter adapter;

    /**
     * The store_result panel holds the error text: showResults hides it, and showError makes it
     * visible after looking up the text view that goes inside it.
     */
    public void showResults() {
        ((LinearLayout) findViewById(R.id.store_result)).setVisibility(View.GONE);
    }

    public void showError(String message) {
        TextView v = (TextView) findViewById(R.id.store_error);
        ((LinearLayout) findViewById(R.id.store_result)).setVisibility(View.VISIBLE);
        v.setText(message);
    }


    private ListView resultsList;
    BaseActionBarHelper actionBarHelper;
    /**
     * Used as the log tag when the redeem button logs the store id.
     */
    String title  = "My Rewards"; //activity name for logging
    CustomAlert alertHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewards_main);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        actionBarHelper = new BaseActionBarHelper(this);
        actionBarHelper.setTitle("Rewards");

        resultsList = (ListView) findViewById(R.id.container);

        ItemListService service = new ItemListService();
        service.fetchItems(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                actionBarHelper.handleBackButton(HomeActivity.class);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row needs no further findViewById
     * lookups.
     */
    static class RewardViewHolder {
        TextView productName, storeName, points;
        ImageView productImage, storeImage;
        LinearLayout redeemButton;
    }

    class RewardsAdapter extends CommentListAdapter<ParseObject> {
        public RewardsAdapter(Context context, List<ParseObject> listLeadInPackages) {
            super(context, listLeadInPackages);
        }

        @Override
        public View getView(int position, View resultReference, ViewGroup viewGroup) {
            View result;
            RewardViewHolder holder;
            // A new row is inflated only when the list has no recycled view to offer. Otherwise
            // the recycled view is reused and its cached holder is read back from its tag.
            if (resultReference == null) {
                holder = new RewardViewHolder();
                result = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reward_productsv2, null);
                holder.storeImage = (ImageView) result.findViewById(R.id.store_image);
                holder.productName = (TextView) result.findViewById(R.id.product_name);
                holder.productImage = (ImageView) result.findViewById(R.id.product_image);
                holder.points = (TextView) result.findViewById(R.id.redeem_points);
                holder.redeemButton = (LinearLayout) result.findViewById(R.id.redeem_button);
                holder.storeName = (TextView) result.findViewById(R.id.store_name);
                holder.storeImage = (ImageView) result.findViewById(R.id.store_image);
                result.setTag(holder);
            } else {
                result = resultReference;
                holder = (RewardViewHolder) resultReference.getTag();
            }

            String productName = items.get(position).getString(ProductService.productNameKey);
            String storeName = items.get(position).getString(ProductService.storeNameKey);
            String productImageUrl = items.get(position).getString(ProductService.productImageUrlKey);
            String storeImageUrl = items.get(position).getString("store_image_url");
            int price = items.get(position).getInt(ProductService.productPriceKey);
            int ratio = items.get(position).getInt("points_to_price_ratio");

            // A ratio of zero falls back to the shared default from ProductClickedActivty, so the
            // points shown are never zero just because the ratio is missing.
            if (ratio == 0) {
                ratio = ProductClickedActivty.defaultPointsRatio;
            }

            // For example, a price of 25 with a ratio of 4 gives 100, which is shown as "Redeem
            // with 100 <store> points".
            int points = price * ratio;


            holder.productName.setText(productName);
            holder.storeName.setText(storeName);
            holder.points.setText("Redeem with " + points + " " + storeName + " points");
            loadImage(holder.productImage, productImageUrl);
            loadImage(holder.storeImage, storeImageUrl);

            // The item is captured as final so the click listener redeems this row's item, even
            // after the row view is recycled for another position.
            final ParseObject reward = items.get(position);

            // The listener is set again on every bind, which replaces the one left by the row's
            // previous item.
            holder.redeemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.show();
                    // If the store id array is missing or its first entry cannot be read, the
                    // exception is caught and storeId stays 0, so the redeem request is still
                    // sent.
                    int storeId = 0;
                    try {
                        storeId = reward.getJSONArray(ProductService.storeIdKey).getInt(0);
                        Log.d(title, "store id is " + storeId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The product id and the first store id are sent. Both callbacks dismiss the
                    // spinner before showing an alert, so it closes whatever the outcome.
                    StoreQueries.redeemProduct(reward.getInt(ProductService.productIdKey), storeId, new ResultCallback<String, String>() {
                        @Override
                        public String onSuccess(String result, String message) {
                            progressDialog.dismiss();
                            alertHelper = new CustomAlert(context);
                            alertHelper.setTitle("Congrats !!");
                            alertHelper.setMessage(message);
                            alertHelper.show();
                            return null;
                        }

                        @Override
                        public String onFailure(String result, String message, ParseException e) {
                            progressDialog.dismiss();
                            alertHelper = new CustomAlert(context);
                            // Failure alerts have no title and show the exception's own message.
                            alertHelper.setMessage(e.getMessage());
                            alertHelper.show();
                            return null;
                        }
                    });
                }
            });

            return result;
        }
    }
}
