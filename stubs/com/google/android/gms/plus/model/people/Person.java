// Stand-in for Google Play services' Plus Person.
package com.google.android.gms.plus.model.people;

import android.net.Uri;

/**
 * Play services' Person and its Image are interfaces; here they are classes.
 */
public class Person {
    private final String id;
    private final String displayName;
    private final String photoUrl;

    public Person(String id, String displayName, String photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The photo at 50 px (?sz=50), as Plus gives it. */
    public Image getImage() {
        return new Image(Uri.parse(photoUrl == null ? "" : photoUrl).buildUpon()
                .appendQueryParameter("sz", "50").build().toString());
    }

    /** The profile page. */
    public String getUrl() {
        return "https://plus.google.com/" + id;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
