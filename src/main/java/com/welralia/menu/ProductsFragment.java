/*
 * Shows products in a grid, loaded through ProductService.fetchAllProducts. onCreateView inflates
 * the layout, hides the sort bar, wires item clicks and starts the fetch; the callback fills the
 * grid and shows or hides the message panel by result count. The click listener indexes the
 * products list stored by showProducts, so a grid position maps to the same item the adapter drew.
 * The sortBy and onValue hooks do nothing here.
 */
package com.welralia.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welralia.data.ProductService;
import com.welralia.fragments.BaseStoreFragment;
import com.welralia.main.ResultCallback;
import com.welralia.productOnClicked.ProductClickedActivty;

import java.util.ArrayList;
import java.util.List;

public class ProductsFragment extends BaseStoreFragment {


    private ProductAdapter adapter;
    private ProductService productsLoader;
    private GridView gridView;
    private List<ParseObject> products;
    private View rootView;
    private LinearLayout sortContainer;

    @Override
    public void sortBy(String sortKey) {}

    @Override
    public void onValue(String data) {}

    /**
     * Keeps the list so the click listener can look items up by position; the adapter is given the
     * application context.
     */
    public void showProducts(List<ParseObject> products){
        this.products = products;
        adapter = new ProductAdapter(getActivity().getApplicationContext(), products);
        gridView.setAdapter(adapter);
    }

    /**
     * Views are looked up from rootView on each call, so onCreateView must have run; the
     * store_result container holds the message.
     */
    public void showError(String message){
        TextView storeError = (TextView) rootView.findViewById(R.id.store_error);
        LinearLayout storeResults = (LinearLayout) rootView.findViewById(R.id.store_result);
        storeResults.setVisibility(View.VISIBLE);
        storeError.setText(message);
    }

    public void hideError(){
        LinearLayout storeResults = (LinearLayout) rootView.findViewById(R.id.store_result);
        storeResults.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("ProducttActivity", "product started");
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.products_fragment_main,
                container, false);
        sortContainer = (LinearLayout)rootView.findViewById(R.id.sort_container);
        sortContainer.setVisibility(View.GONE);
        gridView = (GridView) rootView.findViewById(R.id.listview);
        // The activity, not the application context, starts the detail screen, so startActivity
        // needs no new-task flag.
        final Context context = getActivity();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("Product clicked ", "itme clicked"+i);
                // Grid position i indexes products directly, matching the adapter's order.
                ParseObject item = products.get(i);
                Intent intent = new Intent(context, ProductClickedActivty.class);
                // The chosen item is handed over through a static field on the target activity
                // rather than in the intent, and must be set before startActivity.
                ProductClickedActivty.dataStore = item;
                context.startActivity(intent);
            }
        });

        productsLoader = new ProductService();
        productsLoader.fetchAllProducts(new ResultCallback<String, ArrayList<ParseObject>>() {
            @Override
            public String onSuccess(String successMessage, ArrayList<ParseObject> results) {
                // When detached, returns before getResources or any view call, which would fail
                // without an activity.
                if(!isAdded()){
                    return "";
                }
                Log.d("ProducttActivity", "result is "+results.toString());
                // This logging loop runs outside the try, so results must be non-null here.
                for (ParseObject item : results) {
                    Log.d("ProducttActivity", item.getString("product_name"));
                }
                try {
                    // The grid is set even for an empty list so earlier rows are cleared, and only
                    // then is the empty-state message shown.
                    showProducts(results);
                    if(results.size() == 0){
                        showError(getResources().getString(R.string.zero_liked_products_error));
                    }
                    else{
                        hideError();
                    }
                }
                catch (Exception e){
                    Log.e("ProducttActivity", "ERROR"+e.getMessage()+" "+e.getCause());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public String onFailure(String failMessage, ArrayList<ParseObject> results, ParseException e) {
                if(!isAdded()){
                    return "";
                }
                showError(getResources().getString(R.string.unknown_error));
                return null;
            }

        });

        return rootView;
    }


    /**
     * Grid cell binding; unlike the receipt adapter, it finds the child views on every call
     * instead of caching them in a holder.
     */
    public class ProductAdapter extends StoreListAdapter {


        public ProductAdapter(Context context, List<ParseObject> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.trending_products, null);
            }

            ImageView productImage = (ImageView) convertView.findViewById(R.id.product_image);
            TextView productName = (TextView) convertView.findViewById(R.id.product_name);
            TextView productPrice = (TextView) convertView.findViewById(R.id.product_price);
            TextView redeemPoint = (TextView) convertView.findViewById(R.id.product_redeem);

            // getInt yields 0 for a missing key, so such a product shows "₹ 0".
            int price = items.get(position).getInt(ProductService.productPriceKey);
            productName.setText(items.get(position).getString(ProductService.productNameKey));
            productPrice.setText("₹ "+price);
            // The value only feeds string concatenation, so 40 shows as "Redeem 40".
            Integer redeem = items.get(position).getInt("store_points");
            redeemPoint.setText("Redeem "+redeem);

            String url = items.get(position).getString("product_image_url");
            Log.d("ProducttActivity",url);
            loadImage(productImage,url);
            return convertView;
        }
    }
}
