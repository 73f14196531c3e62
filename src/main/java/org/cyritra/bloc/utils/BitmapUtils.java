package org.cyritra.bloc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers of the SDK.
 */
public class BitmapUtils {

    /**
     * Decodes the image file at path, halving its size while it stays at least reqWidth x
     * reqHeight: a 4000 x 3000 photo asked for 256 x 256 decodes at 500 x 375. Null when the file
     * is no image.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight
                && reqWidth > 0 && reqHeight > 0) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
