// Stand-in for the Facebook SDK (com.facebook), which can't be had here: sharing. It plays
// the Facebook app: content shared from an app with an app id is posted, else refused; the
// callback is told on the main thread.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;

public class ShareApi {
    /**
     * Checks only the app id and the content, not a signed-in token with publish permission as the
     * SDK does.
     */
    public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        final String error = TextUtils.isEmpty(FacebookSdk.getApplicationId()) ? "no app id"
                : content == null || !content.hasContent() ? "nothing to share" : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onError(new FacebookException(error));
                }
            }
        });
    }
}
