/*
 * Shrinks images for sharing and display. One helper lowers JPEG quality until the bytes fit a
 * size limit. The others read an image's bounds first, then decode it at a power-of-two sample
 * size fitted to a target size or to the screen.
 */
package org.cyritra.bloc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for the images the SDK shares and shows.
 */
public class BitmapUtils {

    /**
     * The bitmap as JPEG bytes of at most limitKb kilobytes: the quality is lowered step by step
     * until the bytes fit, down to 10.
     */
    public static byte[] compressToLimit(Bitmap bitmap, int limitKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // E.g. a limit of 100 allows 102,400 bytes. Quality runs 100, 90 and so on, with at most
        // ten encodings, and a result still over the limit at 10 is returned as it is.
        while (out.size() > limitKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * The image file decoded at the largest power-of-two reduction that still covers the screen,
     * or null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(Context context, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The target is the screen in its current orientation, so rotating the device can change
        // the sample size.
        return decodeSampledBitmap(path, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Decodes the image file at path, halving its size while it stays at least reqWidth x
     * reqHeight: a 4000 x 3000 photo asked for 256 x 256 decodes at 500 x 375. Null when the file
     * is no image.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height. For an unreadable file they stay -1,
        // so the loop doesn't run and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The loop tests the next doubling, e.g. for 4000 x 3000 to 256 x 256 a sample of 16 would
        // give 250, below 256, so 8 is kept; a zero or negative target keeps 1.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight
                && reqWidth > 0 && reqHeight > 0) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
