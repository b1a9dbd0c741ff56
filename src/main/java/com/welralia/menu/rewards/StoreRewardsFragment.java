/*
 * Lists reward products that ItemListService fetches into the rewards_main layout and lets the
 * user redeem one. fetchItems reports back to onSuccess or onFailure, which install a
 * RewardsAdapter or show a message in the store_result panel. Each row shows a points cost worked
 * out from the product price and the store's points ratio. Its redeem button calls
 * StoreQueries.redeemProduct with the product id and the first store id. One shared,
 * non-cancelable progress dialog covers that call, and a CustomAlert shows the result.
 */
package com.welralia.menu.rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;
import com.welralia.productOnClicked.ProductClickedActivty;

import java.util.ArrayList;
import java.util.List;

public class StoreRewardsFragment extends Fragment
implements ResultCallback<String, ArrayList<ParseObject>> {

    View rootView;
    /**
     * Built once in onCreateView and shared by every row's redeem button. Because it cannot be
     * cancelled, it stays up until the redeem reply dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced with a new alert on each redeem reply.
     */
    CustomAlert dialogHelper;
    private ListView listView;
    private RewardsAdapter adapter;
    String logTag = "Store Rewards";

    @Override
    public String onFailure(String id, ArrayList<ParseObject> results, ParseException error) {
        // The fetch can finish after the user left the screen; a detached fragment has no
        // activity or resources.
        if (!isAdded())
            return null;
        showError(getResources().getString(R.string.unknown_error));
        return null;
    }

    @Override
    public String onSuccess(String id, ArrayList<ParseObject> results) {
        if (!isAdded())
            return null;
        // As in the redeemed list, an empty result installs the empty adapter and shows
        // zeror_rewards_error, while any rows hide the panel.
        adapter = new RewardsAdapter(getActivity(), results);
        listView.setAdapter(adapter);
        if (results.size() == 0)
            showError(getResources().getString(R.string.zeror_rewards_error));
        else
            hideResults();
        return null;
    }


    public void hideResults() {
        LinearLayout resultLayout = (LinearLayout) rootView
                .findViewById(R.id.store_result);
        resultLayout.setVisibility(View.GONE);
    }

    public void showError(String errorMessage) {
        TextView errorTxt = (TextView) rootView.findViewById(R.id.store_error);
        LinearLayout resultLayout = (LinearLayout) rootView
                .findViewById(R.id.store_result);
        resultLayout.setVisibility(View.VISIBLE);
        errorTxt.setText(errorMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rewards_main, container, false);
        // Only configured here; it is shown later, when a redeem button is pressed.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // listView has to be assigned before the fetch below starts, because onSuccess sets the
        // adapter on it.
        listView = (ListView) rootView.findViewById(R.id.container);
        (new ItemListService()).fetchItems(this);
        return rootView;
    }

    static class RewardViewHolder {
        ImageView productImage, storeImage;
        LinearLayout redeemButton;
        TextView productName, storeName, redeemPoints;
    }

    class RewardsAdapter extends CommentListAdapter<ParseObject> {

        public RewardsAdapter(Context context, List<ParseObject> items) {
            super(context, items);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ParseObject item;
            int totalPoints;
            RewardViewHolder viewHolder = null;
            String storeUrl;
            // No recycled row exists, so one is inflated and its holder cached in the tag; later
            // calls reuse it and rewrite every field below.
            if (convertView == null) {
                viewHolder = new RewardViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.reward_productsv2, null);
                viewHolder.storeImage = (ImageView) convertView
                        .findViewById(R.id.store_image);
                viewHolder.productName = (TextView) convertView
                        .findViewById(R.id.product_name);
                viewHolder.productImage = (ImageView) convertView
                        .findViewById(R.id.product_image);
                viewHolder.redeemPoints =  (TextView) convertView
                        .findViewById(R.id.redeem_points);
                viewHolder.redeemButton =  (LinearLayout) convertView
                        .findViewById(R.id.redeem_button);
                viewHolder.storeName = (TextView) convertView
                        .findViewById(R.id.store_name);
                viewHolder.storeImage = (ImageView) convertView
                        .findViewById(R.id.store_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RewardViewHolder) convertView.getTag();
            }
            String productName = items.get(position).getString(ProductService.productNameKey);
            String storeName = items.get(position).getString(ProductService.storeNameKey);
            String productImage = items.get(position).getString(ProductService.productImageUrlKey);
            storeUrl = items.get(position).getString("store_image_url");
            int price = items.get(position).getInt(ProductService.productPriceKey);
            // A missing or zero ratio reads as 0, so the check below substitutes the default ratio
            // from ProductClickedActivty.
            int ratio = items.get(position).getInt("points_to_price_ratio");
            // Stores without their own ratio use the default one
            ratio = ratio == 0 ? ProductClickedActivty.defaultPointsRatio : ratio;
            // For example, price 20 with ratio 5 gives 100, shown as "Redeem with 100 <store name>
            // points".
            totalPoints = ratio * price;
            viewHolder.productName.setText(productName);
            viewHolder.storeName.setText(storeName);
            viewHolder.redeemPoints.setText("Redeem with " +totalPoints+" "+storeName+" points");

            loadImage(viewHolder.productImage, productImage);
            loadImage(viewHolder.storeImage, storeUrl);
            // Captured as final so the click listener redeems this position's object. The listener
            // is replaced on every getView, so a recycled row never redeems the product it showed
            // before.
            item = this.items.get(position);

            viewHolder.redeemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown before the store id is read and stays up until one of
                    // the two replies below dismisses it.
                    progressDialog.show();
                    int storeId = 0;
                    try {
                        // The store id field holds a JSON array, and only its first entry is used.
                        // Any exception while reading it is only printed, and storeId stays 0 for
                        // the call below.
                        storeId = item.getJSONArray(ProductService.storeIdKey).getInt(0);
                        Log.d(logTag, "store id is " + storeId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StoreQueries.redeemProduct(item.getInt(ProductService.productIdKey),
                            storeId, new ResultCallback<String, String>() {
                        @Override
                        public String onSuccess(String id, String results) {
                            progressDialog.dismiss();
                            dialogHelper = new CustomAlert(context);
                            dialogHelper.setTitle("Congrats !!");
                            dialogHelper.setMessage(results);
                            dialogHelper.show();
                            return null;
                        }

                        @Override
                        public String onFailure(String id, String results, ParseException error) {
                            progressDialog.dismiss();
                            dialogHelper = new CustomAlert(context);
                            dialogHelper.setMessage(error.getMessage());
                            dialogHelper.show();
                            return null;
                        }
                    });
                }
            });
            return convertView;
        }
    }
}
