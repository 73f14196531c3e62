/*
 * Keeps the state of one share operation in a process-wide singleton: the content or per-channel
 * items, the result listener, the open dialog and a callback. shareContent and shareItems store
 * their input and start BlocActivity with type 13 or 14. The show methods build a ShareDialog2 on
 * the main thread through the task classes. release resets everything and drops the instance, so
 * the next getInstance starts with empty state. Share images are downloaded into a cache file
 * named from their URL.
 */
package org.cyritra.bloc.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.BlocActivity;
import org.cyritra.bloc.R;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.third.ShareDialog2;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.json.JSONObject;

/**
 * 分享的控制器
 */
public class ShareManager {

    private ShareManager() {
    }

    public interface ShareCallback {
        public void onResult(boolean shared);
    }

    /**
     * single instance
     */
    private static ShareManager instance = null;

    // data members
    Map<Integer, JSONObject> shareItems;
    /**
     * These fields are package-private so the dialog tasks and ShareDialogListener can read them;
     * reset clears them all.
     */
    ShareContent shareContent;
    OnShareListener shareListener;
    ShareDialog2 shareDialog;
    private ShareCallback callback;

    /**
     * Created lazily. The second null check inside the lock stops two threads that both saw null
     * from each building an instance.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set while an image download thread runs, and cleared when that thread finishes or on reset.
     */
    private boolean sharing = false;

    /**
     * Bound to the main looper, whichever thread builds the manager. Work posted from
     * showShareDialog, showToast and the share listeners runs there.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 调用intent做分享
     */
    public void shareContent(Activity a, ShareContent shareContent,
                             OnShareListener listener) {
        this.shareContent = shareContent;
        this.shareListener = listener;
        // The content and listener are stored before BlocActivity starts, so they are in place
        // when it runs with type 13.
        BlocActivity.startWithType(a, 13);
    }

    /**
     * 调用intent做分享
     */
    public void shareItems(Activity a, Map<Integer, JSONObject> singleShareItems,
                           OnShareListener listener) {
        this.shareItems = singleShareItems;
        this.shareListener = listener;
        BlocActivity.startWithType(a, 14);
    }

    /**
     * 显示分享对话框
     */
    public void showShareDialog(Activity a, ShareCallback callback,
                                Map<String, Object> params, ArrayList<Integer> platforms) {
        // The callback is kept so reset can report to it. The dialog is built on the main thread,
        // either directly or through the handler.
        this.callback = callback;

        Runnable runnable = new ShareDialogTask(this, a, params, platforms,
                callback);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }


    public void showShareDialogWithCallback(Activity a, ShareCallback callback,
                                            Map<String, Object> params, ArrayList<Integer> platforms) {
        this.callback = callback;

        Runnable runnable = new ShareDialogTaskWithCallback(this, a, params,
                platforms, callback);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Does nothing when no dialog is open.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public static void dispatchActivityResult(int requestCode, int resultCode,
                                              Intent intent) {
        // Does nothing when no instance exists; it never creates one.
        if (instance != null) {
            instance.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 重置
     */
    public void reset() {

        // A callback that is still set is told true before being cleared, whether or not a share
        // happened. The dialog's services are released before the dialog is dropped.
        if (callback != null) {
            callback.onResult(true);
            callback = null;
        }
        shareListener = null;
        if (shareDialog != null) {
            shareDialog.releaseServices();
            shareDialog = null;
        }
        shareContent = null;
        shareItems = null;
        sharing = false;
    }

    /**
     * After reset the singleton is dropped, so a later getInstance builds a fresh manager.
     */
    public static void release() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    protected void showRetryToast(final Activity a) {
        // The message comes from a resource id resolved through ResUtils. This runs on the
        // download thread, so showToast moves the toast to the main thread.
        showToast(
                a,
                a.getString(ResUtils.id(a, R.string.bloc_web_retry)));
    }

    protected void showToast(final Activity a, final String s) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(a, s, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(a, s, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    void loadImage(final Activity activity, final String url,
                   final CallBack<String> callback) throws Exception {
        downloadImage(activity, AppConfig.PathConfig.IMAGE_DIR,
                url, callback);
    }

    private void downloadImage(final Activity activity, final String path,
                               final String url, final CallBack<String> callback)
            throws Exception {

        // The cache file name is the encoded URL plus .jpg, so the same URL reuses one file. When
        // that file exists, the callback fires at once on the caller's thread.
        final String key = FileUtils.encodeText(url);
        final File file = new File(path + key
                + ".jpg");
        if (file.exists()) {
            if (callback != null) {
                callback.onCall(file.getAbsolutePath());
            }
            return;
        }

        // While another download runs, this returns without calling back.
        if (sharing) {
            return;
        }
        sharing = true;

        new Thread() {

            @Override
            public void run() {
                if (!FileUtils
                        .isFile(AppConfig.PathConfig.CACHE_DIR)) {
                    FileUtils.createFile(AppConfig.PathConfig.CACHE_DIR);
                }
                // On success the callback runs on this download thread. On failure a retry toast
                // is shown instead and the callback is not called. The flag is cleared after
                // either branch.
                if (FileUtils.writeStream(file.getPath(),
                        CommonUtils.openUrlStream(url))) {
                    // 同步回调
                    if (callback != null) {
                        callback.onCall(file.getAbsolutePath());
                    }

                } else {
                    showRetryToast(activity);
                }
                sharing = false;
            }

        }.start();
    }
}
