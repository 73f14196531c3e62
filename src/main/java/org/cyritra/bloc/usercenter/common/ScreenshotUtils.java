/*
 * Renders an activity's view tree into a bitmap by drawing the decor view on a canvas, then saves
 * it as a PNG, synchronously on the calling thread.
 */
package org.cyritra.bloc.usercenter.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The game's screen as the activity's views draw it, where ScreenCapture is not supported.
 */
public class ScreenshotUtils {

    /**
     * Draws the activity's window into a PNG at file, at once; when it can't be written there is
     * no file.
     */
    public static void saveScreenshot(Activity activity, File file) {
        View decorView = activity.getWindow().getDecorView();
        // Needs a laid-out window, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        // The file must have a parent path; the folder is made if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            SdkLogger.warningTagged("ScreenshotUtils", "can't save " + file + " " + e);
            // A partly written file is removed, so no broken PNG is left behind.
            file.delete();
        }
    }
}
