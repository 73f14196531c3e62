/*
 * Runs MediaStore queries and bitmap decodes on the shared AsyncTask thread pool. Results go back
 * to the main thread either by posting to the target view or by a message to the caller's Handler.
 * Both scans go through queryImages, which lists every image path newest first, and then group or
 * filter those paths by parent directory. No state is kept between calls. The only coordination is
 * the tag on each view, which decides whether a finished decode is still wanted.
 */
package org.cyritra.photo.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cyritra.bloc.utils.BitmapUtils;
import org.cyritra.photo.bean.PhotoBean;

/**
 * Loads image files into views off the main thread, and finds the device's photos through
 * MediaStore for the picker's rows.
 */
public class ImageLoader {

    /**
     * Decodes the file behind uri at about width x height and shows it in view, unless the view
     * was given another image meanwhile (a recycled row).
     */
    public static void load(Context context, final int width, final int height, final ImageView view, final Uri uri) {
        // The tag records the latest uri asked for this view. It is set before the work starts so
        // that a later request for the same view overrides this one.
        view.setTag(uri);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. A null result leaves whatever the view already shows.
                final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(uri.getPath(), width, height);
                // ImageView changes must happen on the main thread, so the result is posted to the
                // view's queue.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the row was rebound to another uri while this decode ran, the tag no
                        // longer matches and the stale bitmap is dropped.
                        if (bitmap != null && uri.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows placeholder, then the image behind uri decoded at about size x size.
     */
    public static void displayImage(Context context, int size, Drawable placeholder, ImageView view, Uri uri) {
        // Setting the placeholder first stops a recycled row from showing its previous photo until
        // the new decode lands.
        view.setImageDrawable(placeholder);
        load(context, size, size, view, uri);
    }

    /**
     * Off the main thread, groups the photos by folder, the folder with the newest photo first,
     * and sends handler a message `what` whose obj is the list: per folder one PhotoBean whose path
     * is its newest photo, name the folder's name and count its number of photos.
     */
    public static void scanFolders(final Context context, final Handler handler, final int what) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The map keeps insertion order and paths arrive newest first, so folders end up
                // ordered by their newest photo.
                LinkedHashMap<String, PhotoBean> folders = new LinkedHashMap<>();
                for (String path : queryImages(context)) {
                    File dir = new File(path).getParentFile();
                    PhotoBean folder = folders.get(dir.getAbsolutePath());
                    if (folder == null) {
                        folder = new PhotoBean();
                        // The path is set only when the folder is first seen, which is at its
                        // newest photo. E.g. paths /a/1, /b/2, /a/3 give folder a (path /a/1,
                        // count 2), then folder b (path /b/2, count 1).
                        folder.path = path;
                        folder.name = dir.getName();
                        folders.put(dir.getAbsolutePath(), folder);
                    }
                    folder.count++;
                }
                // The map's values are copied into a new list. The message is handled on the
                // handler's thread, not this pool thread.
                handler.obtainMessage(what, new ArrayList<>(folders.values())).sendToTarget();
            }
        });
    }

    /**
     * Off the main thread, sends handler a message `what` whose obj is the list of the photos
     * directly in the directory dir, newest first.
     */
    public static void scanImages(final Context context, final String dir, final Handler handler, final int what) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<PhotoBean> images = new ArrayList<>();
                for (String path : queryImages(context)) {
                    File file = new File(path);
                    // This is an exact match on the absolute parent path. Photos in subfolders are
                    // left out, and dir must be in the same absolute form with no trailing slash.
                    if (file.getParentFile().getAbsolutePath().equals(dir)) {
                        PhotoBean photo = new PhotoBean();
                        photo.path = path;
                        photo.name = file.getName();
                        photo.originalUri = file.toURI();
                        images.add(photo);
                    }
                }
                handler.obtainMessage(what, images).sendToTarget();
            }
        });
    }

    private static List<String> queryImages(Context context) {
        List<String> paths = new ArrayList<>();
        // Only the file path column is fetched, sorted by modification date descending. Both scans
        // rely on this order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty list rather than an error.
        if (cursor == null) {
            return paths;
        }
        try {
            while (cursor.moveToNext()) {
                // Rows without a path are skipped, so callers can build a File from every entry.
                if (cursor.getString(0) != null) {
                    paths.add(cursor.getString(0));
                }
            }
        } finally {
            // The cursor is closed in finally so it is released even if reading throws.
            cursor.close();
        }
        return paths;
    }
}
