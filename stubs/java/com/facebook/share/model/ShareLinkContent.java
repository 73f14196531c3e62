// Stand-in for the Facebook SDK (com.facebook), which can't be had here: a link share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private String title;
    private String description;
    private Uri contentUrl;
    private Uri imageUrl;

    @Override
    public boolean hasContent() {
        return contentUrl != null && contentUrl.toString().length() > 0;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            content.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            content.contentUrl = url;
            return this;
        }

        public Builder setImageUrl(Uri url) {
            content.imageUrl = url;
            return this;
        }

        /**
         * Returns the builder's own object, so later setters still change it; the SDK builds a new
         * one.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
