// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here: the app's
// line to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    /** False when the request lacks what WeChat needs; else WeChat answers later */
    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer in the intent to the handler; false when the intent holds none */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
