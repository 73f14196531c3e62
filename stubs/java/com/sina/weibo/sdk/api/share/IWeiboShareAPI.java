// Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which can't be had here: the app's line
// to Weibo.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    /** False when there is no request to send; else Weibo answers later */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Hands Weibo's answer in the intent to the handler; false when the intent holds none */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
