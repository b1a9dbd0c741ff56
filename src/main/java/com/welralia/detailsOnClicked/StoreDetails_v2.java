/*
 * Shows one store read from the static store object, which the opening screen sets before starting
 * this activity. onCreate copies that object into shownStore, binds the views and starts the
 * product and image loads; for a logged-in user it also loads points and the like state. onResume
 * and onRestart fetch the store again and redraw its counters through refreshStats. Like, snap,
 * check-in and redeem clicks go through onClick, which needs a logged-in user, and clearImages
 * drops the shared store and the images on back or destroy.
 */
package com.welralia.detailsOnClicked;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluejamesbond.text.DocumentView;
import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.welralia.ShopDetailsFragments.Reviews_v2;
import com.welralia.data.ProductService;
import com.welralia.helper.LocationHelper;
import com.welralia.helper.ResizeTransformation;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.FacebookHelper;
import com.welralia.main.HomeActivity;
import com.welralia.main.ResultCallback;
import com.welralia.main.StoreQueries;
import com.welralia.productOnClicked.ProductClickedActivty;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class StoreDetails_v2 extends BaseActivity implements OnClickListener{

	/**
	 * Used both as the intent extra name and as the key read from the store object.
	 */
	private static final String store_id = "store_id";
	//Custom Layout elements in activity
	protected Button moreStoresButton;
	protected ImageView coverImage, smallIcon, reviewsButton, checkinButton, moreButton;
	protected ViewPager productPager;
	protected LinearLayout snapLayout;
	protected DocumentView descriptionView;
	protected TextView addressView, distanceView, pointsView, likesView, commentsView;
	protected ImageView likeButton;

	public Context context, appContext;
	LayoutInflater inflater;
	View productView;
	protected ProductPagerAdapter productAdapter;
	protected ProductService productLoader;
	FacebookHelper facebookHelper;
	/**
	 * 786432 is 1024 × 768 pixels. Its square root, 886.8, rounds up to 887, so both images are
	 * cropped to an 887-pixel square of about the same area.
	 */
	int imageSize=(int)Math.ceil(Math.sqrt(786432));//square size used to resize the store images

	/**
	 * 0 means not liked and 1 means liked. Only toggleLike and the visit lookup change it.
	 */
	private Integer liked = 0;
	int points=0;
	private int pointsRatio;
	ParseUser currentUser;
	String loginPrompt = "Please Login first";
	PopupMenu popupMenu;
	protected TextView checkinCountView;
	private String fbPlaceId;
	BaseActionBarHelper navigationHelper;
	/**
	 * Shared by all instances and cleared by clearImages, so opening another store replaces the
	 * object a running screen reads; a screen puts its own store back in onRestart.
	 */
	public static ParseObject store;
	/**
	 * The store this instance was opened with. onRestart uses it to put the shared store back, and
	 * clearImages uses it to tell whether the shared store is still this screen's.
	 */
	private ParseObject shownStore;
	public ParseObject visitedStore;
	/**
	 * Icon pair for the liked and unliked states, applied to likeButton.
	 */
	public static int likeIconRes = R.drawable.ic_like, unlikeIconRes = R.drawable.ic_like_outline;

	/**
	 * Builds a fresh adapter on each call. The products container is made visible only for a
	 * non-empty list; otherwise it keeps its layout visibility.
	 */
	private void displayProducts(ArrayList<ParseObject> products) {
		productAdapter = new ProductPagerAdapter(context, products);
		productPager.setAdapter(productAdapter);

		if(products.size() != 0) {
			RelativeLayout container = (RelativeLayout) findViewById(R.id.products_container);
			container.setVisibility(View.VISIBLE);
		}
	}

	private void refreshStore () {
		//get new store data from server to display the current likes and counts
		Log.d("update", "updating store object");
		if(store != null) {
			// The fetched object replaces the shared store before the counters are redrawn; after a
			// failed fetch the store already held is redrawn.
			store.fetchInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject newlyFetchedStore, ParseException e) {
					if (e == null) store = newlyFetchedStore;
					refreshStats();
				}
			});
		}
	}

	/**
	 * Reads the first points record for the current user and assumes a logged-in user. It matches
	 * by brand_id when the store has one and by store_id otherwise, so stores with the same
	 * brand_id read the same record. With no match the points text is left as it is.
	 */
	private void loadUserPoints() {
		ParseQuery<ParseObject> restQuery = ParseQuery.getQuery("SS_Store_User_Points");
		restQuery.whereEqualTo("user", ParseUser.getCurrentUser().getObjectId());
		String brandId = store.getString("brand_id");
		if(brandId != null) restQuery.whereEqualTo("brand_id", brandId);
		else restQuery.whereEqualTo("store_id", Integer.valueOf(store.getInt("store_id")));
		restQuery.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject pointsObject, ParseException e) {
				if (pointsObject == null) Log.d("score", "The getFirst request failed."); 
				else {
					points = pointsObject.getInt("points");
					pointsView.setText(points+"");				
				}
			}
		});
	}

	/**
	 * The reviews screen gets the store id and name as extras.
	 */
	private void openReviews() {
		Intent reviews = new Intent(this, Reviews_v2.class);
		reviews.putExtra(store_id, store.getInt(store_id));
		reviews.putExtra("store_name", store.getString("store_name"));
		startActivity(reviews);
	}

	/**
	 * Sends the points last loaded by loadUserPoints, which stay 0 until that query returns a
	 * record.
	 */
	private void openRedeem() {
		Intent redeem = new Intent(this, RedeemInStore.class);
		redeem.putExtra(store_id, store.getInt(store_id));
		redeem.putExtra("points", points);
		redeem.putExtra(store_id, store.getInt(store_id));
		redeem.putExtra("store_name", store.getString("store_name"));
		startActivity(redeem);
	}

	/**
	 * The camera screen reads its inputs from static fields, so they are set before startActivity.
	 */
	private void openCamera() {
		Intent camera = new Intent(this, CustomCameraActivity.class);
		CustomCameraActivity.isFirstLaunch = true;
		CustomCameraActivity.storeId = store.getInt("store_id");
		CustomCameraActivity.brandId = store.getString("brand_id");
		startActivity(camera);
	}

	/**
	 * Needs a last known location; without one only an error dialog is shown. On success the
	 * server's message appears in a dialog. When the store has a Facebook place id, the check-in
	 * is shared there instead and no dialog appears.
	 */
	private void checkIn() {
		//get current loaction
		Location currentLocation = LocationHelper.getLastLocation();
		// The dialog cannot be dismissed by back or by an outside tap, only by Close.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Checkin")
		.setCancelable(false)
		.setNegativeButton("Close",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		if(currentLocation != null) {
			StoreQueries.checkIn(store.getInt(store_id), currentLocation,
					new ResultCallback<String, String> () {
				@Override
				public String onSuccess(String message, String extra) {
					//display the dialog
					// share the check-in on facebook when the store has a place id
					if(fbPlaceId == null) {
						builder.setMessage(extra);
						builder.create().show();
					} else {
						Log.d("SToreDEtailsv2", "checking in on facebook");
						facebookHelper.shareLink(fbPlaceId);
					}
					return null;
				}

				@Override
				public String onFailure(String message, String extra, ParseException e) {
					builder.setMessage(e.getMessage());
					builder.create().show();
					return null;
				}
			});
		} else {
			builder.setMessage("Sorry location cannot  be fetched");
			builder.create().show();
		}
	}

	/**
	 * Calls the visited cloud function for this store and keeps the returned visit record. A
	 * store_likes of 1 on that record sets the liked flag and icon. Errors are only logged and
	 * leave the like state unchanged.
	 */
	private void loadVisitStatus() {
		Log.d("SToreDEtailsv2", "calling visited function");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("store_id", store.getInt("store_id"));
		ParseCloud.callFunctionInBackground("visited",params, new FunctionCallback<ParseObject>() {
			@Override
			public void done(ParseObject visit, ParseException e) {
				if(e == null) {
					Log.d("SToreDEtailsv2", "created at"+new SimpleDateFormat("MMM dd','hh:mm a").format(visit.getCreatedAt())+" object id"+visit.getInt("count"));
					if(visit.getInt("store_likes")==1) {
						liked = 1;
						likeButton.setImageResource(likeIconRes);
					}
					visitedStore = visit;
				}
				else Log.e("SToreDEtailsv2", "error visited "+e.getMessage());
			}
		});	

	}

	/**
	 * Chooses between the Liked and Dislike cloud functions from the current flag and sends the
	 * store_id to the one it picks. The toast and icon change at once; only the server call runs
	 * in the background.
	 */
	private void toggleLike() {
		Log.d("SToreDEtailsv2", "liked clicked");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("store_id", store.getInt("store_id"));
		// The flag and icon flip before the server call; a failed call flips them back.
		if(liked == 0) {
			liked = 1;
			Toast.makeText(this, "Likes have been saved in your Wishlist", Toast.LENGTH_SHORT).show();
			likeButton.setImageResource(likeIconRes);
			ParseCloud.callFunctionInBackground("Liked",params,new FunctionCallback<String>() {
				public void done(String res, ParseException e) {
					if (e != null) { liked = 0; likeButton.setImageResource(unlikeIconRes); }
				}
			});	
		} else {
			liked = 0;
			Toast.makeText(this, "Dislike have been removed from your Wishlist", Toast.LENGTH_SHORT).show();
			likeButton.setImageResource(unlikeIconRes);
			ParseCloud.callFunctionInBackground("Dislike",params,new FunctionCallback<String>() {
				public void done(String res, ParseException e) {
					if (e != null) { liked = 1; likeButton.setImageResource(likeIconRes); }
				}
			});	
		}
	}

	/**
	 * Redraws the likes, comments, check-ins and address from the shared store. Any exception,
	 * such as one from a null store, closes the screen.
	 */
	public void refreshStats() {
		try{
			likesView.setText(""+store.getInt("store_likes"));
			commentsView.setText(""+store.getInt("store_comments"));
			checkinCountView.setText(""+store.getInt("total_checkin"));
			addressView.setText(store.getString("store_address"));
		} catch(Exception e) {
			e.printStackTrace();
			finish();
		}
	} 

	/**
	 * Pages over the product list it is given. The adapter keeps the caller's list itself rather
	 * than a copy.
	 */
	public class ProductPagerAdapter extends PagerAdapter {
		Context context;
		ArrayList<ParseObject> products;
		public ProductPagerAdapter(Context c, ArrayList<ParseObject> d) {
			context = c;
			products = d;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public float getPageWidth(int position) {
			// Both branches return half the width, so two products fit across the pager.
			if(position == 0)
				return (float) 0.50;
			else {
				return (float) 0.50;
			}

		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// instantiateItem returns the page view itself as the key, so a reference comparison
			// is enough. The casts here and in destroyItem need the inflated root to be a
			// LinearLayout.
			return v==((LinearLayout)obj);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d("SToreDEtailsv2", getCount()+" dd" );
			// inflater and productView are activity fields overwritten for each page. Only the
			// product captured by the click listener ties a page to its item.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			productView = inflater.inflate(R.layout.trending_products, container, false);

			ImageView productImage = (ImageView) productView.findViewById(R.id.product_image);
			TextView productName = (TextView) productView.findViewById(R.id.product_name);
			TextView productPrice = (TextView) productView.findViewById(R.id.product_price);
			TextView redeemPoints = (TextView) productView.findViewById(R.id.product_redeem);

			int rawproductPrice = products.get(position).getInt(ProductService.productPriceKey);
			productName.setText(products.get(position).getString(ProductService.productNameKey));
			productPrice.setText("Rs "+rawproductPrice);
			//redemption price calculation=product price * redeem ratio
			String rawRedeemPoints = products.get(position).getInt("points_to_price_ratio") * rawproductPrice+"";
			redeemPoints.setText(" "+rawRedeemPoints);

			String imageUrl = products.get(position).getString("product_image_url");
			Log.d("SToreDEtailsv2", "image " + imageUrl);
			loadImage(productImage, imageUrl);

			// The page is attached here, and the pager removes it later through destroyItem.
			container.addView(productView);
			final ParseObject product = products.get(position);
			productView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0){
					ParseObject sproduct=product;
					Intent intent = new Intent(context, ProductClickedActivty.class);
					// setting the global static variable datastore here to store data
					// and accessing the same in productclicked
					ProductClickedActivty.dataStore = sproduct;
					context.startActivity(intent);
				}
			});
			return productView;
		}

		public void loadImage(ImageView v, String url) {
			// A missing or empty URL skips the load and leaves the image view as inflated.
			if(url != null && !url.contentEquals("")) {
				Picasso.with(context).load(url).into(v);
			}

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((LinearLayout) object);
		}
	}

	protected void openMoreStores () {
		Intent intent = new Intent(this, More_Stores.class);
		startActivity(intent);
	}


	public void clearImages() {
		Log.d("clear", "cleaning up image resoureces");
		// Nulls the shared store so a later screen does not pick up this one; a store another screen
		// put there stays.
		if (store == shownStore) store  = null;// clearing global variable
		// setImageResource(0) removes the view's drawable.
		if(coverImage != null)
			coverImage.setImageResource(0);
		if(smallIcon != null)
			smallIcon.setImageResource(0);
	}

	/**
	 * Forwards every result to the Facebook login manager without calling the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//facebook callback
		facebookHelper.getLoginManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// clearImages also runs in onDestroy, so after back it runs twice. The second call sees
		// the shared store already nulled and only clears the views again.
		super.onBackPressed();
		finish();
		clearImages();
	}

	@Override
	public void onClick(View parent) {
		// Actions need a logged-in user, read once in onCreate; otherwise a login toast is shown.
		// take_snap is the snap layout in the action bar, which gets this listener only when a
		// user is logged in.
		if(currentUser!= null) {
			switch(parent.getId()) {
			case R.id.store_like_button: toggleLike();
			break;
			case R.id.take_snap: openCamera();
			break;
			case R.id.store_checkin_button: checkIn();
			break;
			case R.id.redeem_button: openRedeem();
			break;
			} 
		} else Toast.makeText(context, loginPrompt, Toast.LENGTH_LONG).show();
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_deltails_v3);
		context = this;
		// Keeps this screen's store before a later screen can replace the shared one.
		shownStore = store;
		appContext = getApplicationContext();
		facebookHelper = new FacebookHelper(this);
		moreStoresButton = (Button) findViewById(R.id.more_stores);
		reviewsButton = (ImageView) findViewById(R.id.reviews_button);
		checkinCountView = (TextView) findViewById(R.id.store_checkin_count);
		descriptionView = (DocumentView) findViewById(R.id.store_description);
		checkinButton = (ImageView) findViewById(R.id.store_checkin_button);
		pointsRatio = Integer.parseInt(getString(R.string.points_to_price_ratio));
		commentsView = (TextView) findViewById(R.id.total_comments);
		likesView = (TextView) findViewById(R.id.total_likes);
		moreButton = (ImageView) findViewById(R.id.more_button);
		popupMenu = new PopupMenu(context, moreButton);
		popupMenu.getMenuInflater().inflate(R.menu.more_store_detail, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getItemId()) {
				case R.id.more_stores: openMoreStores(); break;
				case R.id.redeem: openRedeem(); break;
				}
				return true;
			}
		});

		moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// force the popup menu to show its icons
				try {
					// Reaches PopupMenu's private mPopup helper by reflection and calls its
					// setForceShowIcon(true). If the field or method is absent, the error is
					// printed and the menu opens without forced icons.
					Field field = Class.forName(popupMenu.getClass().getName()).getDeclaredField("mPopup");
					field.setAccessible(true);
					Object menuPopupHelper = field.get(popupMenu);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
					Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon",Boolean.TYPE);
					setForceIcons.invoke(menuPopupHelper,true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				popupMenu.show();            
			}
		});

		reviewsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openReviews();
			}
		});

		// With a null store this block fails and only logs, and snapLayout stays null.
		try {
			//set custom action bar and take snap button
			navigationHelper  = new BaseActionBarHelper (this);
			String storeName = store.getString("store_name");
			navigationHelper.setTitle(storeName);
			fbPlaceId = store.getString("fbPlaceId");
			//set title padding so that name will fit
			navigationHelper.setTitlePadding(storeName.length() * 10);
			View customActionBarView = getSupportActionBar().getCustomView();
			snapLayout = ((LinearLayout) customActionBarView.findViewById(R.id.take_snap)); 

		} catch (Exception e) {
			Log.d("SToreDEtailsv2", e.getMessage()+"error at 74");
		}
		productPager = (ViewPager) findViewById(R.id.trending_products);

		//init trending products data loader
		productLoader = new ProductService();

		likeButton = (ImageView) findViewById(R.id.store_like_button);
		smallIcon = (ImageView) findViewById(R.id.small_icon);
		coverImage = (ImageView) findViewById(R.id.store_cover_pic);
		addressView = (TextView) findViewById(R.id.store_address);
		distanceView = (TextView) findViewById(R.id.store_distance);
		pointsView = (TextView) findViewById(R.id.store_points_available);


		// Any exception stops the rest of this setup. The screen closes only when store is null,
		// so a failure with a store present leaves the screen partly bound.
		try {
			productLoader.fetchProductsByStore(store.getInt(store_id), new ResultCallback<String, ArrayList<ParseObject>> () {
				// Failures are ignored, so the products container stays as laid out.
				@Override
				public String onSuccess(String message,
						ArrayList<ParseObject> products) {
					displayProducts(products);
					return null;
				}

				@Override
				public String onFailure(String message,
						ArrayList<ParseObject> products, ParseException e) {
					return null;
				}
			});
			// Both images pass through ResizeTransformation with 1024 and 768, then are resized
			// and center-cropped to the imageSize square.
			Picasso.with(appContext).load(store.getString("store_image_url"))
			.transform(new ResizeTransformation(1024, 768)).resize(imageSize, imageSize).centerCrop()
			.into(smallIcon);
			Picasso.with(appContext).load(store.getString("store_cover_url"))
			.transform(new ResizeTransformation(1024, 768)).resize(imageSize, imageSize).centerCrop()
			.into(coverImage);
			Log.d("SToreDEtailsv2", "total likes"+store.getInt("store_likes"));
			addressView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, LocationStore.class);
					// LocationStore reads its store from a static field set just before it starts.
					LocationStore.store = store;
					startActivity(intent);
				}
			});
			//2 decimal places accuracy KM
			distanceView.setText(String.format("%.2f", store.getDouble("distanceinKMeters"))+" KM");
			descriptionView.setText(store.getString("store_description"));

			refreshStats();
			//Check if user is logged in and show user points here
			currentUser = ParseUser.getCurrentUser();

			likeButton.setOnClickListener(this);
			checkinButton.setOnClickListener(this);
			if(currentUser!=null) {
				Integer points = currentUser.getInt("ssPoints");
				loadUserPoints();
				snapLayout.setVisibility(View.VISIBLE);
				snapLayout.setOnClickListener(this);
				//load the like state from the visit record
				loadVisitStatus();
			} else {
				//user not logged in
				snapLayout.setVisibility(View.GONE);
				likeButton.setAlpha(0.8f);
				checkinButton.setAlpha(0.8f);
			}
			// Starts at 0; loadUserPoints replaces it when a record is found.
			pointsView.setText("0");
		} catch (Exception e) {
			if(store == null)finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from showing.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearImages();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Up is handled by the helper with HomeActivity as the target, and the item is still
		// passed to the superclass.
		case android.R.id.home: navigationHelper.handleBackButton(HomeActivity.class);
		break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// another store screen opened from here may have replaced or cleared the shared store
		store = shownStore;
		//refresh store data when in activity is restarted
		if(store != null)
			store.fetchInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject s, ParseException e) {
					// A failed fetch keeps the restored store, and the counters are redrawn either
					// way.
					if (e == null) store = s;// update the store data
					refreshStats();
				}
			});

	}

	@Override
	protected void onResume() {
		//refresh data to update changes in like and dislike.
		super.onResume();
		// onResume also runs after onRestart, so a restart starts two fetches of the store.
		refreshStore();
	}

}
