/*
 * Inflates the floating window's navigation bar into itself, and fades only the bar's background
 * to match the window's opacity.
 */
package org.cyritra.bloc.usercenter.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.ResUtils;

/**
 * The floating browser window's bar: back, forward, the seek bar for the window's opacity, shrink
 * and close.
 */
public class WindowNaviView extends LinearLayout {
    private View naviRoot;

    public WindowNaviView(Activity activity) {
        super(activity);
        View.inflate(activity, ResUtils.id(activity, R.layout.bloc_window_navi), this);
        naviRoot = findViewById(ResUtils.id(activity, R.id.navi_root));
        // The bar's own copy of its colour, so fading it fades no other view.
        naviRoot.getBackground().mutate();
    }

    /**
     * The bar's background fades with the window: progress is its opacity in percent, 5 at the
     * least, as the window's; the buttons stay so the player can turn it up again.
     */
    public void setNaviAlpha(int progress) {
        // E.g. progress 50 gives 127 of 255, and progress 0 is raised to 5, giving 12; the cast
        // drops fractions.
        naviRoot.getBackground().setAlpha((int) (Math.max(progress, 5) / 100.0f * 255));
    }
}
