/*
 * Fills each row of a review list from a Parse object. A row's layout is inflated only when no
 * view is offered for reuse, and its child views are found once and kept in a ReviewViewHolder
 * stored as the view's tag. Each call then copies the comment, author name, update date and avatar
 * of the item at that position into those cached views. The item list and context used here come
 * from CommentListAdapter, which the constructor passes the list to.
 */
package com.welralia.ShopDetailsFragments;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.parse.ParseObject;
import com.welralia.helper.CircleTransform;
import com.welralia.helper.CommentListAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReviewsAdapter extends CommentListAdapter<ParseObject> {


    public ReviewsAdapter(Context context, ArrayList<ParseObject> accounts) {
        super(context, accounts);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ReviewViewHolder holder;

        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views looked up once; reused rows skip findViewById by reading the holder back from the
        // tag.
        if (convertView == null) {

            holder = new ReviewViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.reviews_list_item, null);

            holder.userImage = (ImageView) convertView.findViewById(R.id.user_dp);

            holder.commentText = (TextView) convertView.findViewById(R.id.comment);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.userEmail = (TextView) convertView.findViewById(R.id.user_email);

            // Storing the holder as the tag is what lets the else branch recover it; without it
            // getTag returns null and the setText calls below throw.
            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ReviewViewHolder) convertView.getTag();
        }

        ParseObject account = items.get(position);
        Date date = items.get(position).getUpdatedAt();
        String userId = items.get(position).getString("user");
        String image = items.get(position).getString("user_imgurl");
        // The "user_fname" value is shown as the author after "by ", and a missing value shows "by
        // unknown".
        String email = items.get(position).getString("user_fname");
        String comment = items.get(position).getString("comment");

        holder.position = position;
        holder.userId = userId;
        holder.commentText.setText(comment);

        if (email != null) {
            holder.userEmail.setText("by " + email);
        } else {
            holder.userEmail.setText("by unknown");

        }
        Log.d("reviewAdapter", "date is" + date);


        if (date != null) {
            // DateFormat.getDateInstance uses the default locale's medium date style, so only the
            // date is shown, with no time.
            holder.timeText.setText("reviewed on " + DateFormat.getDateInstance().format(date));

        } else {
            holder.timeText.setText("reviewed  Now");
        }

        // With no image URL the bundled profile icon is drawn; a remote image is first resized and
        // center-cropped to 100 by 100 pixels, and both paths go through CircleTransform.
        if (image == null) {

            Picasso.with(context)

                    .load(R.drawable.profileicon_2x)
                    .transform(new CircleTransform())

                    .into(holder.userImage);

        } else {

            Picasso.with(context)
                    .load(image)
                    .resize(100, 100)
                    .centerCrop()

                    .transform(new CircleTransform())
                    .into(holder.userImage);

        }

        return convertView;
    }

    /**
     * Per-row cache of looked-up views, plus the position and user id of the item the row was last
     * bound to.
     */
    static class ReviewViewHolder {


        ImageView userImage;
        TextView userEmail;
        TextView commentText;
        TextView timeText;
        String userId;
        int position;
    }

}
