package org.cyritra.bloc.utils;

import android.app.Activity;

import org.cyritra.bloc.BlocManager;

/**
 * The floating button's entries as a web page reaches them.
 */
public class FloatHelper {

    /**
     * A page asked for one of the SDK's own entries, e.g. "tactic": it opens as a tap on the
     * floating button's menu opens it.
     */
    public static void notifyFloatClick(Activity activity, String action) {
        BlocManager.showEntrance(activity, action, null, null);
    }
}
