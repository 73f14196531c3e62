package org.cyritra.bloc.url;

import android.os.Environment;

/**
 * Where the SDK keeps its files.
 */
public class AppConfig {

    public static class PathConfig {
        /** Video thumbnails the video picker made, named by the video's encoded path. */
        public static String thumbDir = Environment.getExternalStorageDirectory().getPath() + "/cyritra/thumb/";
    }
}
