// Stand-in for the QQ open SDK (com.tencent.tauth) and the QQ app, which can't be had here. It
// plays the app as well: a share to QQ or Qzone from an app with an app id is done when it has what
// its req_type needs (1: a title and a link; 5: a local image), and QQ answers the IUiListener
// given to shareToQQ on the main thread: onComplete, or onError with the reason.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * In this stub, activity is ignored and QQ never opens; the QQ SDK opens QQ from activity to
     * do the share.
     */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final UiError error = check(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onComplete(new JSONObject());
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    private UiError check(Bundle params) {
        if (TextUtils.isEmpty(appId)) {
            return new UiError(-1, "no app id");
        }
        switch (params.getInt("req_type")) {
            case 1:
                if (TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
                    return new UiError(-6, "a link share needs a title and a url");
                }
                return null;
            case 5:
                String image = params.getString("imageLocalUrl");
                if (image == null || !new File(image).isFile()) {
                    return new UiError(-6, "an image share needs a local image");
                }
                return null;
            default:
                return new UiError(-6, "unknown req_type");
        }
    }

    /** QQ has already answered the listener given to shareToQQ, so there is nothing here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
