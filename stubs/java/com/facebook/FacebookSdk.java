// Stand-in for the Facebook SDK (com.facebook), which can't be had here: the app id the
// app is known by. There is no background work, so the executor is not used.
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

public class FacebookSdk {
    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setExecutor(Executor e) {
    }

    /**
     * Empty, whereas the SDK also reads the app id from the manifest.
     */
    public static void sdkInitialize(Context context) {
    }
}
