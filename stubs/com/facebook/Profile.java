// Stand-in for the Facebook SDK's Profile: the logged-in user's profile.
package com.facebook;

import android.net.Uri;

import java.util.Objects;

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

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Sets the current profile and, as the SDK does, tells the ProfileTrackers only when it is another profile. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (!Objects.equals(old, profile)) ProfileTracker.changed(old, profile);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Uri getProfilePictureUri(int width, int height) {
        // Adds width and height to the stored picture URL here, or to an empty one when there is
        // none; the SDK builds a Graph API picture URL from the profile's id.
        return Uri.parse(pictureUrl == null ? "" : pictureUrl).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Profile && Objects.equals(firstName, ((Profile) o).firstName)
                && Objects.equals(lastName, ((Profile) o).lastName) && Objects.equals(pictureUrl, ((Profile) o).pictureUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstName, lastName, pictureUrl);
    }
}
