/*
 * Drives a Google sign-in through the Play services client and turns it into a Parse session.
 * signIn connects the client. A connection failure that has a resolution opens the platform's
 * resolution UI under request code 10, which the host activity must pass back through
 * onActivityResult. Once connected, two chains run at once: the profile is read and a Parse user
 * is signed up, and an OAuth token is fetched in the background. loginWithParse needs both, so
 * whichever chain finishes second triggers the getUserSessionToken call. Progress is shown through
 * the static MainActivity.progressDialog, which must already exist, because it is dereferenced
 * throughout.
 */
package com.welralia.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.parse.LogInCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class GooglePlusLogin implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Holds the last failure passed to onConnectionFailed. It stays null until then, and
	 * resolveConnectionError relies on that to fall back to a plain connect.
	 */
	private ConnectionResult connectionResult;
	/**
	 * Set by signIn, and cleared on connect or when the user declines a resolution.
	 * onConnectionFailed opens a resolution only while it is true.
	 */
	private boolean signInRequested;
	/**
	 * True while the resolution UI is open, so a failure reported in the meantime does not open a
	 * second one.
	 */
	private boolean resolvingError;
	private com.google.android.gms.common.api.GoogleApiClient apiClient;
	private Activity activity;
	/**
	 * accessToken is filled by onAccessToken. pendingEmail holds the email of a login request that
	 * arrived before the token.
	 */
	private String accessToken, pendingEmail;

	public GooglePlusLogin(Activity activity2) {
		activity = activity2;
		apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(com.google.android.gms.plus.Plus.API)
				.addScope(com.google.android.gms.plus.Plus.SCOPE_PLUS_LOGIN).build();
	}

	/**
	 * Needs both the token and the email. Without a token it keeps the email for onAccessToken and
	 * returns. With both, getUserSessionToken returns a session token, becomeInBackground makes
	 * that user current, and success moves on to the home screen.
	 */
	private void loginWithParse(final String email, final String password) {
		if (accessToken == null) {
			pendingEmail = email; // onAccessToken logs in once the token has come
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("accessToken", accessToken);
		ParseCloud.callFunctionInBackground("getUserSessionToken",
				params, new com.parse.FunctionCallback<String>()

				{
					public void done(String resultstring, ParseException e) {
						if (e == null) {
							Log.d("google plus", "session tokken received");

							ParseUser.becomeInBackground(resultstring, new LogInCallback() {

								@Override
								public void done(ParseUser user, ParseException e) {
									if (user != null) {
										Log.d("google plus", "user is logged in from Parse");
										goToHome();
									} else {
										Log.d("google plus", "error logging google plus account from parse " + e.getMessage());
										e.printStackTrace();
									}
									MainActivity.progressDialog.dismiss();
								}
							});
						} else {
							MainActivity.progressDialog.dismiss();
							// Code 100 gets a connection message, and any other code gets a
							// generic one.
							if (e.getCode() == 100)
								Toast.makeText(activity, "failed to connect to server", Toast.LENGTH_LONG).show();
							else
								Toast.makeText(activity, "an error occurred!..", Toast.LENGTH_LONG).show();
						}
					}

				});
	}

	/**
	 * Splits the display name at the first run of whitespace. "First Middle Last" gives firstName
	 * "First" and lastName "Middle Last". A single word makes temp[1] throw, which is caught, so
	 * firstName keeps the word and lastName stays "".
	 */
	private void registerParseUser(String name, final String email, String imageUrl) {
		String firstname = name, lastname = "";
		String[] temp = name.split("\\s+", 2);
		try {
			firstname = temp[0];
			lastname = temp[1];
		} catch (Exception ex) {
			Log.d("google plus", "error at 220 " + ex.getStackTrace());
		}
		final ParseUser user = new ParseUser();
		user.setUsername(email);
		// The password is a random UUID that is stored nowhere, so logins go through the session
		// token in loginWithParse.
		user.setPassword(UUID.randomUUID().toString());
		user.put("firstName", firstname);
		user.put("lastName", lastname);
		user.put("socialMediaType", "Google Plus");
		user.put("profilePictureUrl", imageUrl);
		user.setEmail(email);
		user.signUpInBackground(new SignUpCallback() {

			@Override
			public void done(ParseException e) {
				if (e == null) {
					com.mitazo.EventTracker.getInstance().trackCustomEvent(activity, "GplusSignup");
					Log.d("myapp", "done registration");
					try {
						Log.d("google plus", ParseUser.getCurrentUser().getEmail());
					} catch (Exception ex) {
						Log.d("google plus", ex.getMessage());
					}
					loginWithParse(email, "");
				} else {
					Log.d("myapp", e.getMessage() + e.getCode());
					// A 202 error is treated like success and goes on to log in with the same
					// email. Any other error ends the attempt.
					if (e.getCode() == 202) {
						loginWithParse(email, "");
					} else {
						MainActivity.progressDialog.dismiss();

						if (e.getCode() == 100)
							Toast.makeText(activity, "failed to connect to server", Toast.LENGTH_LONG).show();
						else
							Toast.makeText(activity, "an error occurred!..", Toast.LENGTH_LONG).show();

					}
				}

			}
		});

	}

	// Fetches an OAuth access token once the user has signed in.
	private void handleSignInState(boolean signedIn) {
		Log.d("google plus", signedIn + " google signed in");
		if (signedIn) {
			fetchAccessToken();

		}
	}

	/**
	 * Opens the resolution held in connectionResult with request code 10, or reconnects if sending
	 * the intent fails. Before any failure has been reported, connectionResult is null, so the
	 * call lands in the outer catch, which connects if the client is not already connected. That
	 * is how signIn starts the first connection.
	 */
	private void resolveConnectionError() {
		try {
			if (connectionResult.hasResolution()) {
				try {

					resolvingError = true;
					connectionResult.startResolutionForResult(activity, 10);
				} catch (IntentSender.SendIntentException e) {
					resolvingError = false;
					apiClient.connect();
				}

			}
		} catch (Exception ex) {
			// connectionResult may not be set yet
			if (!apiClient.isConnected()) {
				resolvingError = false;
				apiClient.connect();
			}
		}
	}

	private void goToHome() {

		hideProgress();
		Intent intent = new Intent(activity, HomeActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the back stack, so back from home does not
		// reopen the login screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		try {
			activity.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void loadGoogleProfile() {

		try {

			if (com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(apiClient) != null) {

				com.google.android.gms.plus.model.people.Person currentPerson = com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(apiClient);

				String personName = currentPerson.getDisplayName();
				String personPhotoUrl = currentPerson.getImage().getUrl();
				String personGooglePlusProfile = currentPerson.getUrl();
				String email = com.google.android.gms.plus.Plus.AccountApi.getAccountName(apiClient);

				Log.e("google plus", "Name: " + personName + ", plusProfile: " + personGooglePlusProfile + ", email: " + email + ", Image: " + personPhotoUrl);

				// Drops the last two characters of the photo URL and appends "400", so "...?sz=50"
				// becomes "...?sz=400".
				personPhotoUrl = personPhotoUrl.substring(0, personPhotoUrl.length() - 2) + "400";
				registerParseUser(personName, email, personPhotoUrl);

			} else {
				hideProgress();
				Toast.makeText(activity, "Person information is null", Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			// Any exception in the profile read, such as a person without an image, hides progress
			// and shows a generic error.
			ex.printStackTrace();
			hideProgress();
			Toast.makeText(activity, "an error occurred!..", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches an OAuth access token for the signed-in account in the background.
	 */
	private void fetchAccessToken() {
		// The task's own accessToken field shadows the outer one. doInBackground fills it, and
		// onPostExecute hands it to onAccessToken on the main thread. An IOException or a
		// recoverable auth error leaves it null, which onAccessToken reports as an error. Any
		// other exception is rethrown from the background thread.
		AsyncTask task = new AsyncTask() {
			String accessToken = null;

			@Override
			protected Object doInBackground(Object... params) {
				try {
					String scopes = "oauth2:https://www.googleapis.com/auth/plus.login";
					accessToken = com.google.android.gms.auth.GoogleAuthUtil.getToken(activity, com.google.android.gms.plus.Plus.AccountApi.getAccountName(apiClient), scopes);
					Log.d("google plus", "accesstoken is ");
				} catch (IOException transientEx) {
					return null;
				} catch (com.google.android.gms.auth.UserRecoverableAuthException authEx) {
					accessToken = null;
				} catch (com.google.android.gms.auth.GoogleAuthException authEx) {
				} catch (Exception e) {

					throw new RuntimeException(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				onAccessToken(accessToken);

			}
		};
		task.execute((Void) null);
	}

	/**
	 * Stores the token for loginWithParse. If the profile chain has already parked an email, this
	 * call finishes the login. If the token comes first, loginWithParse later finds it set. A null
	 * token ends the attempt with an error toast.
	 */
	void onAccessToken(String accessToken) {
		this.accessToken = accessToken;
		if (accessToken == null) {
			hideProgress();
			Toast.makeText(activity, "an error occurred!..", Toast.LENGTH_LONG).show();
		} else if (pendingEmail != null) {
			loginWithParse(pendingEmail, "");
		}
	}

	protected void disconnect() {
		apiClient.disconnect();

	}

	protected void ensureConnected() {

		if (apiClient.isConnected()) {

		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {

		apiClient.connect();
		handleSignInState(false);

	}

	/**
	 * Handles only request code 10, the code used by resolveConnectionError. mySignInResult is the
	 * response code the caller counts as success. Any other response clears signInRequested, so a
	 * later failure does not reopen the resolution. In both cases the client reconnects unless it
	 * is already connecting.
	 */
	protected void onActivityResult(int requestCode, int responseCode, Intent intent, int mySignInResult) {

		if (requestCode == 10) {

			showProgress();
			if (responseCode != mySignInResult) {
				signInRequested = false;
			}
			resolvingError = false;
			if (!apiClient.isConnecting()) {
				apiClient.connect();
			}

		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		signInRequested = false;
		// Starts both chains: first the profile read and sign-up, then the token fetch. Their
		// results meet in loginWithParse.
		loadGoogleProfile();
		handleSignInState(true);

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("google plus", "onconnectionfailed called");
		MainActivity.progressDialog.dismiss();

		if (!result.hasResolution()) {

			com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, 0).show();
			return;
		}
		// A failure that arrives while a resolution is already open only dismisses progress.
		// Otherwise the result is kept, and its resolution opens if the user asked to sign in.
		if (resolvingError) {

			MainActivity.progressDialog.dismiss();
		} else {
			connectionResult = result;
			if (signInRequested) {
				resolveConnectionError();
				Log.d("google plus", "trying again");
			}
		}

	}

	public void showProgress() {
		// Replaces the static dialog only when none is showing, so repeated calls do not stack
		// dialogs.
		if (!MainActivity.progressDialog.isShowing()) {
			MainActivity.progressDialog = ProgressDialog.show(activity, "", "Logging in...", true);
		}
	}

	public void hideProgress() {
		if (MainActivity.progressDialog.isShowing())
			MainActivity.progressDialog.dismiss();
	}

	public void signIn() {

		showProgress();
		// Skipped while the client is already connecting, so a second tap does not start another
		// attempt. Progress is shown in either case.
		if (!apiClient.isConnecting()) {
			signInRequested = true;
			resolveConnectionError();
		}
	}
}
