/*
 * Hosts the home screen. It shows a three-tab pager of store, product and location pages filtered
 * by a shared category, and it handles a Parse push payload passed in the fragment arguments. On
 * attach it registers itself as HomeActivity's itemFilter, so category changes reach setCategory;
 * that updates the static selectedCategory and forwards the value to callback. onCreateView builds
 * the tabs and pager and links them both ways. It then calls handlePushData, which either shows
 * the push's alert text or opens the store or product the push targets. The host must be a
 * HomeActivity, and callback must be set before any category change arrives.
 */
package com.welralia.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welralia.data.ProductService;
import com.welralia.detailsOnClicked.StoreDetails_v2;
import com.welralia.fragments.LocationFragment;
import com.welralia.fragments.ProductsFragment;
import com.welralia.fragments.StoresFragment;
import com.welralia.helper.CustomAlert;
import com.welralia.helper.ValueCallback;
import com.welralia.productOnClicked.ProductClickedActivty;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements ValueCallback {
    /**
     * Static, so any page the adapter builds later receives the latest category in its arguments;
     * it starts as "all".
     */
    public static String selectedCategory = "all";
    public static String CATEGORY_KEY = "catkey";

    /**
     * Receives every category passed to setCategory; the host must assign it before a change
     * arrives, since setCategory calls it without a null check.
     */
    public ValueCallback callback;
    ViewPager pager;
    public Context context;
    /**
     * Its length drives the page count, and its order must match the positions handled in getItem.
     */
    private static String[] TAB_TITLES = new String[]{"STORES", "PRODUCTS", "LOCATION"};
    View rootView;

    /**
     * A state pager adapter can destroy and rebuild pages, and each rebuilt page gets the
     * selectedCategory current at that moment.
     */
    public class HomePagerAdapter extends FragmentStatePagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives stores and 2 gives location; every other position, i.e. 1, gives
         * products. Each page's arguments carry its position and the current category.
         */
        @Override
        public Fragment getItem(int position) {

            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString(CATEGORY_KEY,selectedCategory);
            if( position == 0) {
                return Fragment.instantiate(getActivity().getApplicationContext(),
                        StoresFragment.class.getName(), args);
            }

            else if( position == 2) {
                return Fragment.instantiate(getActivity().getApplicationContext(),
                        LocationFragment.class.getName(), args);

            }
            return Fragment.instantiate(getActivity().getApplicationContext(),
                    ProductsFragment.class.getName(), args);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }
    /**
     * Reads the JSON string stored under "com.parse.Data" in the arguments. If it has an alert,
     * the text is shown in a dialog. Otherwise it reads target_key and the integer target_value,
     * shows the loading overlay, and queries the matching store or product, trying the network
     * first and falling back to the cache. Missing arguments, bad JSON or missing keys land in the
     * catch blocks, which hide the overlay again.
     */
    private void handlePushData() {

        final RelativeLayout loadingView = (RelativeLayout)rootView.findViewById(R.id.loading);

        try {
            String pushString = getArguments().getString("com.parse.Data");
            JSONObject obj = new JSONObject(pushString);
            String data = (String) obj.opt("alert");
            // A push that carries an alert is treated as a plain message and never navigates
            // anywhere.
            if(data != null) {
                showNotificationDialog(data);
                loadingView.setVisibility(View.GONE);
            }
            else {
                loadingView.setVisibility(View.VISIBLE);
                Log.d("receiver",(String)obj.get("target_key") + " : " + obj.getInt("target_value"));
                String target_key = (String)obj.get("target_key");
                int target_value = obj.getInt("target_value");

                // Both "store_name" and "store_id" are looked up by matching the integer
                // target_value against the store_id column.
                if (target_key.equals("store_name") || target_key.equals("store_id")) {
                    ParseQuery query = ParseQuery.getQuery("SS_Store");
                    query.whereEqualTo("store_id", target_value);
                    query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
                    StoreQueries.runQueryFirst(query, new ResultCallback<String, ParseObject>() {
                        @Override
                        public String onSuccess(String message, ParseObject result) {
                            loadingView.setVisibility(View.GONE);
                            if (result != null) {
                                Intent intent = new Intent(context, StoreDetails_v2.class);
                                // The static field is set before startActivity so the detail
                                // screen can read the object when it starts.
                                StoreDetails_v2.store = result;
                                context.startActivity(intent);
                            }

                            return null;
                        }

                        @Override
                        public String onFailure(String error, ParseObject result, ParseException e) {
                            Toast.makeText(context, "Oops cannot fetch data, check your internet connection", Toast.LENGTH_LONG).show();
                            loadingView.setVisibility(View.GONE);
                            return null;
                        }
                    },"ss_store");
                }
                else if (target_key.equals("product_id")){
                    ParseQuery query = ParseQuery.getQuery(ProductService.productsTable);
                    query.whereEqualTo(ProductService.productIdKey, target_value);
                    query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
                    StoreQueries.runQueryFirst(query, new ResultCallback<String, ParseObject>() {
                        @Override
                        public String onSuccess(String message, ParseObject result) {
                            loadingView.setVisibility(View.GONE);
                            if (result != null) {
                                Intent intent = new Intent(context, ProductClickedActivty.class);
                                // Same static handoff as for stores: the field is set before the
                                // activity starts.
                                ProductClickedActivty.dataStore = result;
                                context.startActivity(intent);
                            }

                            return null;
                        }

                        @Override
                        public String onFailure(String error, ParseObject result, ParseException e) {
                            Toast.makeText(context, "Oops cannot fetch data, check your internet connection", Toast.LENGTH_LONG).show();
                            loadingView.setVisibility(View.GONE);
                            return null;
                        }
                    },"ss_store");
                }

            }
        } catch (JSONException e) {
            loadingView.setVisibility(View.GONE);
            e.printStackTrace();
        }
        catch ( NullPointerException e) {
            loadingView.setVisibility(View.GONE);
            e.printStackTrace();
        }
        catch (Exception e) {
            loadingView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(Object o) {
        setCategory((String)o);
    }

    /**
     * The Ok button has an empty handler, so pressing it only closes the dialog.
     */
    public void showNotificationDialog(String message) {
        final CustomAlert alert = new CustomAlert(context,false);
        alert.getBuilder().setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.ensureDialog();
        alert.setTitle("Notification");
        alert.setMessage(message);
        alert.show();
    }

    /**
     * Stores the category first so pages built afterwards use it, then forwards it to callback.
     */
    public void setCategory(String category) {
        Log.d("FragmentActivityHome",category);
        selectedCategory = category;
        callback.onValue(category);
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException unless the host is a HomeActivity, which is what makes
        // itemFilter route category changes here.
        super.onAttach(activity);
        HomeActivity callingActivity = (HomeActivity)activity;
        callingActivity.itemFilter = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(
                R.layout.fragment_home_main_v2, container, false);
        // Stored for the dialog and the query callbacks, which run after this method returns.
        context = getActivity();
        // Child fragment manager, so the pages belong to this fragment and are removed along with
        // it.
        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager());

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tabanim_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        ((HomeActivity) getActivity()).setupToolbar(toolbar);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[0]));
        tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[1]));
        tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[2]));

        pager.setAdapter(adapter);
        // Swiping the pager moves the tab indicator, and the tab listener below moves the pager,
        // which links the two both ways.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // A limit of 3 with three tabs keeps every page alive, so switching tabs does not rebuild
        // them.
        pager.setOffscreenPageLimit(3);
        // Runs last because it needs rootView's loading overlay and context, both set above.
        handlePushData();
        return rootView;
    }
}
