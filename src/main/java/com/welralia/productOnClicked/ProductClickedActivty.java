/*
 * Shows one product's detail screen, reading the product from the static dataStore, which must be
 * set before the activity starts. onCreate binds the views, reads the current Parse user once and
 * calls setUpProduct. setUpProduct fills the text and images from the product, wires the like and
 * redeem buttons, and starts an asynchronous query for the product's store. When that query
 * succeeds, bindStore replaces the title, redeem cost and store image with the store's values and,
 * for a logged-in user, queries that user's points. Like taps update the local count at once and
 * send a cloud function call whose result is ignored.
 */
package com.welralia.productOnClicked;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.FunctionCallback;
import com.welralia.data.ProductService;
import com.welralia.detailsOnClicked.StoreDetails_v2;
import com.welralia.helper.CustomAlert;
import com.welralia.helper.ProductRedeemHelper;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.HomeActivity;
import com.welralia.main.StoreQueries;
import com.welralia.main.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProductClickedActivty extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate reads this before anything else, so if it is null the activity fails with a
     * NullPointerException. Like taps write the new like count back into this shared object.
     */
    public static ParseObject dataStore;
    /**
     * onCreate overwrites this static value from a string resource, so 10 only holds until the
     * first onCreate, and the value is shared by every instance. A resource value that is not an
     * integer makes Integer.parseInt throw.
     */
    public static int defaultPointsRatio = 10;
    public static String logTag = ProductClickedActivty.class.toString();
    /**
     * Stays null until the store query succeeds; until then, tapping the store image does nothing.
     */
    public ParseObject storeObject;
    /**
     * First taken from the product's store id list, then overwritten by bindStore. Zero, the
     * default, makes loadStoreImage search by store name instead.
     */
    public int storeId;
    /**
     * Set only by bindStore; when it is non-null, the points lookup matches by brand instead of by
     * store id.
     */
    public String brandId;
    BaseActionBarHelper navigator;
    JSONArray storeIdList;
    ProgressDialog progressDialog;
    RelativeLayout redeemLayout;
    CustomAlert connectivityHelper;
    AlertDialog.Builder redeemDialogBuilder;
    ParseUser currentUser;
    ImageView likeIcon;
    private TextView productNameView;
    private TextView redeemPointsView;
    private ImageView productImageView;
    private TextView likesCountView;
    private String storeName;
    private TextView redeemButton;
    private Context context;
    private TextView storePointsView;
    /**
     * Flipped locally on each tap before the cloud call is sent, and set from the server by
     * checkLikeStatus.
     */
    private boolean isLiked;
    private ProductRedeemHelper redeemManager;
    private RelativeLayout likeButtonLayout;
    private ImageView storeImageView;
    private TextView descriptionView;
    private TextView likeTextView;
    // message to be shown when user trying to do account specific task while not login
    // e.g redeem product.
    String loginPromptMessage = "Please Login first";

    /**
     * Must run after the views are found and currentUser is read, since both are used here.
     */
    private void setUpProduct() {
        if (currentUser != null) {
            // Asynchronous: the like icon may switch to the liked state after the screen is
            // already shown.
            checkLikeStatus();
        } else {
            likeButtonLayout.setClickable(false);
            likeButtonLayout.setBackgroundColor(getResources().
                    getColor(R.color.gray_button_disabled));
        }
        // The listener also handles logged-out users by showing the login prompt, so the gray
        // state is not the only guard.
        likeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUser != null) {
                    // Example: with 5 likes and isLiked true, a tap sets isLiked false, sends the
                    // dislike call and shows 4.
                    if (isLiked) {
                        Toast.makeText(context, "Product Removed from wishlist",
                                Toast.LENGTH_LONG).show();
                        isLiked = false;
                        sendDislikeRequest();
                        applyUnlike(1);
                    } else {
                        Toast.makeText(context, "Product added to wishlist",
                                Toast.LENGTH_LONG).show();
                        isLiked = true;
                        sendLikeRequest();
                        applyLike(1);
                    }
                } else {
                    Toast.makeText(context, loginPromptMessage, Toast.LENGTH_LONG).show();
                }
            }
        });

        String productName = dataStore.getString(ProductService.productNameKey);
        String description = dataStore.getString(ProductService.productDescriptionKey);
        String imageUrl = dataStore.getString(ProductService.productImageUrlKey);
        int price = dataStore.getInt(ProductService.productPriceKey);
        // Any exception here, such as a missing key or an empty list, is only printed. storeId
        // then keeps its earlier value, and storeIdList may be null when handed to the redeem
        // helper.
        try {
            storeIdList = dataStore.getJSONArray(ProductService.storeIdKey);
            storeId = storeIdList.getInt(0);
            Log.d(logTag, "store id is " + storeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        redeemManager = new ProductRedeemHelper(this, storeIdList);

        int likes = dataStore.getInt(ProductService.productLikesKey);
        // Offer products get a disabled, gray redeem button. Other products route their taps to
        // this activity's onClick.
        if (!dataStore.getBoolean(ProductService.offerProductKey)) {
            redeemLayout.setClickable(true);
            redeemLayout.setOnClickListener(this);
        }else {
            redeemLayout.setClickable(false);
            redeemLayout.setBackgroundColor(getResources().getColor(R.color.gray_button_disabled));
        }

        // if user trying to view the product while not login, disable the redeem button
        if (currentUser == null) {
            // For a non-offer product this only grays the button; it stays clickable, and onClick
            // shows the login prompt.
            redeemLayout.setBackgroundColor(getResources().getColor(R.color.gray_button_disabled));
        }

        descriptionView.setText(description);
        likesCountView.setText("" + likes);

        productNameView.setText(productName);

        // initially set them to 0 the api finds out the points the user has in that store
        storePointsView.setText("Store points : " + 0);

        // This value is provisional: bindStore recomputes it from the store's own ratio. Example:
        // price 25 with ratio 0 falls back to the default 10 and shows "Redeem : 250".
        int pointsRatio = dataStore.getInt("points_to_price_ratio");
        if (pointsRatio == 0) {
            pointsRatio = defaultPointsRatio;
        }

        redeemPointsView.setText("Redeem : " + pointsRatio * price);

        String storeImageUrl = dataStore.getString("store_image_url");

        loadImage(productImageView, imageUrl);

        if (storeImageUrl != null) {
            loadImage(storeImageView, storeImageUrl);
        }
        // The store is handed to StoreDetails_v2 through its static field, which is set before the
        // activity starts.
        storeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "product image clicked");
                if (storeObject != null) {
                    Intent storeClickIntent = new Intent(context, StoreDetails_v2.class);
                    StoreDetails_v2.store = storeObject;
                    context.startActivity(storeClickIntent);
                }
            }
        });
        // load the store by its id, or by its name when there is no id
        loadStoreImage();
    }

    /**
     * A null URL is skipped. Only spaces are encoded, and Picasso loads the image asynchronously
     * into the view.
     */
    private void loadImage(ImageView view,String url){
        if (url != null) {
            // replacing space with %20 for image loading
            Picasso.with(this)
                    .load(url.replace(" ","%20"))
                    .into(view);
        }

    }

    /**
     * Called from the store query's success callback. It sets storeId and brandId before
     * loadStorePoints, which reads both, so this order must be kept.
     */
    private void bindStore(ParseObject store) {
        storeObject = store;
        String imageUrl = store.getString("store_image_url");

        int ratio = store.getInt("points_to_price_ratio");

        storeId = store.getInt("store_id");
        String name = store.getString("store_name");
        navigator.setTitle(name);
        brandId = store.getString("brand_id");

        // calculating the points to spent for this product
        int price = dataStore.getInt(ProductService.productPriceKey);
        // Uses the same zero fallback as setUpProduct. Example: price 25 with store ratio 4 shows
        // "Redeem : 100".
        int finalRatio = ratio;
        if (ratio == 0) {
            finalRatio = defaultPointsRatio;
        }

        redeemPointsView.setText("Redeem : " + (price * finalRatio));
        // Replaces any image loaded earlier from the product's store_image_url.
        loadImage(storeImageView,imageUrl);

        if (currentUser != null) {
            // load number of points the user has gained from this store
            loadStorePoints();
        }
    }

    /**
     * Writes the adjusted count back into dataStore and shows it. A by of 0 only switches the icon
     * and label, which is how checkLikeStatus uses it. Example: 7 likes with by 1 gives 8.
     */
    private void applyLike(Integer by) {
        likeIcon.setImageResource(R.drawable.ic_favorite_black_48dp);
        likeTextView.setText("unlike");

        Integer likes = dataStore.getInt(ProductService.productLikesKey);
        dataStore.put(ProductService.productLikesKey,  likes + by);
        likesCountView.setText("" + (likes + by));
    }

    /**
     * Called only when currentUser is non-null, since its object id is read below. Only the first
     * matching row is used; with no match the view keeps "Store points : 0".
     */
    private void loadStorePoints() {
        ParseQuery storeQuery;
        storeQuery = ParseQuery.getQuery("SS_Store_User_Points");
        // The brand filter takes priority over the store id filter; both are never applied
        // together.
        if (brandId != null) {
            Log.d("TAG", "points by brand id"+brandId);
            storeQuery.whereEqualTo("brand_id", brandId);
        } else {
            storeQuery.whereEqualTo("store_id", storeId);
            Log.d("TAG", "points by store id" + storeId);
        }

        storeQuery.whereEqualTo("user", currentUser.getObjectId());
        Log.d(logTag, "product is associated with store name");

        // Tries the network first and falls back to cached results when the network fails.
        storeQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        StoreQueries.runQueryFirst(storeQuery, new ResultCallback<String, ParseObject>() {
            @Override
            public String onSuccess(String result, ParseObject dataObject) {
                if (dataObject != null) {
                    int points = dataObject.getInt("points");
                    storePointsView.setText("Store points : " + points);
                }

                return null;
            }

            @Override
            public String onFailure(String errorMessage, ParseObject errorObject, ParseException e) {
                return null;
            }
        }, "ss_points");
    }

    /**
     * Mirrors applyLike and does not stop at zero, so it could show a negative count.
     */
    private void applyUnlike(Integer by) {
        likeIcon.setImageResource(R.drawable.likeb);
        likeTextView.setText("Like");

        Integer likes = dataStore.getInt(ProductService.productLikesKey);
        dataStore.put(ProductService.productLikesKey,  likes - by);
        likesCountView.setText("" + (likes - by));
    }

    /**
     * The existence of a product visit record counts as liked. In that case applyLike(0) changes
     * only the icon and label, not the count. On failure, isLiked keeps its current value.
     */
    private void checkLikeStatus() {
        ProductService service = new ProductService();
        int productId = dataStore.getInt(ProductService.productIdKey);

        service.fetchProductVisit(productId, new ResultCallback<String, ParseObject>() {
            @Override
            public String onSuccess(String result, ParseObject dataObject) {
                if (dataObject != null) {
                    isLiked = true;
                    applyLike(0);
                } else {
                    isLiked = false;
                }
                return null;
            }

            @Override
            public String onFailure(String errorMessage, ParseObject errorObject, ParseException e) {
                return null;
            }
        });
    }

    /**
     * The call runs in the background and its result and error are ignored, so the local count and
     * icon are not rolled back if it fails.
     */
    private void sendLikeRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ProductService.productIdKey, dataStore.getInt(ProductService.productIdKey));
        ParseCloud.callFunctionInBackground("product_like", params, new FunctionCallback<String>() {
            @Override
            public void done(String result, ParseException e) {

            }
        });
    }

    /**
     * Sends the same parameters as sendLikeRequest, and its result is also ignored.
     */
    private void sendDislikeRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ProductService.productIdKey, dataStore.getInt(ProductService.productIdKey));
        ParseCloud.callFunctionInBackground("product_dislike", params, new FunctionCallback<String>() {
            @Override
            public void done(String result, ParseException e) {

            }
        });
    }

    /**
     * Searches by storeId when it is positive, otherwise by the storeName read in onCreate.
     * Failures are only logged, which leaves the product's own values on screen.
     */
    private void loadStoreImage() {
        ParseQuery storeQuery;
        storeQuery = ParseQuery.getQuery("SS_Store");
        if (storeId > 0) {
            storeQuery.whereEqualTo(ProductService.storeIdKey, storeId);
            Log.d(logTag, "product is associated with this store only");
        } else {
            storeQuery.whereEqualTo(ProductService.storeNameKey, storeName);
            Log.d(logTag, "product is associated with store name");
        }

        storeQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        StoreQueries.runQueryFirst(storeQuery, new ResultCallback<String, ParseObject>() {
            @Override
            public String onSuccess(String result, ParseObject dataObject) {
                bindStore(dataObject);
                return null;
            }

            @Override
            public String onFailure(String errorMessage, ParseObject errorObject, ParseException e) {
                Log.e(logTag, "error" + e.getMessage());
                return null;
            }
        }, "getSToreImageByName");
    }

    /**
     * Attached only to the redeem layout, and only for non-offer products. Logged-in users are
     * passed to the redeem helper with the product id.
     */
    @Override
    public void onClick(View v) {
        // called when the user clicks the redeem button

        // this is the product id
        int productId = dataStore.getInt(ProductService.productIdKey);
        if (currentUser != null) {
            redeemManager.selectStore(productId);
        } else {
            Toast.makeText(context, loginPromptMessage, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The order here matters: dataStore is read first, defaultPointsRatio is set, and the views
     * are found before setUpProduct uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details);

        navigator = new BaseActionBarHelper(this);
        storeName = dataStore.getString(ProductService.storeNameKey);

        navigator.setTitle(storeName);

        context = this;

        // getting resource from resource file
        defaultPointsRatio = Integer.parseInt(getString(R.string.points_to_price_ratio));
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        connectivityHelper = new CustomAlert(context);

        redeemDialogBuilder = new AlertDialog.Builder(this);
        redeemDialogBuilder.setTitle("Product Redeem")
                .setCancelable(false)
                .setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        redeemButton = (TextView) findViewById(R.id.redeem_button);
        redeemLayout = (RelativeLayout) findViewById(R.id.redeem_button_main);
        likeButtonLayout = (RelativeLayout) findViewById(R.id.product_like_button);
        likeIcon = (ImageView) findViewById(R.id.like_icon);
        likeTextView = (TextView) findViewById(R.id.like_text);
        productNameView = (TextView) findViewById(R.id.product_name);
        redeemPointsView = (TextView) findViewById(R.id.redeem_points);
        productImageView = (ImageView) findViewById(R.id.product_image);
        likesCountView = (TextView) findViewById(R.id.product_likes);
        descriptionView = (TextView) findViewById(R.id.product_description);
        storeImageView = (ImageView) findViewById(R.id.store_image);
        storePointsView = (TextView) findViewById(R.id.store_points_available);
        // Read once, so logging in or out while this screen is open is not reflected until it is
        // recreated.
        currentUser = ParseUser.getCurrentUser();
        setUpProduct();
    }

    /**
     * The home arrow is sent to the navigator, and the call still falls through to the superclass
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigator.handleBackButton(HomeActivity.class);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
