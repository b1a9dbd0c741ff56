// Stand-in for Google Play services' PlusShare: builds the share Intent.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Context context) {
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri == null ? null : uri.toString());
            return this;
        }

        public Intent getIntent() {
            return new Intent(intent);
        }
    }
}
