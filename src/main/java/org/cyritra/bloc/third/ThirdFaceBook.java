/*
 * Shares to Facebook: a photo when the content has no URL, otherwise a link. Each share builds a
 * result callback and a Runnable that opens a ShareDialog, or calls ShareApi when the dialog
 * cannot show. The Runnable is kept in a ShareResultHolder so the callback can run it once more on
 * a "Failed to copy" error. When the dialog is not available, loginThenRun logs in first if there
 * is no access token. Dialog and login results arrive only after onActivityResult forwards them to
 * callbackManager.
 */
package org.cyritra.bloc.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.domain.ShareTarget;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.common.UserPrefs;
import org.cyritra.bloc.utils.BitmapUtils;

/**
 * Facebook share target. It adds no entry in getShareItems. The SDK is set up lazily on the first
 * share, not in the constructor.
 */
public class ThirdFaceBook extends BaseThird {

    /**
     * Created in initFacebookSdk and null before the first share, which is why onActivityResult
     * checks it for null.
     */
    private CallbackManager callbackManager;

    /**
     * Set true at the end of initFacebookSdk. It is an instance field, so each new ThirdFaceBook
     * initialises the SDK again on its first share.
     */
    private boolean   initialized  = false;
    private static final int CPU_COUNT =
            Runtime.getRuntime().availableProcessors();

    /**
     * The pool is sized from the CPU count. For example, 4 cores give a core size of 5, a maximum
     * of 9 and a queue of 128. Threads above the core size end after 1 second idle.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final BlockingQueue<Runnable> POOL_QUEUE =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * This executor is static, so every instance shares it. It is handed to the SDK in
     * initFacebookSdk.
     */
    private static final Executor EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_QUEUE);

    public ThirdFaceBook(Activity activity) {
        super(activity);
    }

    @Override
    void applyConfig(Map<String, Object> map) {
        String fbAppId = null;
        if (map != null) {
            Object value = map.get(ThirdExtraKey.FB_APP_ID);
            // A non-null value is turned into a string with + "", so for example a Long 123
            // becomes "123".
            fbAppId = value == null ? null : value + "";
        }
        // When the map is null or lacks the key, the id comes from the
        // "com.facebook.sdk.ApplicationId" manifest metadata.
        if (fbAppId == null) {
            fbAppId = UserPrefs.getMetaData(activity,
                    "com.facebook.sdk.ApplicationId");
        }
        SdkLogger.info("ThirdFaceBook fbAppId:", fbAppId);
        FacebookSdk.setApplicationId(fbAppId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            // Login and share dialog results reach their FacebookCallbacks only through this
            // forwarding.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void share(final ShareContent sc, final OnShareListener onShareListener) {

        try {
            // If the native Facebook app is missing, the listener gets a localized message and no
            // share is attempted.
            if (!isFacebookInstalled()) {
                String error = activity.getString(activity.getResources()
                        .getIdentifier("bloc_share_facebook_not_install", "string",
                                activity.getPackageName()));
                if (onShareListener != null) {
                    onShareListener.onShareFailed(shareType, error);
                }
                return;
            }

            String imagePath = sc.getImagePath();

            // An empty URL selects a photo share of the decoded image; any other URL selects a
            // link share.
            if (TextUtils.isEmpty(sc.getUrl())) {
                SdkLogger.info("ThirdFaceBook imagePath:", imagePath);
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(activity,
                        imagePath);
                sharePhoto(activity, bitmap, onShareListener);
            } else {

                shareLink(activity, sc.getUrl(), sc.getTitle(), imagePath,
                        sc.getText(), onShareListener);
            }

        } catch (Throwable t) {
            if (onShareListener != null) {
                onShareListener.onShareFailed(getShareType(), t.toString());
            }
        }

    }

    private boolean isFacebookInstalled() {
        try {
            PackageInfo info;
            PackageManager manager = activity.getPackageManager();
            if (manager == null) {
                return false;
            }
            // getPackageInfo throws when the package is not installed, and the catch below turns
            // that into false.
            info = manager.getPackageInfo("com.facebook.katana", 0);
            if (info == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public ArrayList<ShareTarget> getShareItems() {
        return super.getShareItems();
    }

    private void initSdkOnce(Context context) {
        if (initialized) {
            return;
        }

        // This is the only caller of initFacebookSdk. It runs from createCallback, so setup
        // happens before any share Runnable uses callbackManager.
        initFacebookSdk(context);
    }

    /**
     * 初始化Facebook SDK
     */

    private void initFacebookSdk(Context context) {
        // The executor is set before sdkInitialize so that the SDK's background work runs on the
        // shared pool.
        FacebookSdk.setExecutor(EXECUTOR);
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        // The id is read back from the SDK, which may hold the value that applyConfig set.
        String appId = FacebookSdk.getApplicationId();
        SdkLogger.infoMessage("appId :" + appId);
        callbackManager = CallbackManager.Factory.create();
        AppEventsLogger.activateApp(context, appId);
        initialized = true;
    }

    private FacebookCallback<Sharer.Result> createCallback(final Context context,
                                                           final ShareResultHolder<Runnable> holder,
                                                           final OnShareListener listener) {
        // Calling this first guarantees that callbackManager exists before the Runnables register
        // with it.
        initSdkOnce(context);

        return new FacebookCallback<Sharer.Result>() {

            // This counter belongs to the one callback, so each share gets at most one retry.
            int retryCount = 0;

            @Override
            public void onSuccess(Sharer.Result result) {
                SdkLogger.infoMessage("facebook share success:" + result
                        .toString());
                if (listener != null) {
                    listener.onShareSucceed(getShareType());
                }
            }

            @Override
            public void onCancel() {
                SdkLogger.infoMessage("facebook share cancel:");
                if (listener != null) {
                    listener.onShareCancel(getShareType());
                }
            }

            @Override
            public void onError(FacebookException error) {
                SdkLogger.infoMessage("facebook share error:" + error.toString
                        ());
                // Only the first error can retry, and only when its message contains "Failed to
                // copy" and the holder has a Runnable. A later error, or any other message, is
                // reported as a failure with a null message.
                if (retryCount == 0) {
                    retryCount++;
                    String message = error.getMessage();
                    if (message != null && message.contains("Failed to copy") && holder != null &&
                            holder.getValue() !=
                                    null) {
                        holder.getValue().run();
                        return;
                    }
                }
                if (listener != null) {
                    listener.onShareFailed(getShareType(), null);
                }
            }
        };
    }

    public void sharePhoto(final Activity activity, final Bitmap bitmap,
                           final OnShareListener shareListener) {

        // The holder is filled only after the callback is built, because the callback needs the
        // Runnable that is created later.
        final ShareResultHolder<Runnable> holder =
                new ShareResultHolder<Runnable>();

        final FacebookCallback<Sharer.Result> callback = createCallback(
                activity, holder, shareListener);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SharePhoto sharePhoto =
                        new SharePhoto.Builder().setBitmap(bitmap).build();

                final ShareDialog localShareDialog = new ShareDialog(activity);
                localShareDialog.registerCallback(callbackManager, callback);
                SharePhotoContent sharePhotoContent = new SharePhotoContent
                        .Builder
                        ().addPhoto(
                        sharePhoto).build();
                // canShow is checked again inside the Runnable because it may run later, after a
                // login.
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    localShareDialog.show(sharePhotoContent);
                } else {
                    ShareApi.share(sharePhotoContent, callback);
                }
            }
        };
        holder.setValue(runnable);
        // If the dialog can show, the Runnable runs now; otherwise the user logs in first.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            runnable.run();
        } else {

            loginThenRun(activity, runnable, shareListener);
        }

    }

    private void loginThenRun(Activity activity,
                              final Runnable runnable,
                              final OnShareListener listener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        LoginManager loginManager = LoginManager.getInstance();
        // With no current token, a login callback is registered on the same callbackManager.
        // Success runs the share, while cancel and error go to the listener as cancel and failure.
        if (accessToken == null) {
            loginManager.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            runnable.run();
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) {
                                listener.onShareCancel(getShareType());
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            if (listener != null) {
                                listener.onShareFailed(getShareType(), null);
                            }
                        }
                    });
            // Publish login is requested with an empty permission list.
            List<String> permissions = new ArrayList<String>();
            loginManager.logInWithPublishPermissions(activity, permissions);
        } else {
            // An existing token skips login and runs the share directly.
            runnable.run();
        }
    }

    /**
     * A mutable box that lets the callback reach the Runnable built after it.
     */
    class ShareResultHolder<T> {
        private T value;

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }

    public void shareLink(final Activity activity, String url, String title,
                          String imagePath, String desc,
                          final OnShareListener listener) {

        final ShareResultHolder<Runnable> holder =
                new ShareResultHolder<Runnable>();

        final FacebookCallback<Sharer.Result> callback = createCallback(
                activity, holder, listener);

        // The image URL is parsed from imagePath, or left null when there is no path.
        final ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(desc)
                .setContentUrl(Uri.parse(url)).setImageUrl(imagePath == null ? null : Uri.parse(imagePath))
                .build();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    final ShareDialog localShareDialog = new ShareDialog(
                            activity);

                    localShareDialog.registerCallback(
                            callbackManager, callback);
                    localShareDialog.show(linkContent);
                } else {
                    ShareApi.share(linkContent, callback);
                }

            }
        };
        holder.setValue(runnable);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            runnable.run();
        } else {
            loginThenRun(activity, runnable, listener);
        }

    }

}
