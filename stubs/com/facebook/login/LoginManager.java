// Stand-in for the Facebook SDK's LoginManager: logs in the account the run sets.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.StandInFacebookAccount;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                JSONObject account = StandInFacebookAccount.accountOf(resultCode, data, callback);
                if (account != null) {
                    AccessToken token = new AccessToken(data.getStringExtra("token"));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(account.optString("first_name"), account.optString("last_name"),
                            account.optString("photo_url")));
                    callback.onSuccess(new LoginResult(token));
                }
                return true;
            }
        });
    }

    /** The login itself is the stand-in account's answer, handed to the registered callback manager. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        StandInFacebookAccount.answer(callbackManager, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
