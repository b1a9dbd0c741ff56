// Stand-in for the Facebook SDK's ShareDialog: shares as the account the run sets.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandInFacebookAccount;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import org.json.JSONObject;

public class ShareDialog {
    private static final int REQUEST_CODE = 64207;
    private static int posts;

    private final Activity activity;
    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                JSONObject account = StandInFacebookAccount.accountOf(resultCode, data, callback);
                if (account != null) {
                    callback.onSuccess(new Sharer.Result(account.optString("id") + "_" + (++posts)));
                }
                return true;
            }
        });
    }

    public void show(ShareLinkContent content) {
        Log.d("ShareDialog", "sharing " + content + " from " + activity.getClass().getSimpleName());
        StandInFacebookAccount.answer(callbackManager, REQUEST_CODE);
    }
}
