package org.cyritra.bloc.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows images in the SDK's views.
 */
public class ImageLoader {

    /**
     * Nothing to set up: each load takes its view's context.
     */
    public static void init(Context context) {
    }

    /**
     * Shows the image file at path in view, decoded at thumbnail size off the main thread.
     */
    public static void loadFile(String path, ImageView view) {
        org.cyritra.photo.utils.ImageLoader.load(view.getContext(), 256, 256, view, Uri.fromFile(new File(path)));
    }

    /**
     * Shows the drawable resource resId in view.
     */
    public static void loadResource(int resId, ImageView view) {
        view.setImageResource(resId);
    }
}
