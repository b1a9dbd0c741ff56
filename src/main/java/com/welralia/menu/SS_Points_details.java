/*
 * Runs a screen that shows the signed-in user's Parse object id as a referral code and turns user
 * actions into calls on Parse cloud functions: redeeming someone else's code, donating points, and
 * claiming a reward after a Google+ share. onCreate binds the views and listeners, then
 * setupShareButtons creates the FacebookHelper and the shared alert builder that the result
 * handlers rely on. A Google+ share comes back through onActivityResult under gplusRequestCode.
 * Every other result is forwarded to the Facebook callback manager so the share and invite
 * callbacks fire. Cloud replies arrive on callbacks that dismiss the shared progressDialog and
 * report through alertBuilder, which is rebuilt after each message.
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
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import com.parse.ParseUser;
import com.welralia.helper.CustomAlert;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.FacebookHelper;
import com.welralia.main.HomeActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Shows the user's referral code and lets them redeem, donate and earn SSPoints by sharing.
 *
 */
public class SS_Points_details extends BaseActivity{

	BaseActionBarHelper navigationHelper;
	/**
	 * Activity context used for dialogs and inflation; appContext below is the application
	 * context, used only for the toasts raised from the donation flow.
	 */
	Context context;
	Context appContext;
	EditText referralInput;
	Button redeemButton;
	/**
	 * Holds the current user's Parse object id, which is displayed as the user's own code and
	 * embedded in the share subject text.
	 */
	String referralCode;
	TextView referralCodeView;
	/**
	 * Shared by rewardPoints and redeemReferral: each call replaces it with a new spinner, and the
	 * cloud callback dismisses whichever dialog the field holds at that moment.
	 */
	public Dialog progressDialog;
	/**
	 * Created by initAlertBuilder and reused for every status message; it stays null until
	 * setupShareButtons runs inside onCreate.
	 */
	public AlertDialog.Builder alertBuilder;
	Button donateButton;
	
	SendButton fbInviteButton;
	Button shareButton;
	Button gplusShareButton;
	String logTag = "SSPoints";
	FacebookHelper facebookHelper;
	
	String appInviteLink = "https://applink.example/invite";
	String shareLink = "https://short.example/app";
	
	public static String facebookPageUrl = "https://social.example/pages/store";
	public static String logoUrl = "https://files.example/logo-b.png";
	public static String gplusPageUrl = "https://plus.example/posts";
	
	/**
	 * Request code for the Google+ share intent; onActivityResult treats any result carrying this
	 * code as a Google+ outcome and forwards all others to Facebook.
	 */
	public static int gplusRequestCode = 1;
	
	/**
	 * Asks the rewardSSPoints cloud function to credit points for an action named by type, such as
	 * "gplusshare" after a Google+ post, while an indeterminate spinner covers the wait. The
	 * callback receives the credited amount as an Integer and reports it, or the exception
	 * message, through alertBuilder.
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
		       // Runs on both branches, so the next message always starts from a freshly
		       // configured builder.
		       initAlertBuilder();
		   }
		});
	}
	   
	/**
	 * Opens the system chooser with a plain-text ACTION_SEND whose body is shareLink and whose
	 * subject carries referralCode, so a user with code abc sends a subject reading "...using my
	 * referral code abc and get 100 bonus points...". The chooser is started without a result
	 * request, so this path never triggers rewardPoints.
	 */
	public void shareApp()
	{
	   Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	   sharingIntent.setType("text/plain");
	   String shareBody = shareLink;
	   sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

	   sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Download WelraLia using my referral code "+ referralCode +" and get 100 bonus points. Tap the link to download");
	   
	   startActivity(Intent.createChooser(sharingIntent, "Share"));
	}
	
	/**
	 * Redeems another user's code by calling rewardSSPoints with type "referral:" plus the code,
	 * so input abc becomes "referral:abc". The parameter shadows the referralCode field, so the
	 * user's own code is not what is sent here. No check happens before the call, so an empty
	 * input still sends "referral:".
	 */
	public void redeemReferral(String referralCode)
	{
		progressDialog = ProgressDialog.show(this, "", "Please wait ...", true);
		
		// Each call builds its own CustomAlert rather than using the shared alertBuilder; its
		// title is set from the outcome below.
		final CustomAlert alert = new CustomAlert(this, false);
		alert.getBuilder().setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        }
	    });
		alert.ensureDialog();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type","referral:"+referralCode);
		ParseCloud.callFunctionInBackground("rewardSSPoints", params, new FunctionCallback<Integer>() {
		   public void done(Integer points, ParseException e) {
		       progressDialog.dismiss();
		       if (e == null) {
			   		
			       Log.d(logTag,"Points earned"+points);
			       
			       alert.setTitle("Redeem Successfull");
			       alert.setMessage("You have earned "+points+" SSPoints");
			       alert.show();
			       
			   } else {
			       Log.d(logTag, "error "+e.getMessage());                	   
			       alert.setTitle("Redeem UnSuccessfull");
			       // Appending an empty string turns a null exception message into the text "null"
			       // instead of passing null.
			       alert.setMessage(e.getMessage()+"");
			       alert.show();
				   e.printStackTrace();
			   }
		   }
		});
	}
	
	/**
	 * Prompts for a point count using the prompts layout and, on OK, sends the raw text to the
	 * donate_points cloud function under "points". No number parsing happens here, so an empty
	 * field sends an empty string. The reply is a message string shown as a long toast; on failure
	 * the exception message is shown prefixed with "Oops". No progress dialog is used, so the
	 * prompt closes before the reply arrives.
	 */
	public void showDonateDialog()
	{
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.prompts, null);
 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
 
		// set prompts.xml to alertdialog builder
		alertDialogBuilder.setView(promptsView);
		
		final EditText input = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
		
		TextView textPrompt = (TextView) promptsView.findViewById(R.id.textView1);
		
		textPrompt.setText("Enter number of points you want to donate");
		
		// Number keyboard with the decimal flag, so a value such as 2.5 can be typed and is sent
		// as text.
		input.setInputType(InputType.TYPE_CLASS_NUMBER |  InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setHint(" ");
		try{
			alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("OK",
			  new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
			    	try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("points", input.getText().toString());
						ParseCloud.callFunctionInBackground("donate_points", params, new FunctionCallback<String>() {
							   public void done(String msg, ParseException e) {
								   
								   if (e == null) {
										// Toasts use the application context because the reply can
										// arrive after the prompt has closed.
										Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(appContext,"Oops "+e.getMessage(),Toast.LENGTH_LONG).show();
									}
								   
							   }
							});
					} catch (Exception e1) {
						Log.e(logTag, "error");
						e1.printStackTrace();
					}
			    }
			  })
			.setNegativeButton("Cancel",
			  new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			    }
			  });
 
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
	 
			// show it
			alertDialog.show();
		}
		catch(Exception e1)
		{
			// Any failure while building or showing the prompt is reported in a toast that lists
			// the message, the cause and the exception text.
			Toast.makeText(appContext,"error"+e1.getMessage()+" cause"+e1.getCause()+" string"+e1.toString(),Toast.LENGTH_LONG).show();
			Log.e(logTag, "error");
			e1.printStackTrace();
		}
	}
	
	/**
	 * Wires the Facebook share button, the invite button and the Google+ button, then creates the
	 * shared alertBuilder. It also assigns context, which initAlertBuilder and the Google+ intent
	 * builder read. It must run before any share result arrives, because onActivityResult uses
	 * both facebookHelper and alertBuilder.
	 */
	public void setupShareButtons()
	{
		facebookHelper = new FacebookHelper(this);
		context = this;
		final ShareLinkContent content = new ShareLinkContent.Builder()
         .setContentUrl(Uri.parse(facebookPageUrl))
         .setImageUrl(Uri.parse(logoUrl))
         .build();	
		
		fbInviteButton = (SendButton) findViewById(R.id.fb_invite);
		com.facebook.share.widget.ShareButton share = (com.facebook.share.widget.ShareButton) findViewById(R.id.fb_share_button);
		share.setShareContent(content);
		// Share results are delivered through the helper's CallbackManager, which onActivityResult
		// feeds for every request code other than gplusRequestCode.
		share.registerCallback(facebookHelper.getLoginManager(), facebookHelper.getShareCallback());
	    fbInviteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendFacebookInvite();
			}
		});
	    
	    gplusShareButton = (Button) findViewById(R.id.gplus_share);
	    
	    gplusShareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent shareIntent = new PlusShare.Builder(context)
			    .setType("text/plain")
			    .setText("WELRALIA APP - THE NEXT GENERATION BUYING & SELLING EXPERIENCE")
			    .setContentUrl(Uri.parse(gplusPageUrl))
			    .getIntent();
				
				// The outcome returns to onActivityResult under gplusRequestCode, where RESULT_OK
				// leads to rewardPoints("gplusshare").
				startActivityForResult(shareIntent, gplusRequestCode);
			}
		});
	    initAlertBuilder();
	}

	/**
	 * Replaces alertBuilder with a blank-titled, non-cancelable builder whose only button is
	 * Close. Callers set the message, show the dialog, then call this again.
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
	 * Shows the app invite only when AppInviteDialog.canShow() is true; otherwise the click does
	 * nothing and no message appears. Each outcome callback shows a message through alertBuilder
	 * and then rebuilds it.
	 */
	public void sendFacebookInvite() {
		if (AppInviteDialog.canShow()) {
            CallbackManager callbackManager = facebookHelper.getLoginManager();
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appInviteLink)
                    .setPreviewImageUrl(logoUrl)
                    .build();

            AppInviteDialog appInviteDialog = new AppInviteDialog(this);
            appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            	
				@Override
				public void onCancel() {
					Log.d(logTag, "sharing canceled");
					
					alertBuilder.setMessage("you canceled sharing");
					alertBuilder.create().show();
					initAlertBuilder();
				}

				@Override
				public void onError(FacebookException error) {
					Log.d(logTag, "sharing error");
					error.printStackTrace();
					alertBuilder.setMessage("Facebook invite failed please try again");
					alertBuilder.create().show();
					initAlertBuilder();
					
				}

				@Override
				public void onSuccess(AppInviteDialog.Result result) {
					Log.d(logTag, "sharing canceled");
					
					alertBuilder.setMessage("Invite sent successfully");
					alertBuilder.create().show();
					initAlertBuilder();
				}

				
			});
            AppInviteDialog.show(this, content);
        }
	}


	/**
	 * Logs every extra of the returned intent, then routes the result. For gplusRequestCode,
	 * RESULT_OK maps to a points reward, RESULT_CANCELED to a cancel notice and any other result
	 * code to an error notice. All other request codes go to the Facebook callback manager.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        Log.d(logTag, "request code "+requestCode);
		Log.d(logTag, "result code "+resultCode);
		// A null data intent makes getExtras throw; the catch absorbs this so the routing below
		// still runs.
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
		navigationHelper.setTitle("SS Points");

		
		setContentView(R.layout.menu_sspoints_details);
		context = this;
		appContext = getApplicationContext();
		
		referralInput =(EditText) findViewById(R.id.referal);
		redeemButton = (Button) findViewById(R.id.redeem_button);
		shareButton = (Button) findViewById(R.id.share);
		referralCodeView = (TextView) findViewById(R.id.refferal_code);
		donateButton =(Button) findViewById(R.id.donate_button);
		
		donateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDonateDialog();
			}
		});

		
		// Requires a signed-in Parse user; with none, getCurrentUser yields null and this line
		// throws.
		referralCode = ParseUser.getCurrentUser().getObjectId();
		referralCodeView.setText(""+referralCode);
		
		redeemButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the typed code and then clears the field immediately, before the cloud
				// reply, so a failed redeem also leaves the input empty.
				String referralCode = referralInput.getText().toString();
				redeemReferral(referralCode);
				
				// resetting text
				referralInput.setText("");
				
			}
		});
				
		// Creates facebookHelper and alertBuilder, both of which onActivityResult and the reward
		// path depend on.
		setupShareButtons();
		
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareApp();				
			}
		});
		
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
	 * Home delegates to the navigation helper with HomeActivity as the target; every item,
	 * including home, still returns the superclass result.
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
