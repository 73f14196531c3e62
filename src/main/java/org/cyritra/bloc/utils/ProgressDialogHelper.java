package org.cyritra.bloc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Wait dialogs shown while the SDK loads something.
 */
public class ProgressDialogHelper {

    /**
     * Shows a spinning wait dialog that the back key does not close; the caller dismisses it.
     * The title may be null.
     */
    public static Dialog showProgressDialog(Activity activity, String title, String message) {
        return ProgressDialog.show(activity, title, message, true, false);
    }
}
