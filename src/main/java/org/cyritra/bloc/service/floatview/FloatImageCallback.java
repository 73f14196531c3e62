/*
 * Picasso callback for a floating screenshot image. On success it plays a linear shrink-and-slide
 * on the image, and when that animation ends it removes the floating layout through the
 * WindowFloatView's window manager and opens the browser window controller with the screenshot
 * path. On failure it removes the layout at once and calls BlocManager.showFloatView with "window"
 * instead. The WindowFloatView supplies both the activity and the window manager used here.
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

class FloatImageCallback implements Callback {
    final FrameLayout layout;
    final ImageView imageView;
    final WindowFloatView floatView;
    /** The screenshot the image shows */
    final String path;

    FloatImageCallback(WindowFloatView floatView, String path, FrameLayout layout, ImageView imageView) {
        this.floatView = floatView;
        this.path = path;
        this.layout = layout;
        this.imageView = imageView;
    }

    public void onSuccess() {
        // The smaller screen side keeps the slide distance the same in portrait and landscape: on
        // a 1080x2340 screen it is 1080.
        int toYDelta = Math.min(ScreenUtils.getScreenHeight(floatView.activity),
                ScreenUtils.getScreenWidth(floatView.activity));

        // Moves 30 dp right and toYDelta minus 50 dp down, in absolute pixels from the image's own
        // position.
        TranslateAnimation animationTran = new TranslateAnimation(0, DisplayUtils.dip2px(floatView.activity,30), 0, toYDelta - DisplayUtils.dip2px(floatView.activity,50));

        // Shrinks both axes to zero around the default pivot, the view's top-left corner.
        ScaleAnimation animationScale = new ScaleAnimation(1, 0, 1, 0);

        // With true, the set's interpolator applies to both child animations.
        AnimationSet group = new AnimationSet(true);
        group.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout leaves the window before the browser window is shown with the
                // screenshot.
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

        // Passes last 250 ms after a 500 ms start delay, with the first frame held by fill-before.
        group.setRepeatMode(Animation.REVERSE);
        group.setRepeatCount(Animation.INFINITE);
        group.setStartOffset(500);
        // cancel then reset put the new set back to its initial state before it starts on the
        // image.
        group.cancel();
        group.reset();
        imageView.startAnimation(group);
    }

    public void onError() {
        // The layout is removed without animation, then the float view is shown again.
        floatView.windowManager.removeView(layout);
        BlocManager.showFloatView(floatView.activity,"window");
    }
}
