package org.cyritra.photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.cyritra.bloc.utils.BitmapUtils;

/**
 * Loads image files into views off the main thread.
 */
public class ImageLoader {

    /**
     * Decodes the file behind uri at about width x height and shows it in view, unless the view
     * was given another image meanwhile (a recycled row).
     */
    public static void load(Context context, final int width, final int height, final ImageView view, final Uri uri) {
        view.setTag(uri);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(uri.getPath(), width, height);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && uri.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
