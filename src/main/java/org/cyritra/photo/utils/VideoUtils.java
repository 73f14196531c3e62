/*
 * Reads the device's video entries from MediaStore into EntityVideo objects and formats their
 * durations for display. All members are static and keep nothing between calls.
 */
package org.cyritra.photo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cyritra.photo.bean.EntityVideo;

/**
 * Finds the device's videos through MediaStore.
 */
public class VideoUtils {

    /**
     * The device's videos, newest first; null when MediaStore cannot be read.
     */
    public static List<EntityVideo> getVideos(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            // Returning null here, unlike an empty list, lets the caller tell a failed query apart
            // from having no videos.
            return null;
        }
        List<EntityVideo> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Column indexes 0, 1 and 2 follow the projection order: id, file path, then
                // duration in milliseconds.
                list.add(new EntityVideo(cursor.getLong(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Milliseconds as minutes and seconds, e.g. 83000 gives "01:23".
     */
    public static String formatDuration(long duration) {
        // Minutes are not wrapped into hours. E.g. 3725000 ms gives 3725000 / 60000 = 62 minutes
        // and 3725 % 60 = 5 seconds, so the result is "62:05".
        return String.format(Locale.US, "%02d:%02d", duration / 60000, duration / 1000 % 60);
    }

    /**
     * Called when the video screen closes. Each call above holds nothing after it returns, so
     * nothing is left to free.
     */
    public static void release() {
    }
}
