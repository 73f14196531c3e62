/*
 * Holds a singleton with an application context, plus static pass-throughs to the BlocConfig taken
 * from BlocManager when the class loads. onGameCreate creates the singleton, calls
 * UserCenter.onCreate and starts BlocManager with that config. The static setters change that same
 * config object.
 */
package org.cyritra.bloc.usercenter;

import android.app.Activity;
import android.content.Context;

import org.cyritra.bloc.BlocConfig;
import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.ISDKCallBack;
import org.cyritra.bloc.UserCenter;

@Deprecated
public class UserCenterImpl {
    /**
     * Fetched once at class initialization; every setter and onGameCreate use this same object.
     */
    private static final BlocConfig config = BlocManager.getBlocConfig();
    private Context appContext;
    private static UserCenterImpl instance = null;

    private UserCenterImpl(Context ctx) {
        this.appContext = ctx;
    }

    public static void recycle() {
        UserCenterImpl.instance = null;
    }

    public static UserCenterImpl getInstance(Context ctx) {
        if (UserCenterImpl.instance == null) {
            synchronized (UserCenterImpl.class) {
                if (UserCenterImpl.instance == null) {
                    UserCenterImpl.instance = new UserCenterImpl(ctx.getApplicationContext());
                }
            }
        }
        return UserCenterImpl.instance;
    }

    /**
     * Returns null until getInstance(Context) or onGameCreate has run, and again after recycle.
     */
    public synchronized static UserCenterImpl getInstance() {
        return UserCenterImpl.instance;
    }

    public static void setDebug(boolean debug) {
        config.setLog(debug);
    }

    public static void setDebugURL(boolean debug) {
        config.setDebugUrlSwitch(debug);
    }

    protected static void setGameId(int pGameId) {
        config.setGameId(pGameId);
    }

    public static int getGameId() {
        return config.getGameId();
    }

    public static void setAppKey(String pAppKey) {
        config.setAppKey(pAppKey);
    }

    protected static void setChannelId(String pChannelId) {
        config.setChannelId(pChannelId);
    }

    public static String getChannelId() {
        return config.getChannelId();
    }


    public boolean isCloseStatus(String key) {
        // A module counts as closed exactly when BlocManager would not show its entrance.
        return !BlocManager.isShowEntrance(appContext, key);
    }

    public static synchronized void setSDKEventCallback(ISDKCallBack callback) {
        BlocManager.setSDKEventCallback(callback);
    }

    public static void onGameCreate(Activity act) {
        // The instance is created first, so the no-argument getInstance works during and after
        // initialization.
        UserCenterImpl.getInstance(act);
        UserCenter.onCreate(act.getApplicationContext());
        BlocManager.init(act, config);
    }

    public final void onGameOver(Activity act) {
        BlocManager.destroy(act);
    }
}
