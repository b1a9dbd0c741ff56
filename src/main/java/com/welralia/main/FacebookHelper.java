/*
 * Drives Facebook login and sharing and links the login to a Parse user. On a successful login,
 * loginCallback calls handleLoginResult, which shows MainActivity.progressDialog and fetches the
 * user's email with a Graph "me" request. registerWithParse then signs up a Parse user, and
 * loginToParse trades the email and Facebook token through a cloud function for a session token
 * before opening HomeActivity. The trackers keep profile and accessToken current, and alertBuilder
 * is reused for every result message. CallbackManager only fires these callbacks when the
 * activity's results are passed to loginManager, which both login and the share dialog register
 * with.
 */
package com.welralia.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.mitazo.EventTracker;
import com.othain.welralia.R;
import com.parse.FunctionCallback;
import com.parse.LogInCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.welralia.helper.CustomAlert;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class FacebookHelper {
    private static String TAG = "FbHelperMethods";

    /**
     * Shared, non-cancelable builder with a single Close button; each outcome overwrites its
     * message just before create().show(), so the dialog always shows the latest message.
     */
    public AlertDialog.Builder alertBuilder;
    private Context context;
    /**
     * Seeded from Profile.getCurrentProfile() and kept current by profileTracker;
     * registerWithParse reads the names and picture from it, so it must be non-null by the time
     * that runs.
     */
    private Profile profile;
    /**
     * Registered with the share dialog in shareLink as well as used for login, so one forwarding
     * of activity results serves both flows.
     */
    public CallbackManager loginManager;
    public FacebookCallback loginCallback;
    ProfileTracker profileTracker;
    AccessTokenTracker accessTokenTracker;
    AccessToken accessToken;
    /**
     * Progress dialog used only by awardShareReward, kept in a field so its cloud callback can
     * dismiss it.
     */
    public Dialog progressDialog;


    public FacebookHelper(Context context) {
        this.context = context;
        this.loginManager = CallbackManager.Factory.create();

        // Success hands off to handleLoginResult; cancel and error only show a message through
        // alertBuilder and leave no progress dialog open.
        this.loginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "loggin cancel");
                alertBuilder.setMessage("Canceled by the user");
                alertBuilder.create().show();
            }

            @Override
            public void onError(FacebookException e) {
                Log.d(TAG, "loggin error " + e.getMessage());
                alertBuilder.setMessage(" " + e.getMessage());
                alertBuilder.create().show();
            }
        };

        // Keeps profile in step with Facebook's current profile, so a profile that loads after
        // construction is seen by registerWithParse.
        this.profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                FacebookHelper.this.profile = currentProfile;
            }
        };

        this.accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                accessToken = currentAccessToken;
            }
        };

        // Starting values for the case where a session already exists before any tracker fires.
        this.accessToken =  AccessToken.getCurrentAccessToken();
        this.profile = Profile.getCurrentProfile();

        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder
                .setTitle("")
                .setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    /**
     * Asks the getUserSessionToken cloud function for a session token matching this email and the
     * current Facebook token, then becomes that Parse user and opens home. It needs accessToken to
     * be non-null. Every path ends by dismissing MainActivity.progressDialog, so handleLoginResult
     * must have shown it first.
     */
    private void loginToParse(final String email) {
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("email", email);
        hashMap.put("accessToken", accessToken.getToken());
        ParseCloud.callFunctionInBackground("getUserSessionToken", hashMap, new FunctionCallback<String>() {
            @Override
            public void done(final String s, ParseException e) {
                if (e == null) {
                    Log.d(TAG, "session tokken is" + s);

                    ParseUser.becomeInBackground(s, new LogInCallback() {
                        @Override
                        public void done(ParseUser user, ParseException e) {
                            if (user != null) {
                                Log.d(TAG, "user is logged in from Parse");
                                openHome();
                            } else {
                                Log.d(TAG, "error logging google plus account from parse " + e.getMessage());
                                e.printStackTrace();
                            }
                            // Dismissed whether or not becoming the user succeeded; only success
                            // navigates away.
                            MainActivity.progressDialog.dismiss();
                        }
                    });
                } else {
                    MainActivity.progressDialog.dismiss();
                    // Code 100 shows the connection message, and any other code shows the generic
                    // one.
                    if (e.getCode() == 100)
                        Toast.makeText(context, "failed to connect to server", Toast.LENGTH_LONG).show();
                    else Toast.makeText(context, "an error occurred!..", Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    /**
     * Blocks the screen with a progress dialog, calls rewardSSPoints with type "fbshare", then
     * reports the returned count; for example, 10 gives "You have earned 10 SSPoints". An error
     * shows the exception message instead.
     */
    private void awardShareReward() {
        progressDialog = ProgressDialog.show(this.context, "", "Please wait ...", true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "fbshare");
        ParseCloud.callFunctionInBackground("rewardSSPoints", params, new FunctionCallback<Integer>() {
            @Override
            public void done(Integer integer, ParseException e) {
                progressDialog.dismiss();
                if (e == null) {
                    Log.d(TAG, "Points earned" + integer);
                    alertBuilder.setMessage("You have earned " + integer + " SSPoints");
                    alertBuilder.create().show();
                } else {
                    Log.d(TAG, "error " + e.getMessage());
                    alertBuilder.setMessage("" + e.getMessage());
                    alertBuilder.create().show();
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * NEW_TASK plus CLEAR_TASK starts HomeActivity in a fresh task and drops the existing back
     * stack. The finish call only works when context is an Activity; otherwise the
     * ClassCastException is logged.
     */
    private void openHome() {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.context.startActivity(intent);
        try {
            ((Activity) this.context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CallbackManager getLoginManager() {
        return this.loginManager;
    }

    /**
     * Opens the "Logging in..." dialog, which stays up until the Parse chain succeeds or fails. It
     * stores the new token so loginToParse sends it, then requests the user's Graph object
     * asynchronously.
     */
    public void handleLoginResult(LoginResult loginResult) {
        MainActivity.progressDialog = ProgressDialog.show(this.context, "", "Logging in...", true);
        Log.d(TAG, "access token from login is" + loginResult.getAccessToken().getToken());
        this.accessToken = loginResult.getAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(this.accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject jsonObject,
                            GraphResponse response) {

                        // On a Graph error the dialog is closed here, because nothing further in
                        // the chain would close it; on success the email is passed to
                        // registerWithParse.
                        if (response.getError() == null) {
                            Log.d(TAG, response.toString());
                            Log.d(TAG, response.getRawResponse());
                            final String email = jsonObject.optString("email");
                            // Get facebook ID
                            String id = jsonObject.optString("id");
                            Log.d(TAG, "email is " + email);
                            try {
                                registerWithParse(email);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            MainActivity.progressDialog.dismiss();
                            Toast.makeText(context, "Facebook login failed please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Opens a Facebook ShareDialog on context, which must be an Activity, with the given value as
     * the content's place id. The result callback is registered on the shared loginManager, and
     * each outcome is reported as a check-in through alertBuilder.
     */
    public void shareLink(final String link) {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setPlaceId(link)
                .build();
        com.facebook.share.widget.ShareDialog dialog = new com.facebook.share.widget.ShareDialog((Activity) this.context);
        dialog.registerCallback(this.loginManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "checkin done");
                alertBuilder.setMessage("Successfully checked in");
                alertBuilder.create().show();
            }

            @Override
            public void onCancel() {
                alertBuilder.setMessage("Check at facebook canceled ");

                alertBuilder.create().show();
                Log.d(TAG, "checkin canceled ");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d(TAG, "checkin error ");
                alertBuilder.setMessage("Oops some error occourred ");
                alertBuilder.create().show();
                e.printStackTrace();
            }
        });
        dialog.show(content);

    }

    /**
     * Builds a new callback on each call; a successful share triggers awardShareReward, while
     * cancel and error only show a message.
     */
    public FacebookCallback getShareCallback() {
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "sharing success" + result.getPostId());
                awardShareReward();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "sharing canceled");
                alertBuilder.setMessage("you canceled sharing");
                alertBuilder.create().show();
            }

            @Override
            public void onError(FacebookException e) {
                Log.d(TAG, "sharing error" + e.getMessage());
                e.printStackTrace();
                alertBuilder.setMessage(" " + e.getMessage());
                alertBuilder.create().show();
            }
        };
    }

    /**
     * Signs up a Parse user whose username and email are both the Facebook email. It uses a random
     * UUID password that is never stored or shown, so later sign-ins go through loginToParse
     * instead. Names, a 100x100 picture URL and the social media type are saved too. Success, and
     * error code 202, both continue to loginToParse; other errors close the dialog with a toast.
     */
    public void registerWithParse (final String email) {
        try {
            String firstName,lastName,url;
            firstName = this.profile.getFirstName();
            lastName = this.profile.getLastName();
            Log.d(TAG,"first name is " + firstName);
            Log.d(TAG,"last Name is" + lastName);
            url = profile.getProfilePictureUri(100, 100).toString();
            ParseUser user = new ParseUser();
            user.setUsername(email);
            user.setPassword(UUID.randomUUID().toString());
            user.put("firstName", firstName);
            user.put("lastName", lastName);
            user.put("socialMediaType", "Facebook");
            user.put("profilePictureUrl", url);
            user.setEmail(email);
            user.signUpInBackground(new SignUpCallback() {

                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Log.d("myapp", "done registration");
                        // Counted only for a fresh sign-up, not for the code-202 path that goes
                        // straight to loginToParse.
                        EventTracker.getInstance().trackCustomEvent(context,"FbSignup");
                        try {
                            Log.d(TAG, ParseUser.getCurrentUser().getEmail());
                        } catch (Exception genieError) {
                            Log.d(TAG, genieError.getMessage());
                        }
                        loginToParse(email);
                    } else {
                        Log.d("myapp", e.getMessage() + e.getCode());
                        // Code 202 is routed to loginToParse like a success instead of being
                        // reported as a failure.
                        if (e.getCode() == 202)
                            loginToParse(email);
                        else {
                            MainActivity.progressDialog.dismiss();
                            if (e.getCode() == 100)
                                Toast.makeText(context, "failed to connect to server", Toast.LENGTH_LONG).show();
                            else Toast.makeText(context, "an error occurred!..", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached by exceptions thrown before the sign-up request is sent, such as a null
            // profile. It closes the progress dialog, logs out of Facebook so the next attempt
            // starts from a clean login, and shows a retry alert.
            MainActivity.progressDialog.dismiss();
            LoginManager.getInstance().logOut();
            e.printStackTrace();
            final CustomAlert alert = new CustomAlert(context, false);
            alert.getBuilder().setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.ensureDialog();
            alert.setMessage("Facebook login failed please try again");
            alert.show();
        }
    }

    /**
     * Returns the same callback instance built in the constructor on every call.
     */
    public FacebookCallback getLoginCallback() {
        return loginCallback;
    }
}
