/*
 * RecyclerView adapter that lists Parse store objects and opens a store's details screen when a
 * row is tapped. Each store id is recorded in a SparseArray as stores are registered, so addStores
 * appends only stores whose id has not been seen. Binding loads the store image through Picasso
 * and writes the name, description, counts and distance into the row, and recycling clears the
 * row's image. The adapter is also a touch listener: a single tap over a child view opens that
 * position's store by handing it through a static field on StoreDetails_v2.
 */
package com.welralia.lists;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.parse.ParseObject;
import com.welralia.detailsOnClicked.StoreDetails_v2;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter implements RecyclerView.OnItemTouchListener {


    public ArrayList<ParseObject> stores;
    Picasso imageLoader;
    /**
     * activity starts the details screen and builds the gesture detector; context inflates rows
     * and loads images.
     */
    private Context context, activity;

    // Provide a suitable constructor (depends on the kind of dataset)
    public StoreAdapter(Context activity, Context context, ArrayList<ParseObject> stores) {
        this.stores = stores;


        this.imageLoader = Picasso.with(context);
        this.activity = activity;
        this.context = context;
        this.storeNames = new SparseArray<>();
        // Returning true from onSingleTapUp makes the detector report true only for a completed
        // single tap, which onInterceptTouchEvent uses to tell a tap from a scroll.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {


                return true;
            }
        });

        // Ids from the initial list are registered but every entry is kept, so duplicates within
        // that list remain; only addStores filters.
        for (ParseObject store : stores) {

            registerStore(store);

        }

    }

    /**
     * sqrt(180 * 180) is exactly 180, so thumbSize is 180.
     */
    int thumbSize = (int) Math.ceil(Math.sqrt(180 * 180));

    SparseArray<String> storeNames;

    GestureDetector gestureDetector;


    public StoreViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View storesView = LayoutInflater.from(context).inflate(R.layout.store_list_item, parent, false);

        // Return a new holder instance
        StoreAdapter.StoreViewHolder viewHolder = new StoreAdapter.StoreViewHolder(storesView);
        return viewHolder;
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        // The row's image is cleared as the holder returns to the pool, so a reused row does not
        // show the previous store's picture.
        this.releaseImage((StoreViewHolder) holder);
    }

    // Return the size of your itemsList (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return stores.size();

    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return createHolder(parent, viewType);
    }

    /**
     * stores is the caller's list by reference, so clearing it empties that list too; nothing here
     * notifies RecyclerView of the change.
     */
    public void clear() {
        if (this.storeNames != null) {

            this.storeNames.clear();
            Log.d("clear", "hash map clear memory");


        }

        if (this.imageLoader != null) {

            this.imageLoader = null;


        }
        if (stores != null) {
            stores.clear();
        }

    }


    /**
     * The store is handed over through the static StoreDetails_v2.store field, not the intent, so it
     * must be set before startActivity. A position of -1 or out of range throws, and the exception
     * is logged and swallowed.
     */
    public void openStore(int itemPosition) {

        Intent intent;

        try {

            Log.d("SToreAdapter", "itme clicked" + itemPosition);

            ParseObject storeClicked = stores.get(itemPosition);
            intent = new Intent(activity, StoreDetails_v2.class);
            StoreDetails_v2.store = storeClicked;

            activity.startActivity(intent);


        } catch (Exception ex) {
            Log.e("Recycler", "onclick error");
            ex.printStackTrace();
        }


    }

    public void releaseImage(StoreViewHolder vh) {


        // The base onViewRecycled is called here, because the override above delegates to this
        // method instead of calling it.
        super.onViewRecycled(vh);

        if (vh.storeImage != null) {

            // Resource id 0 removes the current drawable from the ImageView.
            vh.storeImage.setImageResource(0);

            Log.d("clear", "image view memory clear");

        }


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StoreViewHolder viewHolder = (StoreViewHolder) holder;


        bindHolder(viewHolder, position);

    }

    public void bindHolder(StoreViewHolder holder, int position) {


        String imageURL = stores.get(position).getString("store_image_url");
        String name = stores.get(position).getString("store_name");
        String itemsForSale = "" + stores.get(position).getInt("store_items_for_sale");
        String views = "" + stores.get(position).getInt("store_views");
        String comments = "" + stores.get(position).getInt("store_comments");
        String likes = "" + stores.get(position).getInt("store_likes");
        String description = stores.get(position).getString("store_description");
        // "%.2f" rounds to two decimals in the default locale, so 3.14159 becomes "3.14" and the
        // row shows "3.14km".
        String distance = String.format("%.2f", stores.get(position).getDouble("distanceinKMeters"));


        // Tagging each request with the context lets Picasso pause, resume or cancel all loads for
        // that context as a group.
        Picasso.with(context)
                .load(imageURL)
                .placeholder(R.drawable.placeholder)

                .tag(context)
                .into(holder.storeImage);

        holder.storeName.setText(name);
        holder.description.setText(description);
        holder.itemsForSale.setText(itemsForSale);
        holder.viewsCount.setText(views);
        holder.commentsCount.setText(comments);
        holder.likesCount.setText(likes);
        holder.distanceText.setText(distance + "km");


    }


    public void addStores(ArrayList<ParseObject> items) {

        for (ParseObject store : items) {
            // registerStore returns true for an id already seen, so only new stores are appended;
            // nothing here notifies RecyclerView of the added items.
            if (!registerStore(store)) {
                stores.add(store);
            } else {
                Log.d("storeadapter", "duplicate store found" + store.getInt("store_id"));
            }

        }

    }

    public boolean registerStore(ParseObject store) {
        if (this.storeNames == null) {
            this.storeNames = new SparseArray<String>();
        }
        boolean duplicate = false;
        // Keyed by store_id alone, and a duplicate is detected by a non-null stored name, so a
        // store whose name is null is registered with a null value and a later store with the same
        // id is not treated as a duplicate.
        Integer storeId = store.getInt("store_id");
        String storeName = store.getString("store_name");
        if (storeNames.get(storeId) != null) {
            duplicate = true;
        } else {
            storeNames.put(storeId, storeName);
        }

        return duplicate;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector returns true only on the tap-up of a single tap, so scrolls and flings pass
        // through to the list.
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            int itemPosition = rv.getChildPosition(childView);

            openStore(itemPosition);
            // Returning true claims the rest of this gesture for this listener, whose onTouchEvent
            // does nothing, so the row itself sees no tap.
            return true;

        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        ImageView storeImage;
        TextView description;
        TextView itemsForSale;
        TextView viewsCount;
        TextView commentsCount;
        TextView likesCount;
        TextView distanceText;
        TextView storeName;

        public StoreViewHolder(View itemView) {
            super(itemView);

            storeImage = (ImageView) itemView.findViewById(R.id.store_image);
            description = (TextView) itemView.findViewById(R.id.description);

            storeName = (TextView) itemView.findViewById(R.id.store_name);
            viewsCount = (TextView) itemView.findViewById(R.id.store_views);
            commentsCount = (TextView) itemView.findViewById(R.id.store_comments);
            likesCount = (TextView) itemView.findViewById(R.id.store_likes);
            distanceText = (TextView) itemView.findViewById(R.id.distance_text);
            itemsForSale = (TextView) itemView.findViewById(R.id.store_items_for_sale);


        }

    }


}
