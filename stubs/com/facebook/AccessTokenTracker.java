// Stand-in for the Facebook SDK's AccessTokenTracker: told when the current access token changes.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new CopyOnWriteArrayList<>();

    public AccessTokenTracker() {
        // Every tracker stays registered for good; the SDK's AccessTokenTracker has stopTracking
        // to end that.
        trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void changed(AccessToken oldToken, AccessToken newToken) {
        for (AccessTokenTracker tracker : trackers) tracker.onCurrentAccessTokenChanged(oldToken, newToken);
    }
}
