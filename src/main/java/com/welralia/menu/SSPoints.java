/*
 * Offers a share screen with three options: sharing a link through a Facebook share button,
 * sending a Facebook app invite, and posting text to Google+ for points. onCreate initialises the
 * Facebook SDK, builds the share content, wires the buttons and prepares one alert builder for all
 * messages. The Google+ share starts with startActivityForResult under REQUEST_CODE_GPLUS.
 * onActivityResult logs the returned extras and, when the result is OK, calls awardGplusPoints,
 * which asks the rewardSSPoints cloud function for points and reports the count or the error.
 * Results under any other request code go to the Facebook helper's login manager so that the share
 * callback receives them.
 */
package com.welralia.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.SendButton;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.plus.PlusShare;
import com.othain.welralia.R;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.FacebookHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SSPoints extends BaseActivity {

    /**
     * This code lets onActivityResult tell the Google+ share result apart from results that belong
     * to the Facebook helper.
     */
    public static int REQUEST_CODE_GPLUS = 1;
    public static String FB_PAGE_URL = "https://social.example/pages/store";
    /**
     * The logo URL from SS_Points_details serves as the preview image for both the link share and
     * the app invite.
     */
    public static String APP_LINK_URL = SS_Points_details.logoUrl;
    public static String GPLUS_URL = "https://plus.example/posts";

    Context context;
    FacebookHelper facebookCallbacks;
    public Dialog progressDialog;
    public AlertDialog.Builder alertBuilder;
    String TAG = "SSPoints";
    SendButton inviteButton;

    String inviteLink = "https://applink.example/invite";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK is initialised before super.onCreate and setContentView, so it is ready before
        // the layout with the Facebook share and send buttons is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);

		BaseActionBarHelper actionBarHelper = new BaseActionBarHelper(this);
		actionBarHelper.setTitle("Share");

		setContentView(R.layout.menu_sspoint);

        facebookCallbacks = new FacebookHelper(this);

        context = this;
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(FB_PAGE_URL))
                .setImageUrl(Uri.parse(APP_LINK_URL))
                .build();

        inviteButton = (SendButton) findViewById(R.id.fb_invite);
        ShareButton shareButton = (ShareButton) findViewById(R.id.fb_share_button);
        shareButton.setShareContent(shareLinkContent);
        // Share outcomes reach the helper's share callback only because onActivityResult forwards
        // requests that do not use REQUEST_CODE_GPLUS to this same login manager.
        shareButton.registerCallback(facebookCallbacks.getLoginManager(), facebookCallbacks.getShareCallback());

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteFriends();
            }
        });

        final TextView googlePlus = (TextView) findViewById(R.id.share_button);

        googlePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new PlusShare.Builder(context)
                        .setType("text/plain")
                        .setText("WELRALIA APP - THE NEXT GENERATION BUYING & SELLING EXPERIENCE")
                        .setContentUrl(Uri.parse(GPLUS_URL))
                        .getIntent();

                startActivityForResult(shareIntent, REQUEST_CODE_GPLUS);
            }
        });

        // A single builder is reused for every message: each caller sets a new message and then
        // creates a fresh dialog from it. Because the dialog cannot be cancelled, only the Close
        // button dismisses it.
        alertBuilder = new AlertDialog.Builder(context);

        alertBuilder
                .setTitle("")
                .setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
    }

    private void awardGplusPoints() {
        // The spinner is kept in a field so the cloud callback can dismiss it when the call
        // completes.
        progressDialog = ProgressDialog.show(context, "", "Please wait ...", true);
        HashMap<String, String> params = new HashMap<String, String>();
        // The type parameter tells the cloud function which action earns the points.
        params.put("type", "gplusshare");

        // gplus ss point query
        ParseCloud.callFunctionInBackground("rewardSSPoints", params, new FunctionCallback() {
            // Dismisses the spinner first, then shows either the number of points earned or the
            // error message through the shared alert builder.
            public void onPointsResult(final Integer points, ParseException e) {
                progressDialog.dismiss();
                if (e == null) {
                    Log.d(TAG, "Points earned" + points);
                    alertBuilder.setMessage("You have earned " + points + " SSPoints");
                    alertBuilder.create().show();


                }
                else {
                    Log.d(TAG, "error " + e.getMessage());
                    alertBuilder.setMessage("ERROR: " + e.getMessage() );
                    alertBuilder.create().show();
                    e.printStackTrace();
                }
            }

			@Override
			public void done(Object obj, ParseException e) {
                // The cloud function's result is cast to Integer and passed on with the exception,
                // so both the success and the failure outcome go through onPointsResult.
                onPointsResult((Integer) obj, e);
			}
        });
    }

    public void inviteFriends() {
        // When the invite dialog cannot be shown, the click does nothing and gives no feedback.
        if(AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(inviteLink)
                    .setPreviewImageUrl(APP_LINK_URL)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "request code " + requestCode);
        Log.d(TAG, "result code " + resultCode);
        // Any exception while reading the extras, including one raised when data is null, is
        // caught and logged, and the request handling below still runs.
        try {
            Bundle extras = data.getExtras();
            if(extras != null) {
                Set<String> keys = extras.keySet();
                Iterator<String> iterator = keys.iterator();
                Log.d(TAG, "Dumping Intent start");
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Log.d(TAG, "[" + key + "=" + extras.get(key) + "]");
                }
                Log.d(TAG, "Dumping Intent end");
            }
        }
        catch (Exception e) {
            Log.d(TAG, "error");
            e.printStackTrace();
        }

        // Only RESULT_OK awards points. A cancel and any other result code each show their own
        // message and make no cloud call.
        if (requestCode == REQUEST_CODE_GPLUS) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "posted on g+");
                awardGplusPoints();
            }
            else if(resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "sharing canceled");
                alertBuilder.setMessage("you canceled sharing");
                alertBuilder.create().show();
            }
            else{
                Log.d(TAG, "sharing error");
                alertBuilder.setMessage("ERROR : Sharing on Gplus please try again");
                alertBuilder.create().show();
            }
        }
        else {
            // Passing the result on lets the Facebook share flow finish and invoke the callback
            // registered on shareButton.
            facebookCallbacks.getLoginManager().onActivityResult(requestCode, resultCode, data);
        }
    }
}
