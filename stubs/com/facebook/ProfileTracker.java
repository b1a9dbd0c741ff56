// Stand-in for the Facebook SDK's ProfileTracker: told when the current profile changes.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> trackers = new CopyOnWriteArrayList<>();

    public ProfileTracker() {
        // Every tracker stays registered for good; the SDK's ProfileTracker has stopTracking to
        // end that.
        trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    static void changed(Profile oldProfile, Profile newProfile) {
        for (ProfileTracker tracker : trackers) tracker.onCurrentProfileChanged(oldProfile, newProfile);
    }
}
