// Stand-in for the Facebook SDK's AppInviteDialog: sends an invite as the account the run sets.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandInFacebookAccount;
import com.facebook.share.model.AppInviteContent;

import java.lang.reflect.Method;

public class AppInviteDialog {
    private static final int REQUEST_CODE = 64213;

    private final Activity activity;

    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    /** Shows the invite in a new dialog; its result comes back to the activity as any other dialog's. */
    public static void show(Activity activity, AppInviteContent content) {
        new AppInviteDialog(activity).show(content);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error");
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Result());
                }
                return true;
            }
        });
    }

    /**
     * As in the SDK, the invite's result comes to the activity's onActivityResult, which hands it to the
     * CallbackManager the callback was registered on.
     */
    private void show(AppInviteContent content) {
        Log.d("AppInviteDialog", "inviting with " + content + " from " + activity.getClass().getSimpleName());
        StandInFacebookAccount.answer(new CallbackManager() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        }, REQUEST_CODE);
    }
}
