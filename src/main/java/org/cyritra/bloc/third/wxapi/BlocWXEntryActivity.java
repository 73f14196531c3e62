/*
 * Base activity for WeChat callbacks: it hands incoming intents to the WeChat API, which calls
 * back a handler that broadcasts the result code, forwards the response to ThirdWeChat.onResponse
 * and closes the activity. Static twins of the lifecycle methods share one api field that onCreate
 * sets, onNewIntent uses and onDestroy clears, so an intent arriving while that field is null is
 * ignored.
 */
package org.cyritra.bloc.third.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cyritra.bloc.third.ThirdWeChat;

public abstract class BlocWXEntryActivity extends Activity {

    public static final String WECAHT_SHARE = "wechat_share";

    private static Object api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate(this);
    }

    public static void onCreate(Activity that) {
        try {
            api = WXAPIFactory.createWXAPI(that, ThirdWeChat.appId);
            ((IWXAPI) api).handleIntent(that.getIntent(), (IWXAPIEventHandler) createEventHandler(that));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onNewIntent(Activity that, Intent intent) {
        if (api != null) {
            try {
                ((IWXAPI) api).handleIntent(intent, (IWXAPIEventHandler) createEventHandler(that));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroy(this);
    }

    public static void onDestroy(Activity that) {
        api = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntent(this, intent);
    }

    public static void onWxResp(Activity activity, BaseResp resp) {
        ThirdWeChat.onResponse(activity, resp);
    }

    /**
     * Builds a fresh handler for each intent, bound to the given activity, so every callback
     * finishes the activity that received that intent.
     */
    private static Object createEventHandler(final Activity activity) {
        return new IWXAPIEventHandler() {
            public void onReq(BaseReq baseReq) {
                // 触发了微信请求
                activity.finish();
            }

            public void onResp(BaseResp baseResp) {
                // 触发了Resp请求
                Intent intent = new Intent();
                intent.setAction(WECAHT_SHARE);
                // Receivers listening for the wechat_share action get WeChat's errCode under
                // share_code before the response is forwarded and the activity finishes.
                intent.putExtra("share_code", baseResp.errCode);
                activity.sendBroadcast(intent);
                onWxResp(activity, baseResp);
                activity.finish();
            }
        };
    }
}
