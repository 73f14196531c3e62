package org.cyritra.bloc;

import android.app.Activity;
import android.content.Context;

import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.utils.CommonUtils;

/**
 * The SDK's static entry: the game starts and stops it here, and each job hands on to the class
 * that does its work.
 */
public class BlocManager {
    private static BlocConfig blocConfig = new BlocConfig();

    public static BlocConfig getBlocConfig() {
        return blocConfig;
    }

    /**
     * Keeps the game's config. The URL switch is copied before any URL is built, since UrlConfig
     * reads SDKConfig.DEBUG only when it first fills a host.
     */
    public static void init(Activity activity, BlocConfig config) {
        blocConfig = config;
        SDKConfig.LOG = config.isLog();
        SDKConfig.DEBUG = config.isDebugUrlSwitch();
    }

    public static void destroy(Activity activity) {
        UserCenterImpl.recycle();
        UserCenter.recycle();
    }

    public static void setSDKEventCallback(ISDKCallBack callBack) {
        CommonUtils.setSdkCallBack(callBack);
    }

    public static int getVersionCode() {
        return SDKConfig.VERSION_CODE;
    }

    public static String getVersionDate() {
        return SDKConfig.VERSION_DATE;
    }

    // The jobs below join the build in the later steps of the plan; until then they do nothing.

    public static boolean isShowEntrance(Context context, String key) {
        return false;
    }

    public static IUserBase userBase(Context context) {
        return null;
    }

    public static IUserData userData(Context context) {
        return null;
    }

    public static IUserExt userExt(Context context) {
        return null;
    }

    public static IItemCompose createItemCompose(Context context) {
        return null;
    }

    public static IFight fight(Context context) {
        return null;
    }

    public static IFighter createFighter(Context context) {
        return null;
    }

    public static void uploadGameRoleAttr(Activity activity) {
    }

    public static void uploadGameRoleMatch(Activity activity) {
    }

    public static void showEntranceTactic(Activity activity) {
    }

    public static void showEntranceMatch(Activity activity) {
    }

    public static void showEntranceSpread(Activity activity) {
    }

    public static void showEntranceProduceForum(Activity activity, String referer) {
    }

    public static void showEntranceProduceZone(Activity activity) {
    }

    public static void showEntranceProduceAward(Activity activity) {
    }

    public static void showEntrance(Activity activity, String tag, String referer, String extra) {
    }
}
