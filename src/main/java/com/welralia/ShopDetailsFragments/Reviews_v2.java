/*
 * Screen that lists one store's reviews and lets a logged-in user post one. onCreate reads the
 * store id and name from the launching intent, titles the action bar with the name and, for a
 * non-zero id, creates a ReviewsController and asks it to refresh. With no current Parse user the
 * input container is hidden and the list's padding zeroed. Otherwise, pressing Enter in the input
 * sends its text to the controller's postComment and empties the field.
 */
package com.welralia.ShopDetailsFragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.othain.welralia.R;
import com.parse.ParseUser;
import com.welralia.data.ReviewsController;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;

public class Reviews_v2 extends BaseActivity {



    private ListView reviewsList;
    private Integer storeId;
    private ReviewsController reviewLoader = null;
    LinearLayout commentContainer;
    ParseUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reviews_activity_v2);
        BaseActionBarHelper actionBar = new BaseActionBarHelper(this);

        // A missing "store_id" extra reads as 0, and 0 means no store: no ReviewsController is
        // created, nothing is loaded and Enter posts nothing.
        storeId = getIntent().getIntExtra("store_id", 0);
        // A missing "store_name" extra concatenates as "null Reviews".
        actionBar.setTitle(getIntent().getStringExtra("store_name") + " Reviews");
        currentUser = ParseUser.getCurrentUser();


        if (storeId != 0) {
            reviewLoader = new ReviewsController(storeId, Reviews_v2.this);
            reviewLoader.refreshReviews();

        }
        final EditText input = (EditText) findViewById(R.id.reviews_input);

        if (currentUser == null) {

            //remove the comment input and reposition the list
            commentContainer = (LinearLayout) findViewById(R.id.comment_input_contaner);

            commentContainer.setVisibility(View.GONE);
            // The list is looked up only on this branch, to set its padding to zero on all four
            // sides once the input is gone.
            reviewsList = (ListView) findViewById(R.id.reviews_container);

            reviewsList.setPadding(0,0,0,0);

        } else {

            input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    // Only the key-down half of Enter posts, so one press sends one comment rather
                    // than two; the text is read before the field is cleared.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

                        String value = input.getText().toString();
                        input.setText("");
                        if (reviewLoader != null) reviewLoader.postComment(value);

                    }

                    // Returning false leaves the key event unconsumed, so the EditText still gets
                    // its normal Enter handling after the post.
                    return false;
                }
            });

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
