/*
 * Holds the SDK's on/off switch, broadcasts the window's open and close state to the game, and
 * forwards signing, parameter encoding and upload calls. CommonUtils here is the one in
 * org.cyritra.bloc.utils, not the user centre's. fetchSysConfig wraps the config request in a
 * callable for CommonUtils.runAsync, which hands the parsed ShareConfig to the callback.
 */
package org.cyritra.bloc.utils;

import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.model.ShareConfig;
import org.cyritra.bloc.url.UrlConfig;
import org.json.JSONException;

/**
 * The SDK's switch, its entrance broadcast and the requests the user centre makes; the requests
 * hand on to CommonUtils.
 */
public class BlocUtils {
    /**
     * Starts false, so no entrance broadcast goes out until setSdkEnabled(true) is called.
     */
    private static boolean sdkEnabled;

    /**
     * While false, notifyEntranceStatus tells the game nothing.
     */
    public static void setSdkEnabled(boolean enabled) {
        sdkEnabled = enabled;
    }

    /**
     * Tells the game, by the "org.cyritra.bloc" broadcast of type 4, the state of the SDK's
     * window: "data" 0 when it opens, 1 when it closes.
     */
    public static void notifyEntranceStatus(int status) {
        Context context = BlocManager.getContext();
        // A disabled SDK and a missing BlocManager context both skip the broadcast without any
        // log.
        if (sdkEnabled && context != null) {
            Intent intent = new Intent("org.cyritra.bloc");
            // The receiver tells this message apart by type 4 and reads the state from data.
            intent.putExtra("type", 4);
            intent.putExtra("data", status);
            context.sendBroadcast(intent);
        }
    }

    public static void setGameId(int gameId) {
        CommonUtils.setGameId(gameId);
    }

    /**
     * The SDK's config (sys/mod/conf), given to the callback on the main thread; parsing it puts
     * the share channels' keys and types into BlocConfig. Its isSuccess tells whether it came.
     */
    public static void fetchSysConfig(final Context context, CallBack<ShareConfig> callBack) {
        CommonUtils.runAsync(new Callable<ShareConfig>() {
            @Override
            public ShareConfig call() {
                // A new ConnectionUtil is made from the given context for each fetch, and the
                // ShareConfig it returns becomes the callable's result.
                return new ConnectionUtil(context).doRequestWithParams(ShareConfig.class,
                        UrlConfig.UrlPath.SYS_CONFIG.fullUrl(), 1);
            }
        }, callBack);
    }

    public static String buildSignedParams(Object[] keyValues) throws UnsupportedEncodingException, JSONException {
        // Hands the key-value array on unchanged to CommonUtils.encodeParams, whose exceptions
        // pass through.
        return CommonUtils.encodeParams(keyValues);
    }

    public static String signParams(boolean withAppKey, String[] keyValues) {
        // withAppKey and the pairs go to CommonUtils.createSign as given, and its signature is
        // returned.
        return CommonUtils.createSign(withAppKey, keyValues);
    }

    public static void uploadSocialFloat(String event, String value) {
        CommonUtils.uploadSocialFloat(event, value);
    }
}
