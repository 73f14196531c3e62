/*
 * Picasso callback for the screenshot image shown by WindowFloatViewOld, with the same flow as
 * FloatImageCallback. When the image loads, it runs a linear animation that shrinks the image and
 * slides it right and down. When that animation ends, it removes the floating layout from the
 * window manager and has the browser window controller load the screenshot path. If loading fails,
 * it removes the layout immediately and calls BlocManager.showFloatView with "window". The
 * activity and window manager both come from the WindowFloatViewOld passed in.
 */
package org.cyritra.bloc.service.floatview;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.usercenter.common.ScreenUtils;
import org.cyritra.bloc.usercenter.common.BrowserWindowController;
import org.cyritra.bloc.utils.DisplayUtils;

class OldFloatImageCallback implements Callback {
    final FrameLayout layout;
    final ImageView imageView;
    final WindowFloatViewOld floatView;
    /** The screenshot the image shows */
    final String path;

    OldFloatImageCallback(WindowFloatViewOld floatView, String path, FrameLayout layout, ImageView imageView) {
        this.floatView = floatView;
        this.path = path;
        this.layout = layout;
        this.imageView = imageView;
    }

    public void onSuccess() {
        // Taking the smaller of height and width gives one slide distance in either orientation,
        // such as 1080 on a 1080x2340 screen.
        int toYDelta = Math.min(ScreenUtils.getScreenHeight(floatView.activity),
                ScreenUtils.getScreenWidth(floatView.activity));

        // The end point is 30 dp right and toYDelta minus 50 dp down, in absolute pixels.
        TranslateAnimation animationTran = new TranslateAnimation(0, DisplayUtils.dip2px(floatView.activity,30), 0, toYDelta - DisplayUtils.dip2px(floatView.activity,50));

        // Scales from full size to nothing on both axes around the default top-left pivot.
        ScaleAnimation animationScale = new ScaleAnimation(1, 0, 1, 0);

        // Sharing the interpolator makes the linear interpolator set below drive both the scale
        // and the translation.
        AnimationSet group = new AnimationSet(true);
        group.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The browser window loads the screenshot only after the layout has been taken out
                // of the window.
                floatView.windowManager.removeView(layout);
                BrowserWindowController.getInstance(floatView.activity).loadAndShow(1, path);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        group.addAnimation(animationScale);
        group.addAnimation(animationTran);

        group.setInterpolator(new LinearInterpolator());
        group.setDuration(250);
        group.setFillAfter(false);
        group.setFillBefore(true);

        // Each pass takes 250 ms after a 500 ms delay, and fill-before holds the start frame during
        // that delay.
        group.setRepeatMode(Animation.REVERSE);
        group.setRepeatCount(Animation.INFINITE);
        group.setStartOffset(500);
        // cancel followed by reset leaves the set at its start state before startAnimation runs
        // it.
        group.cancel();
        group.reset();
        imageView.startAnimation(group);
    }

    public void onError() {
        // On a failed load the layout goes away without animation and the float view is shown
        // again.
        floatView.windowManager.removeView(layout);
        BlocManager.showFloatView(floatView.activity,"window");
    }
}
