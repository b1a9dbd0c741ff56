/*
 * Lists redeemed products returned by the Parse cloud function "RedeemedProducts", called with no
 * parameters. The cloud callback casts the result and forwards it to the activity itself, acting
 * as the ResultCallback. Success binds a RedeemAdapter and shows a notice for zero items, while
 * failure shows a generic error. Each row shows the product and store names and images, the
 * address, the date and the status.
 */
package com.welralia.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.FunctionCallback;
import com.welralia.data.ProductService;
import com.welralia.helper.CommentListAdapter;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.HomeActivity;
import com.welralia.main.ResultCallback;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyRedeems extends BaseActivity implements ResultCallback<String,ArrayList<ParseObject>>{
    BaseActionBarHelper navigator;
    private RedeemAdapter adapter;
    /**
     * Set to this in onCreate so the anonymous cloud callback can reach the activity's onSuccess
     * and onFailure.
     */
    private ResultCallback<String,ArrayList<ParseObject>> callback;
    public static String TAG=MyRedeems.class.toString();

    @Override
    public String onSuccess(String key, ArrayList<ParseObject> objects) {
            // A new adapter is built from each result; an empty list is still bound before the
            // zero-redeems notice appears.
            adapter = new RedeemAdapter(this,objects);
            listView.setAdapter(adapter);
            if(objects.size()==0){
                showError(getResources().getString(R.string.zero_redeems_error));
            }
            else{
                hideResults();
            }
        return null;
    }

    @Override
    public String onFailure(String s, ArrayList<ParseObject> dataArray, ParseException e) {
            showError(getResources().getString(R.string.unknown_error));
        return null;
    }

    public void hideResults() {
        ((LinearLayout) findViewById(R.id.store_result)).setVisibility(View.GONE);
    }

    public void showError(String message) {
        final TextView errorView = (TextView) findViewById(R.id.store_error);
        ((LinearLayout) findViewById(R.id.store_result)).setVisibility(View.VISIBLE);
        errorView.setText(message);
    }

    /**
     * Assigned in onCreate before the cloud call starts, so it is set when a result arrives.
     */
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewards_main);
        navigator = new BaseActionBarHelper(this);
        navigator.setTitle("Redeems");
        listView=(ListView)findViewById(R.id.container);
        callback = this;
        HashMap<String,Object> param=new HashMap<>();
        // An empty parameter map: this screen passes no arguments to the function.
        ParseCloud.callFunctionInBackground("RedeemedProducts",param,new FunctionCallback() {
            public void handleResult(ArrayList<ParseObject> objects, ParseException e) {
                if(e==null){
                    Log.d(TAG,"Redeemed products"+objects.size());
                    callback.onSuccess("Redeemed products",objects);
                }
                else{
                    Log.d(TAG,"Error Redeemed products"+e.getMessage());
                    callback.onFailure("Redeemed products",objects,e);
                }

            }

            @Override
            public void done(Object result, ParseException e) {
                // The raw result is cast to ArrayList<ParseObject>; any other runtime type throws
                // ClassCastException here.
                handleResult((ArrayList<ParseObject>) result, e);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigator.handleBackButton(HomeActivity.class);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Row views are cached in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class RedeemViewHolder{
        ImageView productImage;
        ImageView storeImage;
        TextView redeemedAtView;
        TextView dateView;
        TextView productName;
        TextView storeName;
        TextView statusView;
    }

    class RedeemAdapter extends CommentListAdapter<ParseObject> {
        public RedeemAdapter(final Context context, final List<ParseObject> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The adapter's context is assumed to be an Activity, since its inflater is used for
            // rows.
            final LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            RedeemViewHolder holder;
            if (convertView == null) {
                holder = new RedeemViewHolder();
                convertView = inflater.inflate(R.layout.redeem_productsv2, null);
                holder.storeImage=(ImageView)convertView.findViewById(R.id.store_image);
                holder.productName=(TextView)convertView.findViewById(R.id.product_name);
                holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
                holder.statusView=(TextView)convertView.findViewById(R.id.status);
                holder.storeName=(TextView)convertView.findViewById(R.id.store_name);
                holder.storeImage=(ImageView)convertView.findViewById(R.id.store_image);
                holder.redeemedAtView=(TextView)convertView.findViewById(R.id.redeemed_at);
                holder.dateView=(TextView)convertView.findViewById(R.id.redeem_date);
                convertView.setTag(holder);
            } else {
                holder = (RedeemViewHolder) convertView.getTag();
            }
            String productName = items.get(position).getString(ProductService.productNameKey);
            String storeName = items.get(position).getString(ProductService.storeNameKey);
            String productImageUrl = items.get(position).getString(ProductService.productImageUrlKey);
            String address = items.get(position).getString("address");
            Date date = items.get(position).getDate("updatedDate");
            Log.d("store address","store address"+address);
            String storeImageUrl = items.get(position).getString("store_image_url");
            boolean status = items.get(position).getBoolean("status");
            // Recycled rows carry old values, so each field is reset: the address line is cleared
            // when missing and the date view is hidden when there is no date.
            if(address!=null){
                holder.redeemedAtView.setText("Redeemed at : " + address);
            }
            else{
                holder.redeemedAtView.setText("");
            }
            if(date!=null){
                holder.dateView.setVisibility(View.VISIBLE);
                // Formatted with the default locale's date style.
                holder.dateView.setText("Date : " + DateFormat.getDateInstance().format(date));
            }
            else{
                holder.dateView.setVisibility(View.GONE);
            }

            // false shows "pending" in the first colour; true shows "Success" in green.
            if(!status){
                holder.statusView.setText(Html.fromHtml("Status : <font color=\"#D2691E\">" + "pending" + "</font>"));
            }
            else{
                holder.statusView.setText(Html.fromHtml("Status : <font color=\"green\">" + "Success" + "</font>"));
                Log.d(TAG,"here");
                Log.d(TAG,"here"+status);
            }

            holder.productName.setText(productName);
            holder.storeName.setText(storeName);
            // Both images go through the base adapter's loadImage with the URLs read from the
            // row's object.
            loadImage(holder.productImage,productImageUrl);
            loadImage(holder.storeImage,storeImageUrl);
            return convertView;
        }
    }
}
