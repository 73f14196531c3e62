package org.cyritra.bloc;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.MessageModuleHelper;
import org.cyritra.bloc.usercenter.ModuleEnabledCache;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.entry.ModuleControlResult;
import org.cyritra.bloc.usercenter.entry.TaskRoleAttr;
import org.cyritra.bloc.usercenter.store.FightBuilder;
import org.cyritra.bloc.usercenter.store.FighterBuilder;
import org.cyritra.bloc.usercenter.store.ItemComposeBuilder;
import org.cyritra.bloc.usercenter.store.UserBaseBuilder;
import org.cyritra.bloc.usercenter.store.UserDataStore;
import org.cyritra.bloc.usercenter.store.UserExtStore;
import org.cyritra.bloc.utils.BlocUtils;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.ConnectionUtil;
import org.cyritra.bloc.utils.ContactReceiver;

/**
 * The SDK's static entry: the game starts and stops it here, and each job hands on to the class
 * that does its work.
 */
public class BlocManager {
    private static BlocConfig blocConfig = new BlocConfig();
    private static Context appContext;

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
        appContext = activity.getApplicationContext();
        BlocUtils.setSdkEnabled(true);
        appContext.registerReceiver(contactReceiver, new IntentFilter("org.cyritra.bloc"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchModules(appContext);
            }
        }).start();
    }

    /**
     * The module switches, when the cache is stale, and the red-dot states, when their time has
     * come. ModuleEnabledCache and MessageModuleHelper then tell the game's callbacks.
     */
    private static void fetchModules(Context context) {
        ModuleEnabledCache cache = ModuleEnabledCache.getInstance(context);
        if (cache.needsRefresh()) {
            ModuleControlResult result = new ConnectionUtil(context).getModuleControl();
            if (result != null && result.isSuccess()) {
                cache.update(result, false);
            }
        }
        MessageModuleHelper messages = MessageModuleHelper.getInstance(context);
        if (messages.shouldFetch()) {
            UserBaseBuilder userBase = UserBaseBuilder.getInstance(context);
            messages.parseStatus(ConnectionUtil.buildWebUrl(context, UrlConfig.UrlPath.NES_ADDRESS_POT.fullUrl(),
                    "gameId", CommonUtils.getGameId(), "roleId", userBase.getRoleId()));
        }
    }

    /**
     * The application context given at init, or null before it.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Stops the SDK: the caches of module switches and red dots and the role stores are dropped,
     * and the next init starts afresh.
     */
    public static void destroy(Activity activity) {
        UserCenterImpl.recycle();
        UserCenter.recycle();
        ModuleEnabledCache.reset();
        MessageModuleHelper.reset();
        UserBaseBuilder.resetInstance();
        UserDataStore.clearInstance();
        UserExtStore.clearInstance();
        FightBuilder.resetInstance();
        if (appContext != null) {
            appContext.unregisterReceiver(contactReceiver);
        }
        appContext = null;
    }

    public static void setSDKEventCallback(ISDKCallBack callBack) {
        CommonUtils.setSdkCallBack(callBack);
    }

    /**
     * Whether the module's entrance is open; ModuleEnabledCache.isEnabled answers true for a closed
     * one.
     */
    public static boolean isShowEntrance(Context context, String key) {
        return !ModuleEnabledCache.getInstance(context).isEnabled(key);
    }

    public static boolean isShowRedPot(Context context, String key) {
        return MessageModuleHelper.getInstance(context).isEnabled(key);
    }

    /**
     * The role stores. UserCenter passes a null context before onCreate and after recycle; then
     * the context given at init is used, and without one there is no store yet.
     */
    public static IUserBase userBase(Context context) {
        Context ctx = contextOf(context);
        return ctx == null ? null : UserBaseBuilder.getInstance(ctx);
    }

    public static IUserData userData(Context context) {
        Context ctx = contextOf(context);
        return ctx == null ? null : UserDataStore.obtainInstance(ctx);
    }

    public static IUserExt userExt(Context context) {
        Context ctx = contextOf(context);
        return ctx == null ? null : UserExtStore.getInstance(ctx);
    }

    public static IItemCompose createItemCompose(Context context) {
        Context ctx = contextOf(context);
        return ctx == null ? null : ItemComposeBuilder.create(ctx);
    }

    public static IFight fight(Context context) {
        Context ctx = contextOf(context);
        return ctx == null ? null : FightBuilder.getInstance(ctx);
    }

    public static IFighter createFighter(Context context) {
        Context ctx = contextOf(context);
        return ctx == null ? null : FighterBuilder.create(ctx);
    }

    private static Context contextOf(Context context) {
        return context != null ? context : appContext;
    }

    /**
     * Uploads the role's base, data and ext (role/attr) when one of them has changed since its
     * last successful upload; success stores their signatures so unchanged data is not sent again.
     */
    public static void uploadGameRoleAttr(Activity activity) {
        final Context context = activity.getApplicationContext();
        final UserBaseBuilder base = (UserBaseBuilder) userBase(context);
        final UserDataStore data = (UserDataStore) userData(context);
        final UserExtStore ext = (UserExtStore) userExt(context);
        if (!(base.isTokenChanged() | data.isTokenChanged() | ext.isTokenChanged())) {
            SdkLogger.info("BlocManager", "role attributes unchanged");
            return;
        }
        final String rBase = base.getSign();
        final String rData = data.getSign();
        final String rExt = ext.getSign();
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskRoleAttr result = new ConnectionUtil(context).recordRoleAttr(rBase, rData, rExt);
                if (result != null && result.isSuccess()) {
                    base.verifySign();
                    data.verifySign();
                    ext.verifySign();
                }
            }
        }).start();
    }

    /**
     * Uploads the match set in fight() (role/fight).
     */
    public static void uploadGameRoleMatch(Activity activity) {
        final Context context = activity.getApplicationContext();
        final String rFight = ((FightBuilder) fight(context)).getSign();
        new Thread(new Runnable() {
            @Override
            public void run() {
                new ConnectionUtil(context).recordRoleMatch(rFight);
            }
        }).start();
    }

    public static int getVersionCode() {
        return SDKConfig.VERSION_CODE;
    }

    public static String getVersionDate() {
        return SDKConfig.VERSION_DATE;
    }

    // The jobs below join the build in the later steps of the plan; until then they do nothing.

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

    /** Uploads the contacts when a web page asks for it (broadcast type 6) */
    private static final ContactReceiver contactReceiver = new ContactReceiver();
}
