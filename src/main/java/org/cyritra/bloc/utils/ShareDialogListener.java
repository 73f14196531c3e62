/*
 * Handles a channel picked in the share dialog that ShareDialogTask opens. It reports to the
 * task's callback, then shares the per-channel item stored in ShareManager.shareItems. If the item
 * has an image, the image is first fetched through the manager's loadImage. The share itself runs
 * on the main thread, either directly or through the manager's handler. With no items or no
 * channel, it releases the ShareManager singleton.
 */
package org.cyritra.bloc.utils;

import android.os.Looper;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.third.BaseThird;
import org.cyritra.bloc.third.ShareDialog2;
import org.cyritra.bloc.third.ShareType;
import org.cyritra.bloc.third.domain.ShareContent;
import org.json.JSONObject;

class ShareDialogListener implements ShareDialog2.OnChannelSelectListener {
    final ShareDialogTask dialogTask;

    ShareDialogListener(ShareDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    /**
     * QQ and QQ Zone report false to the callback and every other channel reports true; a null
     * channel reports nothing.
     */
    public void onChannelSelected(BaseThird channel, int which) {
        if (channel != null) {
            if (channel.getShareType() != ShareType.TYPE_QQ && channel.getShareType() != ShareType.TYPE_QQ_ZONE) {
                if (dialogTask.callback != null) {
                    dialogTask.callback.onResult(true);
                }
            } else if (dialogTask.callback != null) {
                dialogTask.callback.onResult(false);
            }
        }

        // With no channel or no stored items, the whole share state is released. A missing item
        // for this channel just returns and leaves the state in place.
        if (dialogTask.owner.shareItems != null && channel != null) {
            int shareType = channel.getShareType();
            final JSONObject shareData = dialogTask.owner.shareItems.get(shareType);
            if (shareData == null) {
                return;
            }
            int type = shareData.optInt("type");
            String title = null;
            String link = null;
            String description = null;
            String imageUrl;
            // Type 1 is a link share with title, link and description plus an image. Type 0 is
            // image only, leaving those three fields null. Any other type shares nothing.
            switch (type) {
                case 1:
                    title = shareData.optString("title");
                    link = shareData.optString("link");
                    description = shareData.optString("desc");
                    // fall through: link shares also carry an image
                case 0:
                    imageUrl = shareData.optString("image_url");
                    break;
                default:
                    return;
            }

            final ShareContent shareContent = new ShareContent();
            shareContent.setText(description);
            shareContent.setTitle(title);
            shareContent.setUrl(link);
            final Runnable runnable = new Runnable() {
                public void run() {
                    channel.share(shareContent, dialogTask.owner.shareListener);
                }
            };

            // An empty image URL shares the text fields at once. Otherwise the share waits for
            // loadImage, whose callback may arrive on a download thread, which is why applyImage
            // checks the looper.
            if (!StringUtils.isEmpty(imageUrl)) {
                try {
                    dialogTask.owner.loadImage(dialogTask.activity, imageUrl,
                            new CallBack<String>() {

                                public void applyImage(String path) {
                                    shareContent.setImagePath(path);
                                    if (Looper.getMainLooper() == Looper.myLooper()) {
                                        runnable.run();
                                    } else {
                                        dialogTask.owner.handler.post(runnable);
                                    }
                                }

                                public void onCall(String t) {
                                    applyImage(t);
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    runnable.run();
                } else {
                    dialogTask.owner.handler.post(runnable);
                }
            }

        } else {
            ShareManager.release();
        }
    }


}
