/*
 * An ImageView with equal padding on all sides; setDotBackground sets its image, which marks the
 * current page's dot.
 */
package org.cyritra.bloc.ui.widget.faceview;

import android.content.Context;
import android.widget.ImageView;

/**
 * One dot under the emoji pages; the dot of the current page is drawn apart from the others.
 */
public class VLiveDotView extends ImageView {

    public VLiveDotView(Context context) {
        super(context);
        // 3 dp in pixels, with the fraction cut off by the cast. At density 2.0 this gives 6 px,
        // and at density 1.5 it gives 4 px, because 4.5 is truncated.
        int space = (int) (3 * context.getResources().getDisplayMetrics().density);
        setPadding(space, space, space, space);
    }

    public void setDotBackground(int resId) {
        setImageResource(resId);
    }
}
