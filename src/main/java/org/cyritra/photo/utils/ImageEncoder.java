/*
 * Two stateless helpers for photo files. encode decodes a file down to about MAX_SIDE and returns
 * it as a base64 JPEG data URL. getImageSize reads only the image header and reports its pixel
 * size, shrunk to fit the display.
 */
package org.cyritra.photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

import org.cyritra.bloc.utils.BitmapUtils;

/**
 * Sizes and encodes photos for the SDK's pages.
 */
public class ImageEncoder {

    /** Longest side a photo is encoded at, about. */
    private static final int MAX_SIDE = 1280;

    /**
     * The photo at path as a JPEG data URL ("data:image/jpeg;base64,..."), which a web page can
     * show or upload; null when it is no image.
     */
    public static String encode(String path) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is always re-encoded as JPEG at quality 80 of 100, whatever the source
        // format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the base64 text on one line, as a data URL needs.
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The size of the image behind a file uri, scaled down to fit the screen when larger.
     */
    public static Point getImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so outWidth and outHeight are filled without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The scale is the smaller of the two screen-to-image ratios, capped at 1 so small images
        // are never enlarged. Math.max guards against a zero size. E.g. a 4000x3000 image on a
        // 1080x1920 screen gives min(0.27, 0.64) = 0.27, so the result is 1080x810.
        float scale = Math.min(1f, Math.min((float) dm.widthPixels / Math.max(1, options.outWidth),
                (float) dm.heightPixels / Math.max(1, options.outHeight)));
        return new Point((int) (options.outWidth * scale), (int) (options.outHeight * scale));
    }
}
