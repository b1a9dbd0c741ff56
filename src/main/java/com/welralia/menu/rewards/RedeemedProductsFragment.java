/*
 * Fetches redeemed products from the Parse cloud function "RedeemedProducts" as soon as the view
 * is built, then lists them in the rewards_main layout. The background reply goes through the
 * callback field, which holds this fragment, to onSuccess or onFailure. Those methods either
 * install a fresh RedeemedProductsAdapter on the list or show a message in the store_result panel.
 * Each row shows the product and store names and images, the address where it was redeemed, an
 * optional date and a coloured pending or Success status.
 */
package com.welralia.menu.rewards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.FunctionCallback;
import com.welralia.data.ProductService;
import com.welralia.helper.CommentListAdapter;
import com.welralia.main.ResultCallback;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RedeemedProductsFragment extends Fragment implements
        ResultCallback<String, ArrayList<ParseObject>> {

    public static String TAG = StoreRewardsFragment.class.toString();
    private ListView listView;
    public View rootView;
    private RedeemedProductsAdapter adapter;
    /**
     * Set to this fragment in onCreateView before the cloud call starts, so the anonymous
     * FunctionCallback can reach onSuccess and onFailure through it.
     */
    private ResultCallback<String, ArrayList<ParseObject>> callback;

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class RedeemedViewHolder {
        ImageView productImage, storeImage;
        TextView productName, storeName, redeemedAt, redeemDate, status;
    }

    class RedeemedProductsAdapter extends CommentListAdapter<ParseObject> {
        public RedeemedProductsAdapter(Context context, List<ParseObject> items) {
            super(context, items);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            RedeemedViewHolder viewHolder = null;
            String storeUrl;
            Date date;
            // A null convertView means there is no recycled row, so a new one is inflated and its
            // holder stored in the tag. Every view in the holder is rewritten below on both paths,
            // so a reused row never keeps text, visibility or images from its previous item.
            if (convertView == null) {
                viewHolder = new RedeemedViewHolder();
                convertView = inflater.inflate(R.layout.redeem_productsv2, null);
                viewHolder.storeImage = (ImageView) convertView
                        .findViewById(R.id.store_image);
                viewHolder.productName = (TextView) convertView
                        .findViewById(R.id.product_name);
                viewHolder.productImage = (ImageView) convertView
                        .findViewById(R.id.product_image);
                viewHolder.status = (TextView) convertView
                        .findViewById(R.id.status);
                viewHolder.storeName = (TextView) convertView
                        .findViewById(R.id.store_name);
                viewHolder.storeImage = (ImageView) convertView
                        .findViewById(R.id.store_image);
                viewHolder.redeemedAt = (TextView) convertView
                        .findViewById(R.id.redeemed_at);
                viewHolder.redeemDate = (TextView) convertView
                        .findViewById(R.id.redeem_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RedeemedViewHolder) convertView.getTag();
            }
            String productName = items.get(position).getString(ProductService.productNameKey);
            String storeName = items.get(position).getString(ProductService.storeNameKey);
            String productImage = items.get(position).getString(ProductService.productImageUrlKey);
            String storeAddress = items.get(position).getString("address");
            // A missing "updatedDate" reads as null, and the date line is then hidden rather than
            // left showing an earlier row's date.
            date = items.get(position).getDate("updatedDate");
            Log.d("store address", "store address" + storeAddress);
            storeUrl = items.get(position).getString("store_image_url");
            boolean status = items.get(position).getBoolean("status");
            // Setting empty text when there is no address clears whatever address a recycled row
            // last showed.
            if (storeAddress != null)
                viewHolder.redeemedAt.setText("Redeemed at : " + storeAddress);
            else
                viewHolder.redeemedAt.setText("");
            if (date != null) {
                viewHolder.redeemDate.setVisibility(View.VISIBLE);
                // getDateInstance formats the date in the default locale's date style without a
                // time.
                viewHolder.redeemDate.setText("Date : " + DateFormat.getDateInstance().format(date));
            } else {
                viewHolder.redeemDate.setVisibility(View.GONE);
            }
            // A missing "status" reads as false, so it shows as pending in an orange-brown colour.
            // True shows Success in green, with Html.fromHtml turning the font tag into coloured
            // text.
            if (status == false) {
                viewHolder.status.setText(Html.fromHtml("Status : <font color=\"#D2691E\">"
                        + "pending" + "</font>"));
            } else {
                viewHolder.status.setText(Html.fromHtml("Status : <font color=\"green\">"
                        + "Success" + "</font>"));
                Log.d(TAG, "here");
                Log.d(TAG, "here" + status);
            }

            viewHolder.productName.setText(productName);
            viewHolder.storeName.setText(storeName);
            // Both images go through the adapter's loadImage, using the URLs read for this
            // position.
            loadImage(viewHolder.productImage, productImage);
            loadImage(viewHolder.storeImage, storeUrl);


            return convertView;
        }
    }

    /**
     * Any fetch error shows the generic unknown_error text in the result panel; the id, the
     * results and the error itself are not used.
     */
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
        // Each success builds a new adapter and replaces any earlier list. An empty result still
        // installs the empty adapter and shows zero_redeems_error, while any rows hide the panel.
        adapter = new RedeemedProductsAdapter(getActivity(), results);
        listView.setAdapter(adapter);
        if (results.size() == 0)
            showError(getResources().getString(R.string.zero_redeems_error));
        else
            hideResults();
        return null;
    }


    public void hideResults() {
        LinearLayout resultLayout = (LinearLayout) rootView
                .findViewById(R.id.store_result);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Both this and hideResults look up views from rootView, so they only work once onCreateView
     * has inflated it.
     */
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
        listView = (ListView) rootView.findViewById(R.id.container);
        callback = this;
        // The params map is empty, so the cloud function is called with no arguments.
        HashMap<String, Object> params = new HashMap<>();
        ParseCloud.callFunctionInBackground("RedeemedProducts", params,
                new FunctionCallback<ArrayList<ParseObject>>() {
                    // Runs when the cloud call completes. A success logs the row count and passes
                    // the list under the id "Redeemed products", and an error is passed on with
                    // its exception. The isAdded checks in both handlers cover a reply that
                    // arrives after the fragment has gone.
                    public void done(ArrayList<ParseObject> object, ParseException parseException) {
                        if (parseException == null) {
                            Log.d(TAG, "Redeemed products" + object.size());
                            callback.onSuccess("Redeemed products", object);
                        } else {
                            Log.d(TAG, "Error Redeemed products" + parseException.getMessage());
                            callback.onFailure("Redeemed products", object, parseException);
                        }
                    }
                });
        // The view is returned before the fetch finishes, so the list starts out empty until
        // onSuccess sets its adapter.
        return rootView;
    }
}
