// Stand-in for the Facebook SDK's ShareLinkContent: a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final Uri contentUrl;
    private final Uri imageUrl;
    private final String contentTitle;
    private final String contentDescription;
    private final String placeId;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        placeId = builder.placeId;
    }

    @Override
    public String toString() {
        return "{ShareLinkContent contentUrl:" + contentUrl + " imageUrl:" + imageUrl + " title:" + contentTitle
                + " description:" + contentDescription + " placeId:" + placeId + "}";
    }

    public static final class Builder {
        private Uri contentUrl;
        private Uri imageUrl;
        private String contentTitle;
        private String contentDescription;
        private String placeId;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
