// Stand-in for Google Play services' Plus Person (renamed plus.a.a.a_2; getDisplayName/getImage/getUrl renamed e()/f()/g()).
package com.google.android.gms.plus.a.a;

import android.net.Uri;

public class a_2 {
    private final String id;
    private final String displayName;
    private final String photoUrl;

    public a_2(String id, String displayName, String photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /** getDisplayName */
    public String e() {
        return displayName;
    }

    /** getImage: the photo at 50 px (?sz=50), as Plus gives it. */
    public Image f() {
        return new Image(Uri.parse(photoUrl == null ? "" : photoUrl).buildUpon()
                .appendQueryParameter("sz", "50").build().toString());
    }

    /** getUrl: the profile page. */
    public String g() {
        return "https://plus.google.com/" + id;
    }

    /** Person.Image (getUrl renamed e()). */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        /** getUrl */
        public String e() {
            return url;
        }
    }
}
