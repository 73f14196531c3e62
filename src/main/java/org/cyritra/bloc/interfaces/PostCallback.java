package org.cyritra.bloc.interfaces;

/**
 * What a post editor asks of its host: to close it, or to show it in another orientation.
 */
public interface PostCallback {
    /**
     * @param posted true when the post was sent
     */
    void onClose(boolean posted);

    /**
     * @param orientation Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2)
     */
    void onOrientationChange(int orientation);
}
