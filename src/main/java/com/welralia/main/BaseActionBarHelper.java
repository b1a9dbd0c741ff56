/*
 * Sets up an AppCompatActivity's support action bar with a custom layout. It offers helpers for
 * the title, its padding, the logo and extra right-side buttons. It also shows a one-time image
 * dialog when CustomParsePushBroadcastReceiver has flagged one as pending. The constructor
 * installs the custom view before looking up titleView, and every other method reads through that
 * same custom view, so the activity's support action bar must already exist when the helper is
 * built. The dialog is skipped only when the activity is a MainActivity.
 */
package com.welralia.main;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.welralia.helper.CustomParsePushBroadcastReceiver;

public class BaseActionBarHelper {
    private String TAG = "baseclass";
    protected AppCompatActivity activity;
    /**
     * Found by id in the activity after the custom layout is installed, so it is null if that
     * layout has no action_bar_title; setTitle checks for that.
     */
    public TextView titleView;

    public BaseActionBarHelper(final AppCompatActivity activity) {
        Log.i(TAG,"base class called");
        this.activity = activity;
        // A transparent icon keeps the home slot and up arrow enabled by DISPLAY_SHOW_HOME without
        // drawing a visible app icon.
        activity.getSupportActionBar().setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        activity.getSupportActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_HOME |
                ActionBar.DISPLAY_SHOW_CUSTOM |
                ActionBar.DISPLAY_HOME_AS_UP);
        // Must come before the findViewById below, since action_bar_title only exists once this
        // custom layout is inflated into the bar.
        activity.getSupportActionBar().setCustomView(R.layout.action_bar);
        activity.getSupportActionBar().setElevation(0);
        titleView = (TextView)activity.findViewById(R.id.action_bar_title);

        if( !(activity instanceof MainActivity))
            showAdvertisement(activity);
    }

    /**
     * Shows the pending ad at most once, because the flag is cleared before the dialog is built. A
     * second call, or an exception while inflating, will not show it again. The banner image loads
     * asynchronously through Picasso from adUrl. The dialog closes either on the close icon or
     * after adAutoCloseSeconds.
     */
    public static void showAdvertisement (Context context) {
        if (CustomParsePushBroadcastReceiver.adPending) {
            CustomParsePushBroadcastReceiver.adPending = false;
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.adv_layout,null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            final ImageView banner = (ImageView)view.findViewById(R.id.banner);
            ImageView closeButton = (ImageView)view.findViewById(R.id.close);
            Picasso.with(context).load(CustomParsePushBroadcastReceiver.adUrl).into(banner);
            final AlertDialog dialog = builder.create();

            // The timer runs on the calling thread's Looper, e.g. adAutoCloseSeconds 5 gives a
            // 5000 ms delay; dismiss is wrapped so any exception it throws at that later time is
            // only logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, CustomParsePushBroadcastReceiver.adAutoCloseSeconds * 1000);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    public View getActionBarView() {
        return activity.getSupportActionBar().getCustomView();
    }

    /**
     * Appends a new Button with the given text and view id to right_container in the custom view;
     * repeated calls stack buttons in call order, and the caller attaches listeners to the
     * returned view.
     */
    public Button addRightButton(String title, int id) {
        LinearLayout rightContainer = (LinearLayout)getActionBarView().findViewById(R.id.right_container);
        Button b = new Button(activity);
        b.setText(title);
        b.setId(id);
        b.setLayoutParams(new AbsListView.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        rightContainer.addView(b);
        return b;
    }

    /**
     * Converts dp to px with rounding: at density 2.0, 12dp gives (int)(24 + 0.5) = 24; at density
     * 1.5, 5dp gives (int)(7.5 + 0.5) = 8. Only the right padding is set, and the other three
     * sides become 0.
     */
    public void setTitlePadding(int paddingDp) {
        float d = activity.getResources().getDisplayMetrics().density;
        int margin = (int)(paddingDp * d + 0.5f);
        titleView.setPadding(0, 0, margin, 0);
    }

    /**
     * Switches the bar from logo mode to title mode by showing the text and then hiding the logo;
     * any exception is logged and swallowed.
     */
    public void setTitle(String title) {
        try {
            if(titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            hideLogo();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false, so every caller falls through to its own default back handling.
     */
    public boolean handleBackButton(Class<?> clazz) {
        // return true if the back button was handled, else return false and let super handle it
        Log.d(TAG,"back button pressed");
        return false;
    }

    /**
     * GONE removes the logo from layout so the title can take its space; it does nothing when
     * there is no custom view or no logo view.
     */
    public void hideLogo() {
        try {
            View tempView = getActionBarView();
            if (tempView != null) {
                ImageView logo = (ImageView) tempView.findViewById(R.id.logo);
                if (logo != null)
                    logo.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
