package org.cyritra.photo.util;

/**
 * The encoder under its other package name; org.cyritra.photo.utils.ImageEncoder does the work.
 */
public class ImageEncoder {

    public static String encode(String path) {
        return org.cyritra.photo.utils.ImageEncoder.encode(path);
    }
}
