package org.cyritra.bloc.utils;

import android.content.Context;

/**
 * The game and device values that every signed request carries.
 */
public class ClientInfo {

    public static int getGameId() {
        return CommonUtils.getGameId();
    }

    public static String getChannelId() {
        return CommonUtils.getChannelId();
    }

    /** The device id sent as "imei"; apps can no longer read the IMEI, so it is the SDK's device id */
    public static String getDeviceId(Context context) {
        return org.cyritra.bloc.usercenter.common.CommonUtils.getDeviceId(context);
    }
}
