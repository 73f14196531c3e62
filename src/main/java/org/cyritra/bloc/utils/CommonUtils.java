package org.cyritra.bloc.utils;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.ISDKCallBack;

/**
 * The SDK's shared helpers for game data, callbacks and the requests behind its jobs.
 */
public class CommonUtils {
    private static ISDKCallBack sdkCallBack;

    public static ISDKCallBack getSdkCallBack() {
        return sdkCallBack;
    }

    public static void setSdkCallBack(ISDKCallBack callBack) {
        sdkCallBack = callBack;
    }

    public static int getGameId() {
        return BlocManager.getBlocConfig().getGameId();
    }

    public static String getChannelId() {
        return BlocManager.getBlocConfig().getChannelId();
    }

    /**
     * Makes a thumbnail of the video at videoPath off the main thread, saves it as a JPEG in
     * AppConfig.PathConfig.thumbDir under the encoded path, and hands its path to callBack on the
     * main thread; null when no thumbnail could be made.
     */
    public static void cacheScreenshot(final String videoPath, final org.cyritra.bloc.interfaces.CallBack<String> callBack) {
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                android.graphics.Bitmap bitmap = android.media.ThumbnailUtils.createVideoThumbnail(videoPath,
                        android.provider.MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    java.io.File file = new java.io.File(org.cyritra.bloc.url.AppConfig.PathConfig.thumbDir
                            + FileUtils.encodeText(videoPath) + ".jpg");
                    file.getParentFile().mkdirs();
                    try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
                        path = file.getPath();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
                final String result = path;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCall(result);
                    }
                });
            }
        });
    }
}
