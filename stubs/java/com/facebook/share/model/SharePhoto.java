// Stand-in for the Facebook SDK (com.facebook), which can't be had here: one photo.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    Bitmap bitmap;

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        /**
         * Gives the builder's own photo, not a new one as the SDK does.
         */
        public SharePhoto build() {
            return photo;
        }
    }
}
