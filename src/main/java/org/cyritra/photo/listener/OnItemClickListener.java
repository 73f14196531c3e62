/*
 * One-method callback through which the picker's photo adapters hand the tapped row's view and
 * position back to the screen that owns them.
 */
package org.cyritra.photo.listener;

import android.view.View;

/**
 * Click on a row of the photo adapters. position is the adapter position, or -1 for a tap that
 * only toggled a photo's selection.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
