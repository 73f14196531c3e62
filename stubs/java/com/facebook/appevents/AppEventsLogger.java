// Stand-in for the Facebook SDK (com.facebook), which can't be had here: app-event
// analytics, which have nowhere to go here.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    /**
     * Empty, unlike the SDK, which logs an app activation.
     */
    public static void activateApp(Context context, String applicationId) {
    }
}
