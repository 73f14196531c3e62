// Stand-in for the Weibo share SDK (com.sina.weibo.sdk) and the Weibo app, which can't be had here.
// It plays the app as well: a post with text or an image from an app registered with an app key is
// done (errCode 0), any other fails (2). Weibo answers the app's activity that takes its
// ACTION_SDK_REQ_ACTIVITY intent (BlocWBShareResponseActivity), which hands the intent back to
// handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
    private static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String ERR_CODE = "weibo.errCode";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                // Only checks that the key is non-empty; the SDK registers the app with the
                // installed Weibo app.
                registered = !TextUtils.isEmpty(appKey);
                return registered;
            }

            /** The stand-in is the Weibo app, so it is there. */
            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (request == null) {
                    return false;
                }
                WeiboMultiMessage message = request.multiMessage;
                boolean hasContent = message != null && ((message.textObject != null && !TextUtils.isEmpty(message.textObject.text))
                        || (message.imageObject != null && message.imageObject.imageData != null));
                Intent answer = new Intent(ACTION_RESPONSE).setPackage(activity.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ERR_CODE, registered && hasContent ? 0 : 2);
                activity.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(ERR_CODE, 2);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
