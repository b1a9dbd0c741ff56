/*
 * Hosts the home screen: a navigation drawer with the user's profile header and points totals, a
 * content frame holding the home fragment, and a category filter dialog opened from the floating
 * button. onCreate wires the views, starts loading categories, connects the shared socket store,
 * and builds the drawer items depending on whether a Parse user is logged in. Fetched categories
 * go through populateCategories, which prepends a search row and an All row and binds a
 * CategoryAdapter. A row tap or a search submit hides the dialog and hands a string to itemFilter.
 * The points totals are refreshed each time the user is re-fetched, on resume or when the drawer
 * opens.
 */
package com.welralia.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.welralia.data.CategoryService;
import com.welralia.data.StorePointsService;
import com.welralia.helper.CircleImageView;
import com.welralia.helper.CustomAlert;
import com.welralia.helper.ValueCallback;
import com.welralia.menu.MyProfile;
import com.welralia.menu.SSPoints;
import com.welralia.menu.SS_Points_details;
import com.welralia.menu.Settings;
import com.welralia.menu.TableViewAllPoints;
import com.welralia.socket.SocketManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity {


    private CharSequence title;

    private CircleImageView userAvatar;
    private TextView userNameView;
    private TextView userEmailView;

    private FloatingActionButton fab;

    /**
     * The container of the points totals
     */
    LinearLayout allPointsContainer;

    /**
     * The navigation drawer layout
     */
    private DrawerLayout drawerLayout;
    /**
     * The navigation items
     */
    private ArrayList<DrawerItem> drawerItems;
    /**
     * The navigation drawer adapter
     */
    private DrawerAdapter drawerAdapter;
    /**
     * The navigation items list view
     */
    private ListView drawerList;
    /**
     * The navigation item names
     */
    private String[] navItems;

    /**
     * The listener to change the navigation drawer state
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The navigation item icons
     */
    private TypedArray navIcons;
    /**
     * A reference to the context
     */
    private Context context;
    /**
     * The application's context
     */

    private Context appContext;

    /**
     * The layout that holds the navigation drawer
     */
    private RelativeLayout leftDrawerContainer;
    /**
     * The header image container
     */
    private RelativeLayout headerImageContainer;

    /**
     * Static, so every instance of this activity shares one store. onCreate, onRestart and
     * onResume each call connect on it, and logout calls disconnect.
     */
    public static final SocketManager dataStore = new SocketManager();

    AlertDialog.Builder filterDialogBuilder;
    AlertDialog filterDialog;
    /**
     * Inflated once in onCreate and used as the filter dialog's content; filterListView is looked
     * up inside it.
     */
    View filterView;

    ListView filterListView;
    SearchView searchView;

    public static String TAG = "HomeActivity";

    /**
     * When true, onCreate installs strict mode policies that log disk and network access on the
     * main thread and kill the process on leaked SQLite or closable objects.
     */
    public static boolean strictModeEnabled = false;

    HomeFragment homeFragment;

    /**
     * Holds whatever occupies the content frame. homeFragment is only set when showHomeFragment
     * has to create a new fragment.
     */
    Fragment currentFragment;

    /** Currently logged in user */
    private ParseUser currentUser;
    /** The store points total */
    private TextView storePointsTotalView;
    /** The points total */
    private TextView welraliaPointsView;

    /** The ss points container */
    private RelativeLayout pointsContainer;
    /**
     * Tapping this container opens the table of all points. pointsContainer below opens the points
     * details instead.
     */
    private RelativeLayout tableViewPointsContainer;

    /**
     * Re-fetches the logged-in user from Parse in the background. On success it replaces
     * currentUser and reloads the points totals. A failed fetch is ignored, and with no user
     * nothing happens. Called from onResume and from the toolbar's navigation click before the
     * drawer opens.
     */
    private void fetchCurrentUser() {
        if (currentUser != null) {
            try {
                currentUser.fetchInBackground(new com.parse.GetCallback<ParseObject>() {

                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            currentUser = (ParseUser) object;

                            // Load the store points
                            loadStorePoints();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers the system location settings when neither the GPS provider nor the network provider
     * is enabled. Both flags start false, so a provider whose check throws counts as disabled. If
     * either provider is on, no dialog appears. Only onCreate calls this, so the check runs once
     * per activity creation.
     */
    private void promptLocationSettings() {
        @SuppressWarnings("deprecation")
        final LocationManager manager = (0 == 0) ? ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE)) : null;

        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            final CustomAlert alert = new CustomAlert(context,false);
            AlertDialog.Builder dialog = alert.getBuilder();
            dialog.setPositiveButton(getResources().getString(R.string.open_location_settings),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface paramDialogInterface,
                                            int paramInt) {
                            Intent myIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system screen where location sources are switched on. The
                            // result is not re-checked when the user comes back.
                            context.startActivity(myIntent);

                        }
                    });
            // Cancel only closes the dialog.
            dialog.setNegativeButton(getString(R.string.Cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface paramDialogInterface,
                                            int paramInt) {

                        }
                    });

            alert.ensureDialog();
            alert.setMessage(getResources().getString(R.string.gps_network_not_enabled));
            alert.show();
        }
    }

    /**
     * Default row width until onCreate replaces it with the display width in pixels; each category
     * row is sized to this value.
     */
    public int screenWidth = 700;


    /**
     * Shows the app points stored on the user record at once, for example 120 when ssPoints is
     * 120, or 0 when the field is absent. It then asks StorePointsService for the store points
     * total and writes its string form into the drawer when the callback arrives. It needs a
     * non-null currentUser and both total views, so it only runs after onCreate has found them or
     * after a successful fetch.
     */
    private void loadStorePoints() {
        // Fetch the user's ss points
        Integer welraliaPointsTotal = currentUser.getInt("ssPoints");
        welraliaPointsView.setText("" + welraliaPointsTotal);

        StorePointsService storePoints = new StorePointsService();
        storePoints.fetchStorePoints(new ResultCallback() {

            @Override
            public Object onSuccess(String subject, Object result) {
                return updateStorePointsTotal(subject, result);
            }

            @Override
            public Object onFailure(String subject, Object args, ParseException e) {
                return showError(subject, args, e);
            }

            public String updateStorePointsTotal(String subject, Object result) {
                try {
                    // An exception while writing the total, such as one from a null result, is
                    // printed, and the view keeps its previous text.
                    storePointsTotalView.setText("" + result.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            public String showError(String subject, Object args, ParseException e) {
                // A failed fetch is only printed, and the store total keeps whatever it showed
                // before.
                e.printStackTrace();
                return null;
            }

        });
    }

    /**
     * Adds a HomeFragment only when the content frame is empty. The activity's intent extras, if
     * any, become its arguments, so the fragment sees what the activity was launched with.
     */
    private void showHomeFragment(){
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

        if (currentFragment == null) {

            homeFragment = new HomeFragment();
            currentFragment = homeFragment;
            Bundle homeArgs = getIntent().getExtras();

            if (homeArgs != null){
                currentFragment.setArguments(homeArgs);
            }

            // The flag 1 passed to popBackStack below is the inclusive flag. With a null name it
            // empties the whole back stack before the home fragment replaces the frame's content.
            FragmentManager manager = getSupportFragmentManager();
            // Pop the whole back stack (inclusive)
            manager.popBackStack(null, 1);
            manager.beginTransaction()
                    .replace(R.id.content_frame, currentFragment).commit();

        }
    }

    /**
     * Fetches categories through CategoryService and stores the list in its static categories
     * field before building the filter list. A null list leaves the dialog unchanged, and a
     * failure is ignored. Because the same list object is stored, the search and All rows that
     * populateCategories inserts also appear in CategoryService.categories.
     */
    public void loadCategories() {
        CategoryService fetcher = new CategoryService();
        fetcher.fetchCategories(new ResultCallback<String, List<ParseObject>>() {
            @Override
            public String onSuccess(String from, final List<ParseObject> categories) {

                com.welralia.data.CategoryService.categories = categories;
                if (categories != null) {
                    populateCategories(categories);
                }
                return null;
            }
            @Override
            public String onFailure(String from, List<ParseObject> results, ParseException e) {
                return null;
            }

        });
    }
    /**
     * Wires a toolbar passed in by a caller, and does nothing for a null toolbar. The navigation
     * icon re-fetches the user and opens the drawer, and the inflated search item sends queries to
     * the filter.
     */
    public void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                /**
                 * Handle the toolbar navigation item click
                 */
                @Override
                public void onClick(View view) {
                    fetchCurrentUser();
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
            toolbar.inflateMenu(R.menu.menu_home);

            MenuItem searchItem = toolbar.getMenu().findItem(R.id.search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search clears its text without submitting. Returning false lets
                    // the view finish its default close.
                    searchView.setQuery("", false);
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    Log.d(TAG, "text on change" + s);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // A submitted query hides the filter dialog and reaches itemFilter with the
                    // prefix filter:, so typing shoes sends filter:shoes. A category tap sends the
                    // bare name instead.
                    filterDialog.hide();
                    Log.d(TAG, "text on submit "+s);
                    itemFilter.onValue("filter:"+s);
                    searchView.clearFocus();
                    // Keeps the search field expanded after its focus is cleared.
                    searchView.setIconified(false);



                    return false;
                }
            });

        }
    }

    /**
     * Inserts two made-up Category objects at the head of the fetched list, search at index 0 and
     * All at index 1, so three fetched categories become five rows. The adapter relies on position
     * 0 being the search row. The list is changed in place, so the caller's list must be mutable.
     */
    public void populateCategories(List<ParseObject> categories) {
        Integer index = 0;
        for (ParseObject category : categories) {
            String categoryName = category.getString(CategoryService.categoryNameKey);
            index++;
        }

        ParseObject searchCategory = new ParseObject("Category");
        searchCategory.put(CategoryService.categoryNameKey, "search");
        categories.add(0, searchCategory);

        ParseObject allCategory = new ParseObject("Category");
        allCategory.put(CategoryService.categoryNameKey, "All");
        categories.add(1, allCategory);

        // This local adapter shadows the drawerAdapter field. The filter list uses it both as its
        // adapter and as its click listener.
        CategoryAdapter drawerAdapter = new CategoryAdapter(context, categories);
        filterListView.setAdapter(drawerAdapter);
        filterListView.setOnItemClickListener(drawerAdapter);
    }

    public void refreshCategories() {

        loadCategories();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The policies are installed before super.onCreate, so they cover the rest of startup.
        if (strictModeEnabled){
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());

        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getSupportActionBar().hide();

        context = this;
        appContext = getApplicationContext();
        title = getTitle();

        // Each creation sends one screen view and one Activity/view event with value 1 to the
        // analytics tracker kept by the application class.
        com.google.android.gms.analytics.Tracker mTracker = ((Initapp)this.getApplication()).getTracker();
        mTracker.setScreenName("Image~HomeActivity");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("Activity")
                .setAction("view")
                .setLabel("Home")
                .setValue(1L)
                .build());

        // Advertisement
        BaseActionBarHelper.showAdvertisement(this);

        // The filter dialog is created once and reused. The floating button shows it, a row tap or
        // a search submit hides it, and onStop and onDestroy dismiss it.
        filterDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        filterView = inflater.inflate(R.layout.filter, null);
        filterDialogBuilder.setView(filterView);

        filterDialog = filterDialogBuilder.create();

        userAvatar = (CircleImageView) findViewById(R.id.user_dp_holder);

        Button logoutBtn = (Button)findViewById(R.id.logout);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs in this order: the socket store disconnects, the Facebook and Parse
                // sessions end, then the main activity starts and this one finishes, so back does
                // not return to the home screen.
                dataStore.disconnect();
                com.facebook.login.LoginManager.getInstance().logOut();
                ParseUser.logOut();
                Intent intent = new Intent(context,MainActivity.class);
                context.startActivity(intent);
                try {
                    ((Activity) context).finish();
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
        ImageView settingsBtn = (ImageView)findViewById(R.id.settings);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Settings.class);
                context.startActivity(intent);
            }
        });
        ImageView shareBtn = (ImageView)findViewById(R.id.share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,SSPoints.class);
                context.startActivity(intent);
            }
        });

        userNameView= (TextView) findViewById(R.id.user_name_holder);
        userEmailView= (TextView) findViewById(R.id.user_email_holder);
        headerImageContainer = (RelativeLayout) findViewById(R.id.header_image_container);

        filterListView =  (ListView) filterView.findViewById(R.id.listview);

        DisplayMetrics metrics =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The display width in pixels replaces the default 700; on a 1080 by 1920 screen every
        // category row becomes 1080 pixels wide.
        screenWidth = metrics.widthPixels;

        // Categories load asynchronously. filterListView is looked up above because the success
        // callback binds the adapter to it.
        refreshCategories();
        dataStore.connect();

        // Store point total
        storePointsTotalView = (TextView) findViewById(R.id.ss_store_points_total);

        // Points total
        welraliaPointsView = (TextView) findViewById(R.id.welralia_points);

        tableViewPointsContainer = (RelativeLayout) findViewById(R.id.tableViewPoints);
        // Points container
        pointsContainer = (RelativeLayout) findViewById(R.id.ss_points_container);
        tableViewPointsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TableViewAllPoints.class);
                context.startActivity(intent);

            }
        });
        pointsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SS_Points_details.class);
                context.startActivity(intent);
            }
        });
        // Set up the drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        leftDrawerContainer = (RelativeLayout) findViewById(R.id.left_drawer_container);


        FrameLayout mainContainer = (FrameLayout) findViewById(R.id.content_frame);

        // currentUser decides which drawer is built below. Null gives a single Login item and
        // hides the points. Otherwise seven menu items are added and the points totals are shown.
        currentUser = ParseUser.getCurrentUser();


        navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        allPointsContainer = (LinearLayout)findViewById(R.id.all_points_container);

        drawerItems = new ArrayList<DrawerItem>();
        if (currentUser == null) {
            allPointsContainer.setVisibility(View.GONE);
            String navItemName = "Login";
            // The Login item takes its icon from index 9 of the icon array. getResourceId returns
            // -1 when that entry holds no resource.
            drawerItems.add(new DrawerItem(navItemName, navIcons.getResourceId(9,
                    -1)));
            userEmailView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.GONE);
            userAvatar.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(R.drawable.logo_2_white)
                    .into(userAvatar);
            userAvatar.getLayoutParams().height = 200;
            Picasso.with(this)
                    .load(R.drawable.logo_2_white)
                    .into(userAvatar);

            RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) userAvatar.getLayoutParams();
            linearParams.width = 400;
            linearParams.height = 250;
            userEmailView.setText("info@store.example");


        } else {

            // Upload the email to installation
            try{
                // Attaches the user's email to this device's Parse installation and saves it in
                // the background. A failure is printed and does not stop setup.
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                if (installation != null){
                    installation.put("email", currentUser.getEmail());
                    installation.saveInBackground();
                }
            }catch(Exception e){
                e.printStackTrace();

            }

            userEmailView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
            userAvatar.setVisibility(View.VISIBLE);
            String avatarUrl = currentUser.getString("profilePictureUrl");
            String firstname = currentUser.getString("firstName");
            String lastname = currentUser.getString("lastName");
            String email = currentUser.getEmail();
            userNameView.setText(firstname + " " + lastname);
            userEmailView.setText(email);
            // The avatar URL comes from the user's profilePictureUrl field and is center-cropped
            // to a 120 by 120 square.
            Picasso.with(this)
                    .load(avatarUrl)
                    .resize(120, 120)
            .centerCrop()
                    .into(userAvatar);

            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MyProfile.class);
                    context.startActivity(intent);
                }
            });
            allPointsContainer.setVisibility(View.VISIBLE);

            // Load the store points, in the left drawer
            loadStorePoints();

            // More items are added to the list
            String nameLabel = currentUser.getString("firstName");

            // Names and icons are paired by the same index from 1 to 7, so both arrays need at
            // least eight entries. Index 0 is not used for a logged-in user.
            navItems = getResources().getStringArray(R.array.nav_drawer_items);
            drawerItems.add(new DrawerItem(navItems[1], navIcons.getResourceId(1,
                    -1)));
            drawerItems.add(new DrawerItem(navItems[2], navIcons.getResourceId(2,
                    -1)));
            drawerItems.add(new DrawerItem(navItems[3], navIcons.getResourceId(3,
                    -1)));
            drawerItems.add(new DrawerItem(navItems[4], navIcons.getResourceId(4,
                    -1)));
            drawerItems.add(new DrawerItem(navItems[5], navIcons.getResourceId(5,
                    -1)));
            drawerItems.add(new DrawerItem(navItems[6], navIcons.getResourceId(6,
                    -1)));
            drawerItems.add(new DrawerItem(navItems[7], navIcons.getResourceId(7,
                    -1)));

        }
        // The TypedArray is recycled only after every icon id has been read into drawerItems,
        // because it must not be read afterwards. Any exception in this block starts MainActivity
        // instead.
        try {
            navIcons.recycle();

            // Set up the drawer's list view with items and click listener
            drawerAdapter = new DrawerAdapter(this, drawerItems);
            drawerList.setAdapter(drawerAdapter);
            drawerList.setOnItemClickListener(drawerAdapter);

            // Enable ActionBar app icon to behave as drawerAdapter toggle
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // Only runs on a fresh start. After recreation the fragment manager restores the
            // content frame itself, and showHomeFragment also checks that the frame is empty.
            if (savedInstanceState == null) {
                showHomeFragment();
            }

        } catch (Exception ex) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }

        fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                filterDialog.show();
            }
        });

        // Check if GPS is enabled
        promptLocationSettings();
    }

    /**
     * Set by the first back press and cleared by a handler 3000 ms later. A second press inside
     * that window finishes the activity.
     */
    private Boolean exitPending = false;


    @Override
    public void onBackPressed() {

        if (exitPending) {
            this.finish();
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exitPending = true;
            // For example, presses at 0 s and 2 s exit. Presses at 0 s and 4 s show the toast
            // twice and stay on this screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);

        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false means the activity shows no options menu; the toolbar inflates its own
        // menu in setupToolbar.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The dialog is dismissed when the activity goes away so its window is not left
            // attached. The try keeps a failing dismiss from interrupting teardown.
            if (filterDialog != null){
                filterDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem e) {

        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(e)) {
            return true;
        }
        switch (e.getItemId()) {
            // The settings item is consumed here and does nothing else.
            case R.id.action_settings:
                return true;

        }
        return super.onOptionsItemSelected(e);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        // Connects before super.onRestart. onResume, which follows in the lifecycle, calls connect
        // again.
        dataStore.connect();
        super.onRestart();

    }

    @Override
    protected void onResume() {

        // Initialize the data store
        dataStore.connect();

        // Advertisement errors are printed so they cannot stop the resume.
        try {
            BaseActionBarHelper.showAdvertisement(this);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Load the user


        fetchCurrentUser();

        // super.onResume runs last, after the store is connected and the user fetch has started.
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            if (filterDialog != null){

                filterDialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(CharSequence e) {
        title = e;
        // Sets the title on the framework action bar from getActionBar, not on the support bar
        // that onCreate hides.
        getActionBar().setTitle(title);
    }


    /**
     * Supplies the filter dialog's rows and handles taps on them. Position 0 shows the search
     * layout. Every other position shows the category name and, except for All, the category
     * image. A tap hides the dialog and forwards that row's name to itemFilter.
     */
    public class CategoryAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        private Context context;
        public java.util.List<ParseObject> items;

        public CategoryAdapter(Context context, java.util.List<ParseObject> items) {
            this.context = context;
            this.items = items;
        }

        public void loadImage(ImageView imageView, String url) {
            Picasso.with(context)
                    .load(url)
                    .into(imageView);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // indexOf returns the first index holding an equal object, so the id equals the
            // position unless the list repeats an object.
            return items.indexOf(getItem(i));
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0, the search row, gets type 0; all other positions get type 1.
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int rowType = getItemViewType(position);

            // Row views are recycled, which is why both layouts' visibility is set again on every
            // call below.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.custom_spinner, null);
            }
            RelativeLayout viewContainer = (RelativeLayout) convertView
                    .findViewById(R.id.view_container);
            // Each row is forced to the screenWidth value set in onCreate.
            ViewGroup.LayoutParams params = new ListView.LayoutParams(
                    screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewContainer.setLayoutParams(params);

            LinearLayout viewConta = (LinearLayout) convertView
                    .findViewById(R.id.container);
            LinearLayout searchLayout = (LinearLayout) convertView
                    .findViewById(R.id.search);
            if (position != 0) {
                viewConta.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                ImageView imgview = (ImageView) convertView
                        .findViewById(R.id.imgview);
                TextView textView = (TextView) convertView
                        .findViewById(R.id.textview);


                // No image for the "All" entry
                if (!"All".equals(items.get(position)
                        .getString(CategoryService.categoryNameKey))) {
                    // The image URL is read from the category's image key; the made-up search and
                    // All rows never reach this line.
                    loadImage(imgview,
                            items.get(position)
                                    .getString(CategoryService.categoryImageUrlKey));
                    imgview.setVisibility(View.VISIBLE);
                } else {
                    imgview.setVisibility(View.GONE);
                }

                textView.setText(items.get(position)
                        .getString(CategoryService.categoryNameKey));
            } else {
                viewConta.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);

            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Log.d(TAG,"item clicked inside adapter"+position);
            filterDialog.hide();
            // A tap on All sends All, a tap on the search row sends search, and a category tap
            // sends its name, for example Shoes.
            itemFilter.onValue(items.get(position) .getString(CategoryService.categoryNameKey));
        }


    }
    /**
     * Receives each filter choice as a string: a category name, or filter: followed by the
     * submitted search text.
     */
    ValueCallback itemFilter;

}
