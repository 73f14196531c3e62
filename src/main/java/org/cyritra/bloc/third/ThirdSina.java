/*
 * Shares text and an optional image to Weibo. share builds an IWeiboShareAPI from the static
 * appId. When that fails, it requests the "sina" server config, stores the returned app id and
 * builds the API again. sendContent joins the text and URL; when an image path is given, it
 * decodes the image on a worker thread and posts back to the main handler. sendMessage then checks
 * that the Weibo app is installed and sends the request. The final outcome arrives through the
 * static onResponse, which reports to the static listener.
 */
package org.cyritra.bloc.third;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.domain.ShareTarget;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.usercenter.entry.ShareConfigResponse;
import org.cyritra.bloc.utils.BitmapUtils;

/**
 * Weibo share target. The listener and responseShareType are static because the static
 * onResponse is called with no instance and reports through them.
 */
public class ThirdSina extends BaseThird {

    /**
     * Cached after the first successful creation and cast on return. It is reset to null when the
     * Weibo app is missing, so the next share creates it again.
     */
    private Object shareApi;
    private static OnShareListener shareListener;
    /**
     * This field is static, so all instances share it. It is filled from the server config when
     * that config returns an id.
     */
    public static String appId = "";
    private static int responseShareType;


    public ThirdSina(Activity activity) {
        super(activity);
        shareApi = null;
    }

    @Override
    void applyConfig(Map<String, Object> config) {

    }

    private IWeiboShareAPI createShareApi(String appId) {
        if (shareApi == null) {
            try {
                // An empty id returns null. share takes that as the signal to request the config.
                if (TextUtils.isEmpty(appId))
                    return null;
                IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, appId);
                api.registerApp();
                shareApi = api;
            } catch (Exception e) {
                // After an exception, shareApi stays null and the method returns null.
                e.printStackTrace();
            }
        }
        return ((IWeiboShareAPI) shareApi);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public ArrayList<ShareTarget> getShareItems() {
        // onResponse reports with responseShareType, which is set only here. The other failure
        // paths use shareType.
        responseShareType = ShareType.TYPE_WEIBO;
        ArrayList<ShareTarget> items = super.getShareItems();
        Resources resources = activity.getResources();
        ShareTarget shareTarget = new ShareTarget(ShareType.TYPE_WEIBO, this);
        shareTarget.setIcon(activity.getResources().getDrawable(resources
                .getIdentifier("bloc_share_logo_weibo", "drawable", activity.getPackageName())));
        shareTarget.setLabel(activity.getString(resources
                .getIdentifier("bloc_share_weibo", "string", activity.getPackageName())));
        items.add(shareTarget);
        return items;
    }

    @Override
    public void share(final ShareContent sc, OnShareListener onShareListener) {
        try {
            // The static listener is written through the instance, so a later share replaces the
            // listener of an earlier one.
            this.shareListener = onShareListener;
            IWeiboShareAPI weiboApi = createShareApi(appId);
            if (weiboApi == null) {
                // The config request is asynchronous. A null bean ends the share here, after
                // requestShareConfig has already shown its retry toast.
                requestShareConfig("sina", new CallBack() {
                    public void handleBean(ShareConfigResponse.RConfBean configBean) {
                        if (configBean == null)
                            return;
                        String configAppId = configBean.getAppId();
                        if (!(TextUtils.isEmpty(configAppId)))
                            ThirdSina.appId = configAppId;
                        // If creation still fails, null is passed on. sendMessage's first call on
                        // it then throws, and its catch reports the failure.
                        IWeiboShareAPI weiboShareApi = createShareApi(configAppId);
                        sendContent(weiboShareApi, sc);
                    }

                    @Override
                    public void onCall(Object result) {
                        handleBean((ShareConfigResponse.RConfBean) result);
                    }
                });
            } else {
                sendContent(weiboApi, sc);
            }
        } catch (Exception e) {
            if (this.shareListener != null)
                this.shareListener.onShareFailed(this.shareType, null);
        }
    }

    private void sendContent(IWeiboShareAPI weiboShareApi, final ShareContent sc) {
        try {
            WeiboMultiMessage multiMessage = new WeiboMultiMessage();
            // The URL is appended after a space. For example, text "Hi" with URL U becomes "Hi U",
            // and null text with URL U becomes " U".
            String text = sc.getText() == null ? "" : sc.getText();
            if (!(TextUtils.isEmpty(sc.getUrl())))
                text += " " + sc.getUrl();
            // The text object is attached only when the text is not empty.
            if (!(TextUtils.isEmpty(text)))
                multiMessage.textObject = buildTextObject(text);
            // With an image path, decoding moves to a worker thread, and that thread later calls
            // sendMessage on the main thread.
            if (!TextUtils.isEmpty(sc.getImagePath()))
                new ImageShareThread(sc.getImagePath(), weiboShareApi, multiMessage).start();
            else
                sendMessage(weiboShareApi, multiMessage);

        } catch (Exception e) {
            if (this.shareListener != null)
                this.shareListener.onShareFailed(this.shareType, null);
        }
    }

    private void sendMessage(IWeiboShareAPI weiboShareApi, WeiboMultiMessage weiboMultiMessage) {
        try {
            // When the Weibo app is missing, the cached API is dropped, a localized message is
            // reported and the listener is cleared.
            if (!(weiboShareApi.isWeiboAppInstalled())) {
                this.shareApi = null;
                if (this.shareListener != null)
                    this.shareListener.onShareFailed(this.shareType,
                            this.activity.getString(this.activity.getResources().getIdentifier("bloc_share_sina_not_install",
                                    "string", this.activity.getPackageName())));
                this.shareListener = null;
                return;
            }
            SendMultiMessageToWeiboRequest sendMultiMessageToWeiboRequest = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds, as a string, serves as the transaction id.
            sendMultiMessageToWeiboRequest.transaction = String.valueOf(System.currentTimeMillis());
            sendMultiMessageToWeiboRequest.multiMessage = weiboMultiMessage;

            // A true result means the request reached the Weibo app. The listener is kept so that
            // onResponse can report the outcome later.
            if (weiboShareApi.sendRequest(activity, sendMultiMessageToWeiboRequest)) {
                return;
            }

            // A false result is reported as a failure with an empty message, and the listener is
            // cleared.
            if (this.shareListener != null)
                this.shareListener.onShareFailed(this.shareType, "");
            this.shareListener = null;
            return;

        } catch (Exception e) {
            if (this.shareListener != null)
                this.shareListener.onShareFailed(this.shareType, null);
            this.shareListener = null;
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing the static listener means any onResponse that arrives later reports nothing.
        this.shareListener = null;
    }

    private TextObject buildTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * Static entry point for the Weibo response; it reports through responseShareType. Codes other
     * than 0, 1 and 2 are ignored, and the listener is not cleared here.
     */
    public static void onResponse(BaseResponse response) {
        // 0: ok, 1: cancel, 2: fail
        switch (response.errCode) {
            case 0:
                if (shareListener != null)
                    shareListener.onShareSucceed(responseShareType);
                break;
            case 1:
                if (shareListener != null)
                    shareListener.onShareCancel(responseShareType);
                break;
            case 2:
                if (shareListener != null)
                    shareListener.onShareFailed(responseShareType, "");
                break;
        }

    }

    class ImageShareThread extends Thread {
        private String imagePath;

        private WeiboMultiMessage message;
        private com.sina.weibo.sdk.api.ImageObject imageObject;
        IWeiboShareAPI api;

        private ImageShareThread(String imagePath, IWeiboShareAPI api, WeiboMultiMessage message) {
            this.api = api;
            this.imagePath = imagePath;
            this.message = message;
            this.imageObject = new com.sina.weibo.sdk.api.ImageObject();
        }

        public void run() {
            // The image is decoded on this worker thread, keeping that work off the main thread.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(activity, imagePath);

            imageObject.setImageObject(bitmap);

            // The bitmap is recycled right after it is handed to imageObject. The message then
            // carries only imageObject.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            message.imageObject = imageObject;
            // The send is posted to the main-looper handler, so sendMessage runs on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendMessage(api, message);
                }
            });

        }
    }

}
