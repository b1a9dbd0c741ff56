/*
 * Base for store fragments that receive a category string through ValueCallback. Whenever the
 * fragment becomes visible, it registers itself as the callback of its parent fragment, cast to
 * HomeFragment, so the parent can push values to a subclass's onValue. onResume copies
 * HomeFragment's static selected category, reading null or empty as "all". The inner
 * StoreListAdapter serves a list of Parse objects and loads images through Picasso with a
 * placeholder, while showLoading and hideLoading toggle loadingView, logging any exception they
 * hit.
 */
package com.welralia.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.parse.ParseObject;
import com.welralia.helper.ValueCallback;
import com.welralia.main.HomeFragment;
import com.welralia.main.StoreQueries;

import java.util.List;

public abstract class BaseStoreFragment extends Fragment implements ValueCallback<String> {

    private static String TAG = "BaseFragment";
    public StoreQueries storeFetcher = new StoreQueries();
    public String category;
    public Context hostContext;
    public Context context;


    LinearLayout loadingView;

    /**
     * Does nothing here; subclasses can override it to reorder their stores.
     */
    public void sortBy(String sortKey) {}

    /**
     * An inner, non-static class, so each adapter instance belongs to an enclosing fragment
     * instance.
     */
    public abstract class StoreListAdapter extends BaseAdapter {

        public Context context;
        public List<ParseObject> items;

        public StoreListAdapter(Context context, List<ParseObject> items) {
            this.context = context;
            this.items = items;
        }

        public void loadImage(ImageView imageView, String path) {

            Picasso.with(this.context)
                    .load(path)
                    .placeholder(R.drawable.placeholder)
                    .into(imageView);


        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the first equal element's index, so for distinct items the id equals
            // position, but the same object at 0 and 3 gives id 0 for position 3.
            return items.indexOf(getItem(position));
        }


    }

    public void showLoading() {
        try {

            Log.d(TAG, "loading");
            loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A parent that is not a HomeFragment makes the cast throw ClassCastException, which is
     * printed and ignored, leaving the parent's callback unchanged.
     */
    void attachTo(Fragment fragment) {
        if (fragment != null) {
            try {

                HomeFragment homeFragment = (HomeFragment) fragment;

                homeFragment.callback = this;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideLoading() {

        try {
            loadingView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());

            e.printStackTrace();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "on resume");
        this.category = HomeFragment.selectedCategory;

        // A null or empty selection falls back to "all".
        if (category == null || category.equals("")) {
            category = "all";
        }
        Log.d(TAG, "category is " + category);

        boolean visible = getUserVisibleHint();


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Registration repeats on every visible transition, so the last fragment to become visible
        // replaces any earlier callback on the parent.
        if (isVisibleToUser) {

            attachTo(getParentFragment());
        }
    }


}
