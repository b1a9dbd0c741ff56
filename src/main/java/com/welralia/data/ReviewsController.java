/*
 * Shows the comments for one target in the reviews list and keeps them live over the socket
 * connection. The constructor makes sure HomeActivity.dataStore is connected and registers this
 * object as its comment listener. fetchReviews asks StoreQueries for the stored comments, and
 * onSuccess binds them to a fresh ReviewsAdapter. New comments, whether posted here or pushed in
 * through onResult, are appended to that adapter.
 */
package com.welralia.data;

import android.util.Log;
import android.widget.ListView;

import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.welralia.ShopDetailsFragments.ReviewsAdapter;
import com.welralia.helper.CommentListener;
import com.welralia.main.BaseActivity;
import com.welralia.main.HomeActivity;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;
import com.welralia.socket.SocketManager;

import java.util.ArrayList;

public class ReviewsController implements CommentListener, ResultCallback<String, ArrayList<ParseObject>> {

    private ListView reviewsList;
    private ArrayList<ParseObject> reviews;
    private ReviewsAdapter reviewsAdapter;
    private int targetId;
    private BaseActivity host;

    public ReviewsController(Integer targetId, BaseActivity host) {
        Log.i("SS_Reviews", "insideSS_Reviews");
        this.targetId = targetId;
        this.host = host;
        reviewsList = (ListView) this.host.findViewById(R.id.reviews_container);
        // Reads the shared static SocketManager state: any status other than connected, or a login
        // that is not yet confirmed, leads to a connect request.
        if(SocketManager.connectionStatus != SocketManager.STATUS_CONNECTED || SocketManager.loginState.intValue() == 0)
            HomeActivity.dataStore.connect();
        HomeActivity.dataStore.setCommentListener(this);
    }

    @Override
    public String onSuccess(String tag, ArrayList<ParseObject> response) {
        this.reviews = response;
        bindAdapter();
        return null;
    }

    @Override
    public String onFailure(String tag, ArrayList<ParseObject> response, ParseException e) {
        e.printStackTrace();
        Log.d("SS_Reviews", "error called" + tag);
        return null;
    }

    public void refreshReviews() {
        Log.d("SS_Reviews", "getting reviews");
        fetchReviews();
    }

    /**
     * The comment is added to the local list at once with the current user's first name and
     * picture, and is then emitted with this controller's target id.
     */
    public void postComment(String post) {
        String firstName = ParseUser.getCurrentUser().getString("firstName");
        String imgURl = ParseUser.getCurrentUser().getString("profilePictureUrl");
        String userId = ParseUser.getCurrentUser().getObjectId();
        saveComment(post, firstName, imgURl, userId);
        HomeActivity.dataStore.sendComment(targetId, post);
    }

    //socket listener
    @Override
    public void onResult(final String userId, Integer targetId, final String comment, final String firstName, final String imgUrl) {
        Log.d("SS_Reviews", "comment i m from onCommentupdate " + this.targetId + " and recieved is " + targetId);
        // Comments for other targets are ignored; the received Integer is unboxed, so this is a
        // numeric comparison. The adapter change is posted to the UI thread because socket
        // callbacks can arrive on another thread.
        if (targetId == (this.targetId)) {
            Log.d("SS_Reviews", "inside if comment " + this.targetId + " and recieved is " + targetId);
            ParseObject object = new ParseObject("SS_Comments");
            object.put("comment", comment);
            object.put("user", userId);
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveComment(comment, firstName, imgUrl, userId);
                }
            });
        } else Log.d("SS_Reviews", "comment else");
    }

    /**
     * Builds an SS_Comments object in memory only, without saving it, and appends it to the
     * adapter. Until the first fetch result arrives, reviewsAdapter is null; the resulting
     * exception is caught and the comment is not shown.
     */
    public void saveComment(String comment, String firstName, String imgURl, String userId) {
        Log.d("SS_Reviews", "up comment " + targetId);
        ParseObject object = new ParseObject("SS_Comments");
        object.put("comment", comment);
        object.put("user_imgurl", imgURl);
        object.put("user_fname", firstName);
        object.put("user", userId);
        try {
            reviewsAdapter.addItem(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchReviews() {
        StoreQueries.fetchComments(targetId, this);
    }

    /**
     * Replaces any existing adapter, so each fetch result rebuilds the list from scratch.
     */
    public void bindAdapter() {
        reviewsAdapter = new ReviewsAdapter(host, reviews);
        reviewsList.setAdapter(reviewsAdapter);
    }
}
