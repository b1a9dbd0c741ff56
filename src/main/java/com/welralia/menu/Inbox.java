/*
 * Lists the user's stored notifications in a RecyclerView with row dividers, fetched
 * asynchronously through Notification2.fetchInbox. On success the list is bound to an
 * InboxAdapter. A message panel then shows for an empty inbox or is hidden otherwise. On failure
 * the list is hidden and a generic error is shown in the same panel. The panel helpers look views
 * up in the inbox layout, so they work only after onCreate has set it.
 */
package com.welralia.menu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseException;
import com.welralia.data.Notification2;
import com.welralia.helper.DividerItemDecoration;
import com.welralia.lists.InboxAdapter;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.HomeActivity;
import com.welralia.main.ResultCallback;

import java.util.List;

public class Inbox extends BaseActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    BaseActionBarHelper navigator;

    /**
     * Hides the panel used for both the empty-inbox notice and errors.
     */
    public void hideResults() {
        ((LinearLayout) findViewById(R.id.store_result)).setVisibility(View.GONE);
    }

    /**
     * Makes the message panel visible and fills its text; callers choose between the empty notice
     * and an error string.
     */
    public void showError(String message) {
        final TextView errorView = (TextView) findViewById(R.id.store_error);
        ((LinearLayout) findViewById(R.id.store_result)).setVisibility(View.VISIBLE);
        errorView.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigator = new BaseActionBarHelper(this);
        navigator.setTitle("Inbox");
        setContentView(R.layout.inbox);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView its own size does not depend on adapter content, so item changes
        // need not trigger a full relayout.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(itemDecoration);

        Notification2.fetchInbox(new ResultCallback<String, List<Notification2>>() {
            @Override
            public String onSuccess(final String key, final List<Notification2> items) {
                Log.d("activity inbox success", "here" + items.size());
                adapter = new InboxAdapter(items);
                recyclerView.setAdapter(adapter);
                if (items.size() == 0) {
                    showError("Your Inbox is empty. All the notifications will be stored here.");
                } else {
                    hideResults();
                }
                return null;
            }

            @Override
            public String onFailure(final String key, final List<Notification2> dataArray, final ParseException e) {
                Log.d("activity inbox error", "here ");
                // Hides the list so only the error panel is visible.
                recyclerView.setVisibility(View.GONE);
                showError(getString(R.string.unknown_error));
                return null;
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigates through the helper toward HomeActivity; the call then still falls
                // through to the superclass handler.
                navigator.handleBackButton(HomeActivity.class);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
