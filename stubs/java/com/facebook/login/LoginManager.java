// Stand-in for the Facebook SDK (com.facebook), which can't be had here: the login. It
// plays the Facebook app: an app with an app id is logged in, else refused; the registered
// callback is told on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collection;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Ignores the activity and permissions and shows no login screen; in the SDK the answer comes
     * back through CallbackManager.onActivityResult.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        final boolean known = !TextUtils.isEmpty(FacebookSdk.getApplicationId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (known) {
                    answer.onSuccess(new LoginResult());
                } else {
                    answer.onError(new FacebookException("no app id"));
                }
            }
        });
    }
}
