/*
 * Shows a list of receipts for one status, fetched from a Parse cloud function. onCreateView reads
 * the "type" argument, binds the list and error views, hides the error panel and starts
 * loadPoints. The cloud callback then goes to onPointsLoaded or onPointsError, which either fill
 * the list through PointsListAdapter or show a message. The views and type are set in onCreateView
 * and used by every later step, so loadPoints must run after them. Each row shows the store, the
 * receipt total and the receipt image, plus a reason line for one status.
 */
package com.welralia.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.FunctionCallback;
import com.welralia.helper.CommentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointsFragment extends Fragment {
    public static final String TAG =  PointsFragment.class.getName();
    public ListView listView;
    public RelativeLayout errorLayout;
    public TextView errorText;
    public PointsListAdapter adapter;
    /**
     * Receipt status sent as the cloud function parameter; set from the "type" argument in
     * onCreateView and copied into each new row holder.
     */
    private String type;

    public PointsFragment() {
        Log.d(TAG, "Inside "+TAG);
    }

    /**
     * Needs errorText and errorLayout, which are bound only in onCreateView.
     */
    private void showError(String message){
        errorText.setText(message);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void loadPoints(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        String cloudFunctionName = "Points_by_type";
        // Runs Points_by_type in the background with {"type": type}. The untyped done casts the
        // result to a list and passes it to handleResult, which takes the success path only when e
        // is null.
        ParseCloud.callFunctionInBackground(cloudFunctionName, params, new FunctionCallback() {
            public void handleResult(ArrayList<ParseObject> results, ParseException e) {
                if(e == null)
                    PointsFragment.this.onPointsLoaded(results);
                else
                    PointsFragment.this.onPointsError(results, e);
            }

            // Untyped callback entry point; forwards to the typed handler.
            @Override
            public void done(Object o, ParseException e) {
                this.handleResult((ArrayList)o,e);
            }
        });
    }

    public void hideError(){
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter over the list on every call, replacing the previous one; a null list is
     * only logged. Any exception while building, such as getView() returning null once the
     * fragment's view is gone, is printed and swallowed.
     */
    public void showPoints(ArrayList<ParseObject> avList){

        if(avList!=null) {
            try{
                adapter = new PointsListAdapter(getView().getContext(), avList);
                listView.setAdapter(adapter);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            Log.e(TAG,"stores are null at line 71");
        }
    }

    public void onPointsError(ArrayList<ParseObject> results, ParseException e) {
        // The callback can arrive after the fragment has left its activity, when getString would
        // throw, so nothing is shown then.
        if(isAdded()){
            showError(getString(R.string.unknown_error));
            Log.e(TAG, "Parse cloud function points error " + e.getMessage());
        }
    }

    public void onPointsLoaded(ArrayList<ParseObject> results) {
        if(isAdded()) {
            // A null or empty result also uses the error panel, with the type string placed inside
            // the message text.
            if(results == null || results.size()<=0) {
                showError("Hey! There are no " + type + " receipts. Shop and Snap receipts!!");
            }
            else {
                // The list is bound before the panel is hidden, so the rows are in place when the
                // message goes away.
                showPoints(results);
                hideError();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be created with an arguments bundle; "position" is only logged.
        int num = getArguments().getInt("position");
        Log.d(TAG, "Attached " + num);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "Pointsstarted");
        View rootView;
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.mypoints,
                container, false);
        // type must be set before loadPoints, which sends it to the cloud function.
        type = getArguments().getString("type");
        listView = (ListView) rootView.findViewById(R.id.listview);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error);
        errorText = (TextView) errorLayout.findViewById(R.id.txt_error);
        hideError();
        // Each view creation makes a fresh cloud call, so recreating the view reloads the list.
        loadPoints();
        return rootView;
    }

    @Override
    public void onDetach() {
        int num = getArguments().getInt("position");
        Log.d(TAG, "Detached " + num);
        super.onDetach();
    }

    /**
     * Per-row state. loaded is false at each bind and is set true only by the receipt image callback.
     */
    static class PointsHolder{
        ImageView receiptImage, storeImage;
        TextView amountText, storeName, commentText;
        ProgressBar progress;
        boolean loaded;
        String type;

        PointsHolder(){
            loaded = false;
        }
    }

    /**
     * Receipt row adapter; items and context come from CommentListAdapter, and rows read the outer
     * fragment's type and isAdded.
     */
    public class PointsListAdapter extends CommentListAdapter<ParseObject> {


        public PointsListAdapter(Context context, List<ParseObject> items) {
            super(context, items);
        }

        @Override
        public View getView(int position,  View convertView,  ViewGroup parent) {
            PointsHolder holder;
            // Row recycling: a new row inflates the layout and caches its child views in a holder
            // kept as the view's tag; a recycled row reads the holder back. holder.type is set
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new PointsHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.mypoints_list_view, null);
                holder.type = type;
                holder.receiptImage = (ImageView) convertView.findViewById(R.id.snap_receipt);
                holder.amountText = (TextView) convertView.findViewById(R.id.receipt_ammount);
                holder.storeImage = (ImageView) convertView.findViewById(R.id.store_image);
                holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.commentText = (TextView) convertView.findViewById(R.id.comments);
                convertView.setTag(holder);
            } else {
                holder = (PointsHolder) convertView.getTag();
            }
            ParseObject item = items.get(position);
            String imageurl = item.getString("snapshot_url");
            double amountDouble = item.getDouble("total_amount_manual");
            // The double is concatenated as is, so 250 shows as "Receipt Total : Rs 250.0".
            String amount = "Receipt Total : Rs "+amountDouble;
            // Prefixing with "" turns a missing store_name into the text "null" rather than
            // passing null to setText.
            String storeName =""+item.getString("store_name");
            String storeImageUrl = item.getString("store_image_url");
            holder.storeName.setText(storeName);
            holder.amountText.setText(amount);

            loadImage(holder.storeImage, storeImageUrl);

            // The image callback needs a final reference to this row's holder.
            final PointsHolder finalHolder = holder;
            holder.loaded = false;
            // The receipt image loads asynchronously, resized to 150x150 and center-cropped, with
            // a placeholder meanwhile; onSuccess marks the holder loaded and hides the spinner
            // only while the fragment is attached.
            Picasso.with(context).load(imageurl)
                    .resize(150, 150).centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .into(holder.receiptImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (isAdded()) {
                                Log.d(TAG, "image loaded");
                                finalHolder.loaded = true;
                                finalHolder.progress.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {
                            if (isAdded()) {
                                Log.d(TAG, "image loading failed");
                            }
                        }
                    });
            // loaded is true here only if the callback already ran before into returned; otherwise
            // the spinner shows until onSuccess hides it.
            if (holder.loaded) {
                holder.progress.setVisibility(View.GONE);
            } else {
                holder.progress.setVisibility(View.VISIBLE);
            }

            // Only rows for the status at MyPoints.statuses[2] show the comment as a reason; all
            // other rows hide it so a recycled view does not keep an old reason.
            if(holder.type.equals(MyPoints.statuses[2])){
                String comment = item.getString("comment");
                holder.commentText.setText("Reason : "+comment);
                holder.commentText.setVisibility(View.VISIBLE);
            }
            else{
                holder.commentText.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
