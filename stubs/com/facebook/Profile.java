// Stand-in for the Facebook SDK's Profile (getFirstName/getLastName renamed c()/d()): the logged-in user's profile.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current;

    private final String firstName;
    private final String lastName;
    private final String pictureUrl;

    public Profile(String firstName, String lastName, String pictureUrl) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.pictureUrl = pictureUrl;
    }

    /** Sets the current profile and tells the ProfileTrackers. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        ProfileTracker.changed(old, profile);
    }

    /** getFirstName */
    public String c() {
        return firstName;
    }

    /** getLastName */
    public String d() {
        return lastName;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(pictureUrl == null ? "" : pictureUrl).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
