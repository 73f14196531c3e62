// Stand-in for the Facebook SDK (com.facebook), which can't be had here: a photo share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

    @Override
    public boolean hasContent() {
        for (SharePhoto photo : photos) {
            if (photo.bitmap == null) {
                return false;
            }
        }
        return !photos.isEmpty();
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        /**
         * Returns the builder's own object, unlike the SDK, which builds a new one.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
