/*
 * Broadcast receiver that, on any broadcast it gets, registers this app with WeChat under
 * ThirdWeChat.appId; when that id is null or empty it does nothing.
 */
package org.cyritra.bloc.third.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cyritra.bloc.third.ThirdWeChat;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 将该app注册到微信
        if (!TextUtils.isEmpty(ThirdWeChat.appId)) {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, ThirdWeChat.appId);
            msgApi.registerApp(ThirdWeChat.appId);
        }
    }
}
