// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk) and the WeChat app, which can't be had
// here. It plays the app as well: a request with content from an app registered with an app id is
// shared; one from an app with no id is refused (ERR_AUTH_DENIED). WeChat answers the way it does
// for every app: it starts the app's <package>.wxapi.WXEntryActivity with the answer.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String ERR_CODE = "wechat.errCode";
    private static final String TRANSACTION = "wechat.transaction";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredId;

            @Override
            public boolean registerApp(String id) {
                registeredId = id;
                return !TextUtils.isEmpty(id);
            }

            @Override
            public void unregisterApp() {
                registeredId = null;
            }

            /** The stand-in is the WeChat app, so it is there. */
            @Override
            public boolean isWXAppInstalled() {
                // Always true in this stub, unlike the WeChat SDK, which reports whether WeChat is
                // really installed on the device.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !req.checkArgs()) {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TRANSACTION, req.transaction)
                        .putExtra(ERR_CODE, TextUtils.isEmpty(registeredId)
                                ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK);
                // The answer comes at once, with no user action, so ERR_USER_CANCEL never arises
                // here; the real WeChat app answers only after the user shares or backs out.
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, 0);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
