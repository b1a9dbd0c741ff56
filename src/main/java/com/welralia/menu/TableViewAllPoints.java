/*
 * Activity listing point totals per store, fetched by StoreQueries.fetchPointsInStores with this
 * activity as the callback. onCreate sets the title, binds the list, error and loading views,
 * hides the error and starts the fetch; onSuccess passes the rows to showPoints, which shows
 * either the list or a zero-points message. Tapping a row queries SS_Store for the matching store,
 * shows a loading overlay during the query and opens the store details screen with the result.
 */
package com.welralia.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welralia.data.StorePointsService;
import com.welralia.detailsOnClicked.StoreDetails_v2;
import com.welralia.helper.CommentListAdapter;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.HomeActivity;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;

import java.util.ArrayList;
import java.util.List;

public class TableViewAllPoints extends BaseActivity implements ResultCallback<String,ArrayList<ParseObject>> {
	String logTag = "points in store";
	ListView listView;
	PointsAdapter pointsAdapter;
	LinearLayout loadingLayout;
	BaseActionBarHelper navigator;
	public RelativeLayout errorLayout;
	public TextView errorText;

	private void showError(String message){
		errorText.setText(message);
		errorLayout.setVisibility(View.VISIBLE);
	}

	private void showPoints(List<ParseObject> items){
		// A null and an empty result both give the zero-points message; any adapter already set
		// stays in place.
		if(items == null || items.size() == 0){
			Log.d(logTag, "zero points ");
			showError(getResources().getString(R.string.zero_points_error));
		}
		else{
			Log.d(logTag, "points are not zero");
			pointsAdapter = new PointsAdapter(TableViewAllPoints.this , items);
			listView.setAdapter(pointsAdapter);
			hideError();
		}
	}

	private void loadPoints(){
		StoreQueries.fetchPointsInStores(TableViewAllPoints.this);
	}

	@Override
	public String onSuccess(String successMessage, ArrayList<ParseObject> results) {
		// results.size() is read before showPoints checks for null, so this path expects a
		// non-null list.
		Log.d(logTag, "points fetched " + results.size());
		showPoints(results);
		return null;
	}

	@Override
	public String onFailure(String failmessage, ArrayList<ParseObject> results, ParseException e) {
		// Every failure shows the same generic message; e's text goes only to the log.
		Log.d(logTag, "error points in store " + e.getMessage());
		showError(getString(R.string.unknown_error));
		e.printStackTrace();
		return null;
	}

	public void hideError(){
		errorLayout.setVisibility(View.GONE);
	}

	public void showLoading(){
		// loadingLayout is bound in onCreate; any exception here is printed and ignored.
		try{
			Log.d(logTag,"loading");
			loadingLayout.setVisibility(View.VISIBLE);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	public void hideLoading(){
		try {
			loadingLayout.setVisibility(View.GONE);
		}
		catch (Exception e){
			Log.e(logTag,"error " + e.getMessage());
			e.printStackTrace();
		}

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar helper is created and titled before setContentView.
		navigator = new BaseActionBarHelper(TableViewAllPoints.this);
		navigator.setTitle("Points");
		setContentView(R.layout.pointstableview);
		listView = (ListView) findViewById(R.id.container);
		errorLayout = (RelativeLayout) findViewById(R.id.error);
		errorText = (TextView) errorLayout.findViewById(R.id.txt_error);
		// The progress LinearLayout is looked up inside the loading RelativeLayout.
		loadingLayout = (LinearLayout) ((RelativeLayout)findViewById(R.id.loading)).findViewById(R.id.progress);
		// The error panel starts hidden, so it appears only after a failed or empty fetch.
		hideError();
		loadPoints();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation goes through the helper with HomeActivity as the target; the call
				// still falls through to super.
				navigator.handleBackButton(HomeActivity.class);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	static class PointsViewHolder{
		LinearLayout containerLayout;
		ImageView imageView;
		TextView nameView, pointsView;
	}

	public class PointsAdapter extends CommentListAdapter<ParseObject>{

		public PointsAdapter(Context context , List<ParseObject> items){
			super(context,items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PointsViewHolder holder;
			// Row recycling: child views are found once per inflated row and cached in a holder
			// kept as the tag.
			if (convertView == null) {
				holder = new PointsViewHolder();
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.pointstableview_listitemv2, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.store_name);
				holder.pointsView = (TextView) convertView.findViewById(R.id.store_points_available);
				holder.containerLayout =  (LinearLayout) convertView.findViewById(R.id.store_container);
				holder.imageView = (ImageView) convertView.findViewById(R.id.store_image);
				convertView.setTag(holder);
			} else {
				holder = (PointsViewHolder) convertView.getTag();
			}
			ParseObject item = items.get(position);
			String name = item.getString("name");
			final String imageUrl = item.getString("image");
			// The store image loads with no resizing, placeholder or callback.
			Picasso.with(context).load(imageUrl).into(holder.imageView);
			final int points = item.getInt(StorePointsService.pointsKey);
			final String brandId =  item.getString("brand_id");
			final int storeId = item.getInt("id");
			holder.nameView.setText(name);
			// Concatenating with "" gives setText a string, which would otherwise read an int as a
			// resource id, so 120 shows as "120".
			holder.pointsView.setText(""+points);

			// A new listener is set on every bind so a recycled row opens the store of its current
			// item.
			holder.containerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ParseQuery query = ParseQuery.getQuery("SS_Store");
					// brand_id is used when present; otherwise id is matched against store_id, so
					// a row with no brand_id and id 7 queries store_id = 7.
					if(brandId != null)
						query.whereEqualTo("brand_id", brandId);
					else
						query.whereEqualTo("store_id",storeId);

					// The overlay is shown before the query and hidden in both callbacks.
					showLoading();
					StoreQueries.runQueryFirst(query, new ResultCallback<String,ParseObject>() {
						@Override
						public String onSuccess(String successMessage, ParseObject results) {
							hideLoading();
							Intent intent = new Intent(context, StoreDetails_v2.class);
							// The store is passed through a static field on StoreDetails_v2 and
							// must be set before startActivity.
							StoreDetails_v2.store = results;
							context.startActivity(intent);
							return null;
						}

						@Override
						public String onFailure(String failMessage, ParseObject results, ParseException e) {
							hideLoading();
							return null;
						}
					},"getSTore");
				}
			});

			return convertView;
		}
	}
}
