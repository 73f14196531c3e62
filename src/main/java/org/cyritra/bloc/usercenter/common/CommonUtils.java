package org.cyritra.bloc.usercenter.common;

import org.cyritra.bloc.BlocManager;

/**
 * Request, device and UI helpers of the user centre.
 */
public class CommonUtils {

    public static String getAppKey() {
        return BlocManager.getBlocConfig().getAppKey();
    }

    /**
     * The size of file in megabytes, e.g. 1.5 for 1,572,864 bytes; 0 when it does not exist.
     */
    public static Double getFileSizeMb(java.io.File file) {
        return file.length() / 1024.0 / 1024.0;
    }

    /**
     * Widens the area that takes view's touches by the given pixels on each side, through a
     * TouchDelegate on its parent once it is laid out.
     */
    public static void expandTouchArea(final android.view.View view, final int top, final int bottom, final int left, final int right) {
        final android.view.View parent = (android.view.View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                android.graphics.Rect rect = new android.graphics.Rect();
                view.getHitRect(rect);
                rect.top -= top;
                rect.bottom += bottom;
                rect.left -= left;
                rect.right += right;
                parent.setTouchDelegate(new android.view.TouchDelegate(rect, view));
            }
        });
    }
}
