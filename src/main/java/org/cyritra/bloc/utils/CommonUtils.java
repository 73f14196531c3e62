package org.cyritra.bloc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.ISDKCallBack;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.interfaces.IRedPotCallBack;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.entry.BaseResponse;
import org.cyritra.bloc.usercenter.entry.QueryRoleTokenResult;
import org.cyritra.bloc.usercenter.entry.ShareConfigResponse;
import org.cyritra.bloc.usercenter.entry.TaskUploadTime;
import org.cyritra.bloc.usercenter.store.UserBaseBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's shared helpers for game data, callbacks and the requests behind its jobs. Requests run
 * off the main thread; their callbacks run on the main thread.
 */
public class CommonUtils {
    private static ISDKCallBack sdkCallBack;
    private static IRedPotCallBack redPotCallBack;

    public static ISDKCallBack getSdkCallBack() {
        return sdkCallBack;
    }

    public static void setSdkCallBack(ISDKCallBack callBack) {
        sdkCallBack = callBack;
    }

    public static IRedPotCallBack getRedPotCallBack() {
        return redPotCallBack;
    }

    public static void setRedPotCallBack(IRedPotCallBack callBack) {
        redPotCallBack = callBack;
    }

    /**
     * Tells the red-dot callback, on the main thread, that the module's red-dot state has come.
     */
    public static void dispatchMessage(final String module) {
        final IRedPotCallBack callBack = redPotCallBack;
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onReceiveMessage(module);
                }
            });
        }
    }

    public static int getGameId() {
        return BlocManager.getBlocConfig().getGameId();
    }

    public static void setGameId(int gameId) {
        BlocManager.getBlocConfig().setGameId(gameId);
    }

    public static String getChannelId() {
        return BlocManager.getBlocConfig().getChannelId();
    }

    /**
     * The role token of the current role (role/token), or null when the server gives none.
     */
    public static void fetchRoleToken(final Context context, CallBack<String> callBack) {
        runAsync(new Callable<String>() {
            @Override
            public String call() {
                UserBaseBuilder userBase = (UserBaseBuilder) BlocManager.userBase(context);
                QueryRoleTokenResult result = new ConnectionUtil(context).queryRoleToken(userBase.getSign(), false);
                return result != null && result.isSuccess() ? result.getRoleToken() : null;
            }
        }, callBack);
    }

    /**
     * Reports how long a module was used (log/mod/stay) under the role's token.
     */
    public static void uploadModuleStay(final Context context, final String module, final int type,
                                        final long duration, String extra, CallBack<TaskUploadTime> callBack) {
        fetchRoleToken(context, new CallBack<String>() {
            @Override
            public void onCall(final String token) {
                runAsync(new Callable<TaskUploadTime>() {
                    @Override
                    public TaskUploadTime call() {
                        return new ConnectionUtil(context).recordModelDuration(token, type, duration, module);
                    }
                }, callBack);
            }
        });
    }

    /**
     * Reports a use of the floating window's entries, e.g. ("float_publish", "1"), as a module
     * record of type 1 whose count is the value.
     */
    public static void uploadSocialFloat(String event, String value) {
        uploadModuleStay(BlocManager.getContext(), event, 1, Long.parseLong(value), null, null);
    }

    /**
     * Reports the device's position (locate/position).
     */
    public static void uploadLbs(final Context context, final double latitude, final double longitude,
                                 CallBack<BaseResponse> callBack) {
        runAsync(new Callable<BaseResponse>() {
            @Override
            public BaseResponse call() {
                return new ConnectionUtil(context).doRequestWithParams(BaseResponse.class,
                        UrlConfig.UrlPath.UPLOAD_LBS.fullUrl(), 1, "lat", String.valueOf(latitude),
                        "lng", String.valueOf(longitude));
            }
        }, callBack);
    }

    /**
     * The app keys of a share channel for this package (share/conf/key).
     */
    public static void fetchShareConfig(final Context context, final String channelName, final String pkgName,
                                        CallBack<ShareConfigResponse> callBack) {
        runAsync(new Callable<ShareConfigResponse>() {
            @Override
            public ShareConfigResponse call() {
                return new ConnectionUtil(context).doRequestWithParams(ShareConfigResponse.class,
                        UrlConfig.UrlPath.SHARE_CONF_KEY.fullUrl(), 1, "channelName", channelName,
                        "pkgName", pkgName);
            }
        }, callBack);
    }

    /**
     * The key and value pairs as a JSON object, Base64 encoded: the "data" a web page is given.
     */
    public static String encodeParams(Object[] keyValues) throws UnsupportedEncodingException, JSONException {
        JSONObject json = new JSONObject();
        for (int i = 1; i < keyValues.length; i += 2) {
            json.put(String.valueOf(keyValues[i - 1]), keyValues[i]);
        }
        return Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /**
     * Signs the key and value pairs the way requests are signed; with withAppKey the game's app key
     * is the secret, without it the secret is empty.
     */
    public static String createSign(boolean withAppKey, String[] keyValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 1; i < keyValues.length; i += 2) {
            params.put(keyValues[i - 1], keyValues[i]);
        }
        String secret = withAppKey ? org.cyritra.bloc.usercenter.common.CommonUtils.getAppKey() : "";
        return new ConnectionUtil(BlocManager.getContext()).generateSign(params, secret);
    }

    static <T> void runAsync(final Callable<T> work, final CallBack<T> callBack) {
        new AsyncTask<Object, Object, T>() {
            @Override
            protected T doInBackground(Object... params) {
                try {
                    return work.call();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                if (callBack != null) {
                    callBack.onCall(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Makes a thumbnail of the video at videoPath off the main thread, saves it as a JPEG in
     * AppConfig.PathConfig.thumbDir under the encoded path, and hands its path to callBack on the
     * main thread; null when no thumbnail could be made.
     */
    public static void cacheScreenshot(final String videoPath, CallBack<String> callBack) {
        runAsync(new Callable<String>() {
            @Override
            public String call() throws IOException {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    return null;
                }
                File file = new File(AppConfig.PathConfig.thumbDir + FileUtils.encodeText(videoPath) + ".jpg");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                return file.getPath();
            }
        }, callBack);
    }

    /**
     * The current user: the role id the game set in the role store, "" before it sets one.
     */
    public static String getUserId(Context context) {
        return UserBaseBuilder.getInstance(context).getRoleId();
    }

    /**
     * Hides the soft keyboard that view has open.
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
