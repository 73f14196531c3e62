/*
 * Wraps android.util.Log so that every level checks SDKConfig.LOG first; the untagged methods use
 * SDKConfig.TAG.
 */
package org.cyritra.bloc.usercenter.common;

import android.util.Log;

import org.cyritra.bloc.SDKConfig;

/**
 * The SDK's log. Nothing is written while SDKConfig.LOG is off.
 */
public class SdkLogger {

    public static void info(String tag, String msg) {
        if (SDKConfig.LOG) {
            // String.valueOf writes a null message as the text null instead of passing null to
            // Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void infoMessage(String msg) {
        info(SDKConfig.TAG, msg);
    }

    public static void debugTagged(String tag, String msg) {
        if (SDKConfig.LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void warningTagged(String tag, String msg) {
        if (SDKConfig.LOG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void warning(String msg) {
        warningTagged(SDKConfig.TAG, msg);
    }
}
