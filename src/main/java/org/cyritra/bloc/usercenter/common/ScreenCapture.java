/*
 * Captures an activity's window with PixelCopy, writes the bitmap as a JPEG on a worker thread,
 * and reports a PixelCopy-style code. Every callback goes through mainHandler, so the caller sees
 * the result on the main thread whether the copy failed, the write failed or both worked.
 * PixelCopy.request is called without a version check, so callers check isSupported first.
 */
package org.cyritra.bloc.usercenter.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.cyritra.bloc.interfaces.CallBack;

/**
 * Captures the game's screen: PixelCopy copies what the activity's window shows into a bitmap,
 * which is saved as a JPEG. PixelCopy of a window needs Android 8.0; older systems do not support
 * it.
 */
public class ScreenCapture {
    /**
     * One instance is kept for the process; the context argument of getInstance is not used.
     */
    private static ScreenCapture instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static ScreenCapture getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenCapture();
        }
        return instance;
    }

    /**
     * Saves the activity's screen to path, then tells the callback, on the main thread, PixelCopy's
     * result: PixelCopy.SUCCESS (0) once the file is written, an error code otherwise.
     */
    public void requestCapture(Activity activity, final String path, final CallBack<Integer> callBack) {
        View decorView = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so the window must be laid out: createBitmap
        // throws for a zero width or height.
        final Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        // Passing mainHandler makes PixelCopy deliver onPixelCopyFinished on the main thread.
        PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(final int result) {
                if (result != PixelCopy.SUCCESS) {
                    callBack.onCall(result);
                    return;
                }
                // The JPEG is written off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int code = result;
                        try (FileOutputStream out = new FileOutputStream(path)) {
                            // Quality is 90 of 100, and try-with-resources closes the stream even
                            // when writing fails.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        } catch (IOException e) {
                            SdkLogger.warningTagged("ScreenCapture", "can't save " + path + " " + e);
                            // A write failure is reported as ERROR_DESTINATION_INVALID, so the
                            // callback never sees SUCCESS without a file.
                            code = PixelCopy.ERROR_DESTINATION_INVALID;
                        }
                        // The inner Runnable needs a final copy of the code.
                        final int finalCode = code;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onCall(finalCode);
                            }
                        });
                    }
                }).start();
            }
        }, mainHandler);
    }
}
