// Stand-in for the Facebook SDK's GraphRequest: the /me request, answered for the token's account.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The answer comes on the main thread. */
    public void executeAsync() {
        // Returns nothing here, where the SDK's executeAsync returns a GraphRequestAsyncTask.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                GraphResponse response;
                JSONObject account = accessToken == null ? null : StandInFacebookAccount.accountFor(accessToken.getToken());
                if (account == null) {
                    String message = "An active access token must be used to query information about the current user.";
                    response = new GraphResponse("{\"error\":{\"message\":" + JSONObject.quote(message) + ",\"code\":2500}}",
                            new FacebookRequestError(message));
                } else {
                    try {
                        me = new JSONObject();
                        // These five fields are always filled here; the Graph API returns only id
                        // and name for /me unless a fields parameter asks for more.
                        for (String field : new String[]{"id", "email", "name", "first_name", "last_name"}) {
                            me.put(field, account.opt(field));
                        }
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    response = new GraphResponse(me.toString(), null);
                }
                callback.onCompleted(me, response);
            }
        });
    }
}
