/*
 * Serves the WE_CHAT channel with two targets, TYPE_WE_CHAT_FRIEND and TYPE_WE_CHAT_FRIEND_CIRCLE,
 * sent through IWXAPI. share records the listener and gets or builds the API from the static
 * appId, fetching config with requestShareConfig when no id is known. It then posts sendMessage to
 * a Handler, which builds a SendMessageToWX.Req and sends it. The outcome arrives later through
 * the static onResponse, so the listener and the sent share type are static and are cleared after
 * each outcome. A newer share therefore replaces the listener of an earlier one.
 */
package org.cyritra.bloc.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.domain.ShareTarget;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.usercenter.entry.ShareConfigResponse;
import org.cyritra.bloc.utils.BitmapUtils;

public class ThirdWeChat extends BaseThird {
    /**
     * Held as Object and cast to IWXAPI where it is used; it stays null until getApi builds it.
     */
    private Object api;

    /**
     * Static because the static onResponse has no instance to read; share sets it, and it is
     * cleared after each outcome and on release.
     */
    private static OnShareListener shareListener;

    /**
     * The type captured when the request is built, so onResponse reports the type of the message
     * that was actually sent.
     */
    private static int sentShareType;

    /**
     * Public and static, so it is shared by all instances; applyConfig and the config fetch in
     * share both set it.
     */
    public static String appId;

    /**
     * Bound to the looper of the thread that constructs this object; every sendMessage call runs
     * there, including the one after the config fetch.
     */
    Handler sendHandler = new Handler();

    public ThirdWeChat(Activity activity) {
        super(activity);
    }

    @Override
    void applyConfig(Map<String, Object> config) {
        // Same pattern as the QQ id. A null or empty value falls back to prefs.getString under
        // WE_CHAT_APP_ID.
        if (config != null) {
            Object value = config.get("WE_CHAT_APP_ID");
            appId = (value == null ? null : String.valueOf(value));
        }
        if (TextUtils.isEmpty(appId)) {
            appId = prefs.getString("WE_CHAT_APP_ID", "");
        }
    }

    /**
     * The first API built is cached, and later calls return it whatever id is passed. An empty id
     * returns null, which makes share fetch config. registerApp runs once, on the newly built API.
     */
    private IWXAPI getApi(String appId) {
        if (api != null) {
            return (IWXAPI) api;
        }
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        this.api = api;
        return api;
    }

    @Override
    public void share(final ShareContent shareContent, final OnShareListener listener) {
        // Set before any early return, so even a deferred share reports to this listener.
        ThirdWeChat.shareListener = listener;
        final IWXAPI iwxapi = getApi(appId);
        if (iwxapi == null) {
            requestShareConfig("wx", new CallBack() {
                public void onConfigLoaded(ShareConfigResponse.RConfBean weConf) {
                    // A null config returns with no callback, and the listener stays set.
                    if (weConf == null) {
                        return;
                    }
                    String appId = weConf.getAppId();
                    String secret = weConf.getAppSecret();
                    // An empty fetched id keeps the earlier static appId, although prefs still
                    // save the fetched value.
                    if (!TextUtils.isEmpty(appId)) {
                        ThirdWeChat.appId = appId;
                    }
                    prefs.putString("WE_CHAT_APP_ID", appId);
                    prefs.putString("WE_CHAT_APP_SECRET", secret);
                    // If no id is known even now, getApi returns null here, and sendMessage then
                    // throws on the null API and reports the failure through its catch.
                    final IWXAPI configuredApi = getApi(ThirdWeChat.appId);
                    sendHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendMessage(shareContent, configuredApi);
                        }
                    });
                }

                @Override
                public void onCall(Object result) {
                    onConfigLoaded((ShareConfigResponse.RConfBean) result);
                }
            });
        } else {
            sendHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendMessage(shareContent, iwxapi);
                }
            });
        }
    }

    /**
     * Builds one of four message forms, chosen by image path and URL. With an image and a URL it
     * is a webpage with a thumbnail. With an image and no URL it is an image object. With no image
     * and no URL it is plain text. With a URL and no image it is a webpage with an optional
     * thumbnail from the extra map.
     */
    private void sendMessage(final ShareContent shareContent, final IWXAPI iwxapi) {
        try {
            // Reports a not-installed failure using a resource string, then clears the listener so
            // that no later onResponse reaches it.
            if (!iwxapi.isWXAppInstalled()) {
                if (shareListener != null) {
                    shareListener.onShareFailed(shareType, activity.getString(activity.getResources()
                            .getIdentifier("bloc_share_wechat_not_install", "string", activity.getPackageName())));
                }
                shareListener = null;
                return;
            }
            // Recorded before the request is built, so every failure reported after this point
            // carries this share's type.
            sentShareType = shareType;
            SendMessageToWX.Req req = null;
            String localPath = shareContent.getImagePath();
            if (!TextUtils.isEmpty(localPath)) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareContent.getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                Bitmap bmp = BitmapFactory.decodeFile(localPath);
                if (bmp != null) {
                    // The thumbnail is scaled to 150 by 150 pixels and compressed by
                    // BitmapUtils.compressToLimit with limit 31; a file that does not decode
                    // leaves the message with no thumbnail.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = BitmapUtils.compressToLimit(thumbBmp, 31);
                    thumbBmp.recycle();//清空。
                }
                /*
                 * 当没有地址时，分享就是纯图
                 */
                msg.title = shareContent.getTitle();
                // The webpage object set through the constructor is replaced here, so the title,
                // description and thumbnail travel with the image object.
                if (TextUtils.isEmpty(webpage.webpageUrl)) {
                    WXImageObject imageObject = new WXImageObject();
                    imageObject.setImagePath(localPath);
                    msg.mediaObject = imageObject;
                }
                msg.description = shareContent.getText();
                req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
            } else {
                WXMediaMessage wchatShare = new WXMediaMessage();
                if (TextUtils.isEmpty(shareContent.getUrl())) {
                    WXTextObject textObject = new WXTextObject();
                    // A null title or text appears as "null", because string concatenation
                    // converts null that way.
                    textObject.text = shareContent.getTitle() + "\r\n" + shareContent.getText();
                    wchatShare.mediaObject = textObject;
                } else {
                    WXWebpageObject textObj = new WXWebpageObject(shareContent.getUrl());
                    wchatShare.mediaObject = textObj;
                    // getExtra must return a map here. Only its thumbBmp entry gives a thumbnail,
                    // and the caller's bitmap is recycled once it has been scaled.
                    Bitmap shareBmp = (Bitmap) shareContent.getExtra().get("thumbBmp");
                    if (shareBmp != null) {
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBmp, 150, 150, true);
                        shareBmp.recycle();
                        wchatShare.thumbData = BitmapUtils.compressToLimit(thumbBmp, 31);
                        //clear the bitmap
                        thumbBmp.recycle();
                    }
                    wchatShare.title = shareContent.getTitle();
                    wchatShare.description = shareContent.getText();
                }
                req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("text");
                req.message = wchatShare;
            }

            // Any other share type leaves req.scene at its default.
            switch (shareType) {
                case ShareType.TYPE_WE_CHAT_FRIEND:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case ShareType.TYPE_WE_CHAT_FRIEND_CIRCLE:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    // For the circle scene, an empty title takes the description, so the post
                    // still shows text.
                    if (TextUtils.isEmpty(req.message.title)) {
                        req.message.title = req.message.description;
                    }
                    break;
                default:
                    break;
            }
            // A false return from sendReq fails at once and clears the listener; a true return
            // leaves it set for onResponse.
            if (!iwxapi.sendReq(req)) {
                if (shareListener != null) {
                    shareListener.onShareFailed(sentShareType, "sendReq checkArgs fail");
                }
                shareListener = null;
            }
        } catch (Throwable e) {
            if (shareListener != null) {
                shareListener.onShareFailed(sentShareType, e.toString());
            }
            shareListener = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Appends the current time in milliseconds to the type; for example, "img" at time 1000 gives
     * "img1000". A null type gives the time alone.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Unregisters the API when one was built. Because the listener is static, clearing it also
     * drops a listener that another instance set.
     */
    @Override
    public void release() {
        super.release();
        if (api != null) {
            ((IWXAPI) api).unregisterApp();
        }
        shareListener = null;
    }

    @Override
    public ArrayList<ShareTarget> getShareItems() {
        ArrayList<ShareTarget> result = super.getShareItems();
        Resources r = activity.getResources();
        ShareTarget item = new ShareTarget(ShareType.TYPE_WE_CHAT_FRIEND, this);
        int idWeChat = r.getIdentifier("bloc_share_logo_wechat", "drawable", activity.getPackageName());
        item.setIcon(activity.getResources().getDrawable(idWeChat));
        int idFriendTxt = r.getIdentifier("bloc_share_weichat_friend", "string", activity.getPackageName());
        item.setLabel(activity.getString(idFriendTxt));
        result.add(item);
        item = new ShareTarget(ShareType.TYPE_WE_CHAT_FRIEND_CIRCLE, this);
        int idCircle = r.getIdentifier("bloc_share_logo_wechat_moments", "drawable", activity.getPackageName());
        item.setIcon(activity.getResources().getDrawable(idCircle));
        int idCircleTxt = r.getIdentifier("bloc_share_weichat_friend_circle", "string", activity.getPackageName());
        item.setLabel(activity.getString(idCircleTxt));
        result.add(item);
        return result;
    }

    public boolean isSessionValid() {
        return false;
    }

    /**
     * ERR_OK reports success, ERR_USER_CANCEL reports a cancel, and ERR_AUTH_DENIED or any other
     * code reports a failure with no message. A null response throws inside the try and is
     * reported as a failure. The listener is cleared after every response, so a duplicate response
     * reaches no one.
     */
    public static void onResponse(Context context, BaseResp resp) {
        try {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (shareListener != null) {
                        shareListener.onShareSucceed(sentShareType);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (shareListener != null) {
                        shareListener.onShareCancel(sentShareType);
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    if (shareListener != null) {
                        shareListener.onShareFailed(sentShareType, null);
                    }
                    break;
                default:
                    if (shareListener != null) {
                        shareListener.onShareFailed(sentShareType, null);
                    }
                    break;
            }

        } catch (Throwable e) {
            if (shareListener != null) {
                shareListener.onShareFailed(sentShareType, e.toString());
            }
        }
        shareListener = null;
    }
}
