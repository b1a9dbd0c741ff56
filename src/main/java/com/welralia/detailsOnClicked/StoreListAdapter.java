/*
 * List adapter that shows each store's address and distance. As its own item-click listener, it
 * opens the details screen for the tapped store. It hands that store over through the static
 * StoreDetails_v2.store field, set before the activity starts.
 */
package com.welralia.detailsOnClicked;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseObject;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter implements OnItemClickListener{
	public ArrayList<ParseObject> stores;
	public Context context;
	
	public StoreListAdapter(Context context, ArrayList<ParseObject> stores) {
		this.context = context;
		this.stores = stores;
	}
	
	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf uses equals, so a store listed twice gets the id of its first position.
		return stores.indexOf(getItem(position));
	}

	
	static class StoreViewHolder {
		TextView addressView, distanceView;
		
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		StoreViewHolder holder;
		// A recycled row reuses the holder kept in its tag instead of looking up its views again.
		if (view == null) {
			holder = new StoreViewHolder();
			//configure store item view
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.more_store_listview, null);
			holder.distanceView = (TextView)view.findViewById(R.id.store_distance);
			holder.addressView = (TextView)view.findViewById(R.id.store_address);
			view.setTag(holder);
		} else {
			holder = (StoreViewHolder)view.getTag();
		}	
		// Two decimals in the default locale; for example, 2.5 shows as 2.50.
		String distance = String.format("%.2f", stores.get(position).getDouble("distanceinKMeters"));
		String address = stores.get(position).getString("store_address");
		holder.addressView.setText(address);
		holder.distanceView.setText(distance);
		return view;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Log.d("SToreAdapter", "itme clicked"+position);
		ParseObject store = stores.get(position);
		Intent intent = new Intent(context, StoreDetails_v2.class);
		// Set before startActivity because the details screen copies it in onCreate.
		StoreDetails_v2.store = store;
		context.startActivity(intent);
	}

}
