/*
 * Builds and shows the ShareDialog2 for ShareManager.showShareDialogWithCallback, which runs it on
 * the main thread. Unlike ShareDialogTask, a chosen channel shares the single owner.shareContent
 * rather than per-channel items, and no image is downloaded. The dialog is stored on the owner so
 * activity results and reset can reach it.
 */
package org.cyritra.bloc.utils;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.third.BaseThird;
import org.cyritra.bloc.third.ShareDialog2;
import org.cyritra.bloc.third.ShareType;

class ShareDialogTaskWithCallback implements Runnable {
    final ShareManager owner;
    final Activity activity;
    final Map params;
    final ArrayList platforms;
    final ShareManager.ShareCallback callback;

    ShareDialogTaskWithCallback(ShareManager owner, Activity activity, Map params, ArrayList platforms, ShareManager.ShareCallback callback) {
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

        // The callback gets false for QQ and QQ Zone and true otherwise. Without content or a
        // channel, the manager is released instead of sharing.
        owner.shareDialog.setCallback(new ShareDialog2.OnChannelSelectListener() {
            public void onChannelSelected(BaseThird channel, int which) {
                if (channel != null) {
                    if (channel.getShareType() != ShareType.TYPE_QQ && channel.getShareType() != ShareType.TYPE_QQ_ZONE) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else if (callback != null) {
                        callback.onResult(false);
                    }
                }

                // The content is read from the owner when a channel is picked, not when the dialog
                // is built, so it must be set by then or the share is abandoned.
                if (owner.shareContent!= null && channel != null) {
                    channel.share(owner.shareContent, owner.shareListener);
                } else {
                    ShareManager.release();
                }

            }
        });

        owner.shareDialog.show();
    }


}
