package org.cyritra.bloc.utils;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.ISDKCallBack;

/**
 * The SDK's shared helpers for game data, callbacks and the requests behind its jobs.
 */
public class CommonUtils {
    private static ISDKCallBack sdkCallBack;

    public static ISDKCallBack getSdkCallBack() {
        return sdkCallBack;
    }

    public static void setSdkCallBack(ISDKCallBack callBack) {
        sdkCallBack = callBack;
    }

    public static int getGameId() {
        return BlocManager.getBlocConfig().getGameId();
    }

    public static String getChannelId() {
        return BlocManager.getBlocConfig().getChannelId();
    }
}
