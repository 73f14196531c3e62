/*
 * Static, mutable global settings: the last positions of the floating buttons, which FloatService
 * reads; the SDK's storage paths; and the error codes.
 */
package org.cyritra.bloc.url;

import android.os.Environment;

/**
 * The SDK's folders, the saved positions of the floating button and error codes.
 */
public class AppConfig {
    /** Last position of the floating button (WindowFloatView) */
    public static int posX;
    public static int posY;
    /** Last position of the arc-menu floating button (WindowFloatViewOld) */
    public static int floatX;
    public static int floatY;
    /** Where the arc menu's first item stood when it was collapsed (AnimationView) */
    public static int locationX;
    public static int locationY;

    /**
     * All of the SDK's files lie under one folder on the device's storage. The names ending in "/"
     * are joined directly to a file name; the others are folders a file name is added to with "/".
     */
    public static class PathConfig {
        /**
         * Computed once when PathConfig is loaded. If external storage is at /sdcard, this is
         * "/sdcard/bloc/".
         */
        public static String rootPath = Environment.getExternalStorageDirectory().getPath() + "/bloc/";
        /**
         * These fields copy rootPath when the class loads, so assigning rootPath later does not
         * change them.
         */
        public static String CACHE_DIR = rootPath;
        public static String IMAGE_DIR = rootPath;
        public static String imageCachePath = rootPath;
        public static String thumbDir = rootPath;
        /**
         * albumPath + "a.jpg" and albumDir + "/a.jpg" name the same file.
         */
        public static String albumPath = rootPath + "album/";
        public static String albumDir = rootPath + "album";
        public static String screenshotDir = rootPath + "screenshot";
    }

    /**
     * Negative codes that SDK calls report.
     */
    public static class ErrorCode {
        /** The user has not granted what the call needs */
        public static final int errorNoAuth = -3;
    }
}
