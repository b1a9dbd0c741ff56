/*
 * Shows one category of store products in a grid, sorted by newest or by price, and opens a
 * product's detail screen on tap. The category comes from HomeFragment.selectedCategory when the
 * view is built or becomes visible, or from onValue, and sortBy changes the order. A change that
 * differs from the last loaded request calls loadProducts. Its callback records what was loaded,
 * replaces the grid adapter and shows an error panel when nothing came back. The inner adapter
 * fills each cell with name, price, a points figure and an image.
 */
package com.welralia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welralia.data.ProductService;
import com.welralia.main.HomeFragment;
import com.welralia.main.ResultCallback;
import com.welralia.productOnClicked.ProductClickedActivty;

import java.util.ArrayList;
import java.util.List;

public class ProductsFragment extends BaseStoreFragment {

	private GridView gridView;
	private Button priceDescButton;
	private Button priceAscButton;
	private Button newestButton;
	private ProductAdapter adapter;

	private ProductService productLoader;
	/**
	 * Category and order of the last successful load. A change reloads only when it differs from
	 * these. They are updated only in the success callback, so after a failure the same choice
	 * loads again.
	 */
	private String lastCategory = "all";
	private String sortOrder = "newest";
	private String lastSortOrder = sortOrder;
	/**
	 * List behind the current adapter; grid clicks index into it by position.
	 */
	private List<ParseObject> products;
	private int pointsRatio;

	private View rootView;

	/**
	 * Reloads only when the value differs from the last loaded category, compared
	 * case-sensitively, whereas syncCategory ignores case.
	 */
	@Override
	public void onValue(String data) {
		Log.d("ProductragmentActivity", "data is " + data);
		category =data;
		if (!lastCategory.equals(category)) {
			loadProducts();
		}
		
	}

	/**
	 * Each call builds a new adapter rather than updating the old one.
	 */
	public void showProducts(List<ParseObject> products) {		
		this.products = products;
		adapter = new ProductAdapter(hostContext, products);
		gridView.setAdapter(adapter);
	}

	/**
	 * Compared with the last loaded order, so once a "newest" load has succeeded, sortBy("newest")
	 * returns without a request.
	 */
	public void sortBy(String sortOrder) {
		if (!sortOrder.contentEquals(lastSortOrder)) {
			this.sortOrder = sortOrder;
			loadProducts();
		}
	}

	public void syncCategory() {
		// A category containing ':' splits into more than one part and is ignored here. The
		// current category and grid stay as they are, as they do while no category is set.
		if (HomeFragment.selectedCategory == null) return;
		String[] array = HomeFragment.selectedCategory.split(":");
		if (array.length>1) {
			return;
		}
		category = HomeFragment.selectedCategory;
		if (!lastCategory.equalsIgnoreCase(category)) {
			loadProducts();
		}
	}

	public void showError(String text) {
		TextView error_view = (TextView) rootView.findViewById(R.id.store_error);
		LinearLayout resultContainer = (LinearLayout) rootView
				.findViewById(R.id.store_result);
		resultContainer.setVisibility(View.VISIBLE);
		error_view.setText(text);

	}

	/**
	 * A new ProductService is made per request. Category and order are read again when the
	 * callback runs, so the values recorded as last loaded are the fields at that moment, which
	 * may differ from those sent if they changed meanwhile.
	 */
	public void loadProducts() {
		productLoader = new ProductService();
		showLoading();
		productLoader.searchProducts(category, sortOrder,	new ResultCallback<String, ArrayList<ParseObject>>() {@Override
			public String onSuccess(final String requestId,
					final ArrayList<ParseObject> data) {
				hideLoading();
				lastCategory = category;
				lastSortOrder = sortOrder;
				for (ParseObject product : data) {
					Log.d("ProductragmentActivity", product.getString("product_name"));
				}
				try {
					showProducts(data);
					// An empty result still replaces the grid with an empty adapter before the
					// message is shown.
					if (data.size()==0) {
						Log.d("ProductragmentActivity", "zero products found");
						showError(getResources().getString(R.string.zero_products_error));
					}else {
						hideLoading2();
					}
				} catch (Exception e) {
					Log.e("ProductragmentActivity",
							"ERROR" + e.getMessage() + " " + e.getCause());
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public String onFailure(String requestId,
					final ArrayList<ParseObject> data, final ParseException e) {
				try {
					showError(getResources().getString(R.string.unknown_error));
					hideLoading();

					Log.d("ProductragmentActivity",
							"error : " + e.getMessage());
					e.printStackTrace();
				} catch (Exception ecpt) {
					ecpt.printStackTrace();
				}
				return null;
			}
		});

	}

	/**
	 * Runs on every visibility change, visible or not, and reloads if the shared category changed.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		syncCategory();
		Log.d("ProductragmentActivity", "visiblity " + isVisibleToUser);
	}

	public void hideLoading2() {		
		LinearLayout resultContainer = (LinearLayout) rootView
				.findViewById(R.id.store_result);
		resultContainer.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d("ProductragmentActivity", "product started");
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.products_fragment_main,
				container, false);

		RelativeLayout loaderContainer = (RelativeLayout) rootView
				.findViewById(R.id.loading);
		loadingView = (LinearLayout) loaderContainer
				.findViewById(R.id.progress);
		context = getActivity();
		hostContext = getActivity().getApplicationContext();
		// An unset or empty shared category falls back to "all"; unlike syncCategory, a value with
		// ':' is kept here.
		category = HomeFragment.selectedCategory;
		if (category == null || category.equals(""))
			category = "all";
		
		Log.d("ProductragmentActivity", "category " + category);
		pointsRatio = Integer.parseInt(getString(R.string.points_to_price_ratio));

		gridView = (GridView) rootView.findViewById(R.id.listview);
		newestButton = (Button) rootView.findViewById(R.id.newest);
		priceAscButton = (Button) rootView.findViewById(R.id.ltoh);
		priceDescButton = (Button) rootView.findViewById(R.id.htol);

		// The three buttons pass the sort codes newest, ltoh and htol to sortBy.
		newestButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortBy("newest");
			}
		});
		priceAscButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortBy("ltoh");
			}
		});
		priceDescButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortBy("htol");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("Product clicked ", "itme clicked" + position);
				ParseObject product = products.get(position);

				Intent i = new Intent(context, ProductClickedActivty.class);
				// Send object data
				ProductClickedActivty.dataStore = product;

				// The product reaches the new activity through a static field set just before it
				// starts, not through the intent.
				context.startActivity(i);

			}
		});

		// The first load always runs, whatever lastCategory holds.
		loadProducts();
		return rootView;
	}

	public class ProductAdapter extends StoreListAdapter {

		public ProductAdapter(Context context, List<ParseObject> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled cell view is reused; only a new one is inflated, without a parent.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.trending_products, null);
			}

			// get views
			ImageView img = (ImageView) view.findViewById(R.id.product_image);
			TextView name = (TextView) view.findViewById(R.id.product_name);
			TextView price = (TextView) view.findViewById(R.id.product_price);
			TextView redeem = (TextView) view.findViewById(R.id.product_redeem);

			// add items to views
			int price_number = items.get(position).getInt(
					ProductService.productPriceKey);

			name.setText(items.get(position).getString(
					ProductService.productNameKey));
			int ratio = items.get(position).getInt("points_to_price_ratio");
			Log.d("ProductragmentActivity", "points_to_price_ratio "+ratio);
			price.setText("Rs " + price_number );
			Integer redeem_number = items.get(position)
					.getInt("store_points");
			// The points figure is the price times the product's own points_to_price_ratio field,
			// e.g. price 250 with ratio 4 shows " 1000". ParseObject.getInt gives 0 for a missing
			// field, so the figure is then 0.
			redeem.setText(" " + price_number*ratio);

			String imgUrl = items.get(position)
					.getString("product_image_url");
			Log.d("ProductragmentActivity", "image " + imgUrl);
			loadImage(img, imgUrl);

			return view;
		}

	}

}
