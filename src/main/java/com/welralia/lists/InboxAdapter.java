/*
 * RecyclerView adapter that shows Notification2 items as inbox rows with heading, detail and
 * validity text. onCreateViewHolder inflates item_inbox through createHolder, and onBindViewHolder
 * casts the holder back to InboxViewHolder and fills it through bindHolder from the item at that
 * position. The list is kept by reference, so getItemCount follows changes to the caller's list,
 * though the caller still has to notify the adapter to redraw.
 */
package com.welralia.lists;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.othain.welralia.R;
import com.welralia.data.Notification2;

import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter {


    private List<Notification2> items;

    public InboxAdapter(List<Notification2> items) {

        this.items = items;

    }



    // Return the size of your itemsList (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return items.size();

    }

    /**
     * Click callback that receives the holder's position and the clicked view.
     */
    public static interface OnItemClickListener {
        public void onItemClick(int position, View v);
    }


    public static class InboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView headingText;
        TextView validityText;
        TextView detailText;
        /**
         * Static, so one listener is shared by all holders of every InboxAdapter.
         */
        private static OnItemClickListener listener;

        public InboxViewHolder(View itemView) {
            super(itemView);

            headingText = (TextView) itemView.findViewById(R.id.promotionHeading);
            detailText = (TextView) itemView.findViewById(R.id.promotionDetail);
            validityText = (TextView) itemView.findViewById(R.id.validity);
            Log.i(TAG, "Adding Listener");
        }

        @Override
        public void onClick(View v) {
            // getPosition is read at click time, so the listener gets the row's current position
            // rather than the one it had when created.
            listener.onItemClick(getPosition(), v);
        }

    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final RecyclerView.ViewHolder viewHolder = createHolder(parent, viewType);

        return viewHolder;
    }

    /**
     * Returns the concrete InboxViewHolder type; inflating with the parent but attachToRoot false
     * applies the parent's layout params while leaving RecyclerView to add the row itself.
     */
    public InboxViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false);

        // Return a new holder instance
        InboxAdapter.InboxViewHolder viewHolder = new InboxAdapter.InboxViewHolder(contactView);
        return viewHolder;
    }


    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates InboxViewHolder instances.
        InboxAdapter.InboxViewHolder vh = (InboxAdapter.InboxViewHolder) holder;

        bindHolder(vh, position);
    }

    private static String TAG = "MyRecyclerViewAdapter";

    public void bindHolder(InboxViewHolder vh, int position) {

        Log.d("Adapter Inbox", "here..");

        // RecyclerView passes a position from 0 to getItemCount() - 1, so the lookup stays within
        // the list.
        Notification2 item = items.get(position);


        vh.headingText.setText(item.getTitle());
        vh.detailText.setText(item.getAlert());
        vh.validityText.setText(item.getValidity());

    }

}
