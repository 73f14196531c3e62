/*
 * Measures how long something stays in use, across pauses, and reports the total in whole seconds.
 * A startTime of 0 marks the timer as paused: pause adds the running span to durationMillis and
 * resume restarts the clock, so calling either one twice in a row changes nothing the second time.
 * stopAndReport ends the measurement and uploads it through CommonUtils.uploadModuleStay.
 */
package org.cyritra.bloc.usercenter;

import android.content.Context;

import org.cyritra.bloc.utils.CommonUtils;

public class UsageTimer {
    private String extra;
    private int type;
    private String eventName;
    private long startTime;
    private long durationMillis;
    private Context appContext;

    UsageTimer(Context ctx) {
        this.appContext = ctx.getApplicationContext();
    }

    public static UsageTimer create(Context ctx, int type, String eventName, String extra) {
        UsageTimer timer = new UsageTimer(ctx);
        timer.type = type;
        timer.eventName = eventName;
        timer.startTime = System.currentTimeMillis();
        timer.durationMillis = 0L;
        timer.extra = extra;
        return timer;
    }

    public void pause() {
        if (this.startTime > 0) {
            this.durationMillis += System.currentTimeMillis() - this.startTime;
            this.startTime = 0;
        }
    }

    public void resume() {
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void stopAndReport() {
        this.pause();
        String eventName = this.eventName;
        // Integer division drops the remainder: 2,999 ms gives 2 and is not reported, while 3,000
        // ms gives 3 and is.
        long seconds = this.durationMillis / 1000;
        // Clearing the name makes any later stopAndReport report nothing, even after resume.
        this.eventName = null;
        this.durationMillis = 0;
        if (seconds > 2 && eventName != null && eventName.length() > 0) {
            CommonUtils.uploadModuleStay(appContext, eventName, this.type, seconds, this.extra, null);
        }
    }
}
