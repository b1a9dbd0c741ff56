/*
 * Runs a referral screen that shows the signed-in user's Parse object id as their code and offers
 * Facebook and Google+ sharing from two text views. onCreate binds the views, then
 * setupShareButtons builds the link content, the Facebook share dialog and the shared alert
 * builder. A Google+ share returns through onActivityResult under gplusRequestCode and, on
 * RESULT_OK, asks the rewardSSPoints cloud function for points. Any other result is passed to the
 * Facebook callback manager held by FacebookHelper. Status messages all go through alertBuilder,
 * which is rebuilt after each one is shown.
 */
package com.welralia.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.othain.welralia.R;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.FacebookHelper;
import com.welralia.main.HomeActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Shows the user's referral code and lets them share the app on Facebook and Google+.
 *
 */
public class SS_Points_detailsv2 extends BaseActivity{

	BaseActionBarHelper navigationHelper;
	Context context;
	Context appContext;
	TextView referralCodeView;
	String referralCode;
	/**
	 * Replaced on each rewardPoints call and dismissed by that call's cloud callback.
	 */
	public Dialog progressDialog;
	/**
	 * Created by initAlertBuilder during setupShareButtons and null before that; onActivityResult
	 * and rewardPoints both read it.
	 */
	public AlertDialog.Builder alertBuilder;
	
	TextView fbShareView;
	TextView gplusShareView;
	
	String logTag = "SSPoints";
	FacebookHelper facebookHelper;
	
	String appInviteLink = "https://applink.example/invite";
	String shareLink = "https://short.example/app";
	
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	
	public static String facebookPageUrl = "https://social.example/pages/store";
	public static String logoUrl = "https://files.example/logo-b.png";
	public static String gplusPageUrl = "https://plus.example/posts";
	
	/**
	 * Matched in onActivityResult to separate Google+ results from Facebook ones.
	 */
	public static int gplusRequestCode = 1;
	
	/**
	 * Calls rewardSSPoints with the given type, such as "gplusshare", behind an indeterminate
	 * spinner. It then shows the credited Integer or the error message and rebuilds alertBuilder
	 * for the next message.
	 */
	private void rewardPoints(String type)
	{
		progressDialog = ProgressDialog.show(context, "", "Please wait ...", true);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		ParseCloud.callFunctionInBackground("rewardSSPoints", params, new FunctionCallback<Integer>() {
		   public void done(Integer points, ParseException e) {
		       progressDialog.dismiss();
		       if (e == null) {
			   		
			       Log.d(logTag,"Points earned"+points);
			       
			       alertBuilder.setMessage("You have earned "+points+" SSPoints");
			       alertBuilder.create().show();
			       
			   } else {
			       Log.d(logTag, "error "+e.getMessage());                	   
			       alertBuilder.setMessage("ERROR: "+e.getMessage());
			       alertBuilder.create().show();
				   e.printStackTrace();
			   }
		       initAlertBuilder();
		   }
		});
	}
	   
	/**
	 * Must run after onCreate binds fbShareView and gplusShareView, since it attaches listeners to
	 * both. It also sets context, which initAlertBuilder and the Google+ builder use.
	 */
	public void setupShareButtons()
	{
		facebookHelper = new FacebookHelper(this);
		context = this;
		final ShareLinkContent content = new ShareLinkContent.Builder()
         .setContentTitle("WelraLia")
         .setContentDescription("WELRALIA APP - THE NEXT GENERATION BUYING & SELLING EXPERIENCE")
         .setContentUrl(Uri.parse(facebookPageUrl))
         .setImageUrl(Uri.parse(logoUrl))
         .build();
		
		callbackManager =  CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        
		fbShareView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the share dialog only when link content can be presented; otherwise the
				// tap does nothing.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
				    shareDialog.show(content);
				}				
			}
		});
		// Registered on the helper's CallbackManager, which is the one onActivityResult feeds, so
		// share outcomes reach the helper's share callback.
		shareDialog.registerCallback(facebookHelper.getLoginManager(), facebookHelper.getShareCallback());
	    
	    gplusShareView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent shareIntent = new PlusShare.Builder(context)
			    .setType("text/plain")
			    .setText("WELRALIA APP - THE NEXT GENERATION BUYING & SELLING EXPERIENCE")
			    .setContentUrl(Uri.parse(gplusPageUrl))
			    .getIntent();
				
				// The result returns under gplusRequestCode, and only RESULT_OK earns points.
				startActivityForResult(shareIntent, gplusRequestCode);
			}
		});
	    initAlertBuilder();
	}

	/**
	 * Builds a fresh, blank-titled, non-cancelable builder whose Close button cancels the dialog.
	 */
	public void initAlertBuilder(){
		
		alertBuilder = new AlertDialog.Builder(context);
    	  alertBuilder.setTitle("")
  		.setCancelable(false)
  		.setNegativeButton("Close",
  			new DialogInterface.OnClickListener() {
  			  public void onClick(DialogInterface dialog,int id) {
  				dialog.cancel();
  			  }
  	  });
	}

	/**
	 * Logs the returned extras, then routes the result: Google+ results are handled by result
	 * code, and everything else goes to Facebook.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        Log.d(logTag, "request code "+requestCode);
		Log.d(logTag, "result code "+resultCode);
		// A null data intent makes getExtras throw; the catch skips the logging and routing
		// continues.
		try{
			Bundle bundle = data.getExtras();
			if(bundle != null){
				Set<String> keys = bundle.keySet();
				Iterator<String> it = keys.iterator();
				Log.d(logTag,"Dumping Intent start");
				while (it.hasNext()) {
					String key = it.next();
					Log.d(logTag,"[" + key + "=" + bundle.get(key)+"]");
				}
				Log.d(logTag,"Dumping Intent end"); 
			}
		}
		catch(Exception e)
		{
			Log.d(logTag, "error");
			e.printStackTrace();
		}
		if(requestCode == gplusRequestCode)
		{
			if(resultCode == RESULT_OK)
			{
				Log.d(logTag, "posted on g+");
				rewardPoints("gplusshare");
			}
			else if(resultCode == RESULT_CANCELED)
			{
				Log.d(logTag, "sharing canceled");
				
				alertBuilder.setMessage("you canceled sharing");
				alertBuilder.create().show();
				initAlertBuilder();
			}
			else{
				Log.d(logTag, "sharing error");
				alertBuilder.setMessage("ERROR : Sharing on Gplus please try again");
				alertBuilder.create().show();
				initAlertBuilder();		
			}
		}
		else
		{
			facebookHelper.getLoginManager().onActivityResult(requestCode, resultCode, data);
		}
		
		 
		
	}


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		navigationHelper = new BaseActionBarHelper(this);
		navigationHelper.setTitle("Refer Friends");
		
		setContentView(R.layout.menu_sspoints_detailsv2);
		context = this;
		appContext = getApplicationContext();
		
		referralCodeView = (TextView) findViewById(R.id.refferal_code);
		fbShareView = (TextView) findViewById(R.id.fb_share);
		gplusShareView = (TextView) findViewById(R.id.gplus_share);

		
		// Needs a signed-in Parse user; a null current user makes this line throw.
		referralCode = ParseUser.getCurrentUser().getObjectId();
		referralCodeView.setText(""+referralCode);
		
		// Called last so the share views have already been found.
		setupShareButtons();
	}

	/**
	 * These lifecycle overrides only call through to BaseActivity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}



	/**
	 * Home goes through the navigation helper to HomeActivity, and the superclass result is
	 * returned for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			navigationHelper.handleBackButton(HomeActivity.class);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
