// Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which can't be had here: the image of a
// post, kept as JPEG bytes so the bitmap may be recycled.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            imageData = out.toByteArray();
        }
    }
}
