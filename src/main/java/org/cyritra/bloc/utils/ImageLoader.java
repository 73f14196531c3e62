package org.cyritra.bloc.utils;

import android.content.Context;

/**
 * Loads images into views.
 */
public class ImageLoader {
    private static Context context;

    /**
     * Keeps the application context that the loads use.
     */
    public static void init(Context context) {
        ImageLoader.context = context.getApplicationContext();
    }
}
