/*
 * Builds and shows the ShareDialog2 for ShareManager.showShareDialog, which runs it on the main
 * thread. The dialog is stored in owner.shareDialog so activity results can reach it and reset can
 * release it. Cancelling releases the manager, and a channel choice goes to ShareDialogListener,
 * which reads this task's fields.
 */
package org.cyritra.bloc.utils;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.third.ShareDialog2;

class ShareDialogTask implements Runnable {
    final ShareManager owner;
    final Activity activity;
    final Map params;
    final ArrayList platforms;
    final ShareManager.ShareCallback callback;

    ShareDialogTask(ShareManager owner, Activity activity, Map params, ArrayList platforms, ShareManager.ShareCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.params = params;
        this.platforms = platforms;
        this.callback = callback;
    }


    @Override
    public void run() {
        owner.shareDialog = new ShareDialog2(activity, params, platforms);
        owner.shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                ShareManager.release();
            }

        });
        owner.shareDialog.setCallback(new ShareDialogListener(this));
        owner.shareDialog.show();
    }
}
