/*
 * Static entry points kept for older integrations, each forwarding to UserCenterImpl or
 * BlocManager. The setters write into the shared configuration that UserCenterImpl holds, and
 * onInit creates the UserCenterImpl instance and starts BlocManager with that configuration.
 * isCloseStatus returns false until onInit or onGameOver has created that instance.
 */
package org.cyritra.bloc.usercenter;

import android.app.Activity;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.ISDKCallBack;
import org.cyritra.bloc.usercenter.common.SdkLogger;

@Deprecated
public class UserCenterHelper {

    @Deprecated
    public static void setDebug(boolean isDebug) {
        UserCenterImpl.setDebugURL(isDebug);
    }

    @Deprecated
    public static void setDebugURL(boolean isDebug) {
        UserCenterImpl.setDebugURL(isDebug);
    }

    @Deprecated
    public static void onInit(Activity activity) {
        UserCenterImpl.onGameCreate(activity);
    }

    @Deprecated
    public static void markRefreshSwitch(boolean enableFrequentQueryModuleCode) {
    }

    @Deprecated
    public static void setGameId(int id) {
        UserCenterImpl.setGameId(id);
    }

    @Deprecated
    public static void setAppKey(String keyGame) {
        UserCenterImpl.setAppKey(keyGame);
    }

    @Deprecated
    public static void setChannelId(String chId) {
        UserCenterImpl.setChannelId(chId);
    }

    @Deprecated
    public static void setEventObserver(ISDKCallBack mCallback) {
        UserCenterImpl.setSDKEventCallback(mCallback);
    }

    @Deprecated
    public static boolean isCloseStatus(String mcode) {
        // Without an instance the module is reported open (false). With one, isCloseStatus is
        // queried twice: once for the log line and once for the result.
        UserCenterImpl us = UserCenterImpl.getInstance();
        if (us != null) {
            SdkLogger.info("UserCenterHelper", "key:" + mcode + " is close ? " + us.isCloseStatus(mcode));
            return us.isCloseStatus(mcode);
        }
        return false;
    }

    @Deprecated
    public static void onGameRoleAttr(Activity gameActivity) {
        BlocManager.uploadGameRoleAttr(gameActivity);
    }

    @Deprecated
    public static void onGameRoleMatch(Activity gameActivity) {
        BlocManager.uploadGameRoleMatch(gameActivity);
    }

    @Deprecated
    public static void onGamePlaying(Activity gameActivity, int type) {
        // 1 opens the tactic entrance and 0 the match entrance; any other value does nothing.
        if (type == 1) {
            showTactic(gameActivity);
        } else if (type == 0) {
            showMatch(gameActivity);
        }
    }

    @Deprecated
    public static void showTactic(Activity gameActivity) {
        BlocManager.showEntranceTactic(gameActivity);
    }

    @Deprecated
    public static void showMatch(Activity gameActivity) {
        BlocManager.showEntranceMatch(gameActivity);
    }

    @Deprecated
    public static void onPullNewContext(Activity gameActivity) {
        // Behaves exactly like showSpread.
        showSpread(gameActivity);
    }

    @Deprecated
    public static void showSpread(Activity gameActivity) {
        BlocManager.showEntranceSpread(gameActivity);
    }

    @Deprecated
    public static void showProduceForum(Activity gameActivity, String referer) {
        BlocManager.showEntranceProduceForum(gameActivity, referer);
    }

    @Deprecated
    public static void showProduceZone(Activity gameActivity) {
        BlocManager.showEntranceProduceZone(gameActivity);
    }

    @Deprecated
    public static void showProduceAward(Activity gameActivity) {
        BlocManager.showEntranceProduceAward(gameActivity);
    }

    @Deprecated
    public static void showExtend(Activity gameActivity, String tag, String referer, String extra) {
        BlocManager.showEntrance(gameActivity, tag, referer, extra);
    }


    @Deprecated
    public static void onGameOver(Activity gameActivity) {
        // Creates the UserCenterImpl instance from the activity if none exists, then hands the
        // activity to BlocManager.destroy.
        UserCenterImpl.getInstance(gameActivity).onGameOver(gameActivity);
    }
}
