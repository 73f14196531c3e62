/*
 * Starts, serves and stops the SDK from static state. init keeps the game's BlocConfig, copies its
 * switches into SDKConfig, keeps the application context and starts a thread that fetches module
 * switches and red-dot states. destroy undoes all of this. In between, the role-store getters fall
 * back to that context. The upload methods take the stores' signatures on the calling thread and
 * send them on a worker thread. The showEntrance methods all go through showWindow, which fetches
 * the SDK config and a role token before a WindowPage opens the page. Before init, appContext is
 * null: no store can be made without a context and no broadcast is sent.
 */
package org.cyritra.bloc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.model.ShareConfig;
import org.cyritra.bloc.service.FloatService;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.MessageModuleHelper;
import org.cyritra.bloc.usercenter.ModuleEnabledCache;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.common.BrowserWindowController;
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
import org.cyritra.bloc.utils.StringUtils;

/**
 * The SDK's static entry: the game starts and stops it here, and each job hands on to the class
 * that does its work.
 */
public class BlocManager {
    /**
     * Replaced by init. The first instance lets getBlocConfig return a config before any init.
     */
    private static BlocConfig blocConfig = new BlocConfig();
    private static Context appContext;
    /** Uploads the contacts when a web page asks for it (broadcast type 6) */
    private static final ContactReceiver contactReceiver = new ContactReceiver();

    public static BlocConfig getBlocConfig() {
        return blocConfig;
    }

    /**
     * Keeps the game's config. The URL switch is copied before any URL is built, since UrlConfig
     * reads SDKConfig.DEBUG only when it first fills a host.
     */
    public static void init(Activity activity, BlocConfig config) {
        // The config is kept by reference, so later changes the game makes to it are seen here.
        // Only log and the URL switch are copied, and only at this point.
        blocConfig = config;
        SDKConfig.LOG = config.isLog();
        SDKConfig.DEBUG = config.isDebugUrlSwitch();
        appContext = activity.getApplicationContext();
        BlocUtils.setSdkEnabled(true);
        // Registered on the application context, so it outlives the activity. destroy unregisters
        // it.
        appContext.registerReceiver(contactReceiver, new IntentFilter("org.cyritra.bloc"));
        // The fetch makes network calls, so it runs off the calling thread. Its results reach the
        // game through the caches' callbacks, not through init.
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
            // A missing or unsuccessful answer leaves the cache untouched.
            if (result != null && result.isSuccess()) {
                cache.update(result, false);
            }
        }
        MessageModuleHelper messages = MessageModuleHelper.getInstance(context);
        if (messages.shouldFetch()) {
            UserBaseBuilder userBase = UserBaseBuilder.getInstance(context);
            // The status address carries the game id and the role id that the base store holds at
            // this moment.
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
    public static synchronized void destroy(Activity activity) {
        // destroy holds the class lock, as the upload thread's sign check does, so a store is
        // never verified while destroy resets it. Each reset drops a singleton, so the next
        // getInstance after a new init builds a fresh one.
        UserCenterImpl.recycle();
        UserCenter.recycle();
        ModuleEnabledCache.reset();
        MessageModuleHelper.reset();
        UserBaseBuilder.resetInstance();
        UserDataStore.clearInstance();
        UserExtStore.clearInstance();
        FightBuilder.resetInstance();
        FloatService.release(activity);
        BrowserWindowController.destroy();
        // Skipped when destroy comes without init, and on a second destroy, since appContext is
        // then null.
        if (appContext != null) {
            appContext.unregisterReceiver(contactReceiver);
        }
        appContext = null;
    }

    public static void setSDKEventCallback(ISDKCallBack callBack) {
        CommonUtils.setSdkCallBack(callBack);
    }

    /**
     * Whether the module's entrance is open; ModuleEnabledCache.isClosed answers true for a closed
     * one.
     */
    public static boolean isShowEntrance(Context context, String key) {
        return !ModuleEnabledCache.getInstance(context).isClosed(key);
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
        // A null context falls back to appContext, which is itself null before init and after
        // destroy.
        return context != null ? context : appContext;
    }

    /**
     * Uploads the role's base, data and ext (role/attr) when one of them has changed since its
     * last successful upload; success stores their signatures so unchanged data is not sent again,
     * unless the SDK was stopped meanwhile, which drops the stores.
     */
    public static void uploadGameRoleAttr(Activity activity) {
        // The application context is used, so the worker thread keeps no reference to the
        // activity.
        final Context context = activity.getApplicationContext();
        final UserBaseBuilder base = (UserBaseBuilder) userBase(context);
        final UserDataStore data = (UserDataStore) userData(context);
        final UserExtStore ext = (UserExtStore) userExt(context);
        // The non-short-circuit | asks all three stores, whatever the first ones answer.
        if (!(base.isTokenChanged() | data.isTokenChanged() | ext.isTokenChanged())) {
            SdkLogger.info("BlocManager", "role attributes unchanged");
            return;
        }
        // The signatures are taken here, on the caller's thread, so edits made while the upload
        // runs are not part of it.
        final String rBase = base.getSign();
        final String rData = data.getSign();
        final String rExt = ext.getSign();
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskRoleAttr result = new ConnectionUtil(context).recordRoleAttr(rBase, rData, rExt);
                synchronized (BlocManager.class) {
                    // userBase(null) == base holds only while the uploaded store is still the
                    // current one. After destroy it returns null, and after a new init it returns
                    // a new store, so neither set of stores is verified.
                    if (result != null && result.isSuccess() && userBase(null) == base) {
                        base.verifySign();
                        data.verifySign();
                        ext.verifySign();
                    }
                }
            }
        }).start();
    }

    /**
     * Uploads the match set in fight() (role/fight).
     */
    public static void uploadGameRoleMatch(Activity activity) {
        final Context context = activity.getApplicationContext();
        // The signature is taken before the thread starts, so changes made to the fight afterwards
        // do not alter this upload. Nothing is kept from the answer.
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

    /**
     * Shows the float of that name over the activity: "window" is the floating button. The
     * red-dot states held then reach the callback the button registers.
     */
    public static void showFloatView(Activity activity, String name) {
        // show comes first, so the button's red-dot callback exists when flushStatus hands over
        // the states held.
        FloatService.getOrCreate(activity).show(name);
        MessageModuleHelper.getInstance(activity).flushStatus();
    }

    public static void hideFloatView(Activity activity, String name) {
        FloatService.getOrCreate(activity).hide(name);
    }

    // The SDK's pages in the floating browser window over the game's activity.

    public static void showEntranceTactic(final Activity activity) {
        showWindow(activity, new WindowPage() {
            @Override
            void open(BrowserWindowController window, HashMap<String, Object> third, HashMap<String, String> role,
                      ArrayList<Integer> shareTypes, ShareConfig config) {
                window.showTactic(activity, SDKConfig.DEBUG, third, null, role, null, null, role, shareTypes, config, false);
            }
        });
    }

    public static void showEntranceMatch(final Activity activity) {
        showWindow(activity, new WindowPage() {
            @Override
            void open(BrowserWindowController window, HashMap<String, Object> third, HashMap<String, String> role,
                      ArrayList<Integer> shareTypes, ShareConfig config) {
                window.showMatch(activity, SDKConfig.DEBUG, third, null, role, null, null, role, shareTypes, config, false);
            }
        });
    }

    public static void showEntranceSpread(final Activity activity) {
        showWindow(activity, new WindowPage() {
            @Override
            void open(BrowserWindowController window, HashMap<String, Object> third, HashMap<String, String> role,
                      ArrayList<Integer> shareTypes, ShareConfig config) {
                // showSpread takes one boolean more than the other show methods, passed as false
                // before the debug switch.
                window.showSpread(activity, false, SDKConfig.DEBUG, third, null, role, null, null, role, shareTypes,
                        config, false);
            }
        });
    }

    /** The page gets the referer as its "cpdata". */
    public static void showEntranceProduceForum(final Activity activity, final String referer) {
        showWindow(activity, new WindowPage() {
            @Override
            void open(BrowserWindowController window, HashMap<String, Object> third, HashMap<String, String> role,
                      ArrayList<Integer> shareTypes, ShareConfig config) {
                // referer is captured by the page object and read only when the window opens,
                // after both fetches.
                window.showBbs(activity, referer, SDKConfig.DEBUG, third, null, role, null, null, role, shareTypes,
                        config, false);
            }
        });
    }

    public static void showEntranceProduceZone(final Activity activity) {
        showWindow(activity, new WindowPage() {
            @Override
            void open(BrowserWindowController window, HashMap<String, Object> third, HashMap<String, String> role,
                      ArrayList<Integer> shareTypes, ShareConfig config) {
                window.showCreateZone(activity, SDKConfig.DEBUG, third, null, role, null, null, role, shareTypes,
                        config, false);
            }
        });
    }

    public static void showEntranceProduceAward(final Activity activity) {
        showWindow(activity, new WindowPage() {
            @Override
            void open(BrowserWindowController window, HashMap<String, Object> third, HashMap<String, String> role,
                      ArrayList<Integer> shareTypes, ShareConfig config) {
                window.showBbsAward(activity, SDKConfig.DEBUG, third, null, role, null, null, role, shareTypes,
                        config, false);
            }
        });
    }

    /**
     * Without extra, tag names one of the SDK's own pages ("tactic", "match", "spread", "bbs",
     * "createzone", "bbsaward", "club"); otherwise extra is the page, an address or a path under
     * the SDK's web base, opened as module tag. The page gets the referer as its "cpdata".
     */
    public static void showEntrance(final Activity activity, final String tag, final String referer, final String extra) {
        // A non-empty extra skips the named pages. For example, tag "tactic" with extra "a.html"
        // opens a.html as module tactic through showByType.
        if (StringUtils.isEmpty(extra)) {
            if ("tactic".equals(tag)) {
                showEntranceTactic(activity);
                return;
            } else if ("match".equals(tag)) {
                showEntranceMatch(activity);
                return;
            } else if ("spread".equals(tag)) {
                showEntranceSpread(activity);
                return;
            } else if ("bbs".equals(tag)) {
                showEntranceProduceForum(activity, referer);
                return;
            } else if ("createzone".equals(tag)) {
                showEntranceProduceZone(activity);
                return;
            } else if ("bbsaward".equals(tag)) {
                showEntranceProduceAward(activity);
                return;
            }
        }
        // Reached for "club", for any unknown tag and for any tag with an extra.
        showWindow(activity, new WindowPage() {
            @Override
            void open(BrowserWindowController window, HashMap<String, Object> third, HashMap<String, String> role,
                      ArrayList<Integer> shareTypes, ShareConfig config) {
                // "club" has no showEntrance method of its own, so its check lives in the page
                // object. With an extra it goes to showByType like any other module.
                if ("club".equals(tag) && StringUtils.isEmpty(extra)) {
                    window.showClub(activity, SDKConfig.DEBUG, third, null, role, null, null, role, shareTypes,
                            config, false);
                } else {
                    window.showByType(activity, tag, extra, referer, true, false, SDKConfig.DEBUG, third, null, role,
                            null, null, role, shareTypes, config, false);
                }
            }
        });
    }

    /**
     * Tells the game to silence its sound (true) while a page in the floating window plays its
     * own, or to restore it (false): a page's request to the game, the "org.cyritra.bloc"
     * broadcast of type 1, with action "closeGameVoice" and data "1" or "0".
     */
    public static void notifyCloseGameVoice(boolean close) {
        // Before init or after destroy there is no context to send with, so the request is
        // dropped.
        if (appContext != null) {
            Intent intent = new Intent("org.cyritra.bloc");
            intent.putExtra("type", 1);
            intent.putExtra("action", "closeGameVoice");
            intent.putExtra("data", close ? "1" : "0");
            appContext.sendBroadcast(intent);
        }
    }

    /** Opens a page of the floating window with what it is opened with. */
    private abstract static class WindowPage {
        /**
         * Each showEntrance method supplies one subclass that chooses the BrowserWindowController
         * call. showWindow fills in the arguments once its fetches are done.
         */
        abstract void open(BrowserWindowController window, HashMap<String, Object> third, HashMap<String, String> role,
                           ArrayList<Integer> shareTypes, ShareConfig config);
    }

    /**
     * Fetches the SDK config (sys/mod/conf, which puts the share channels' keys and types into the
     * BlocConfig) and the role's token, then opens the page with the third-party keys, the role's
     * params (game, channel, server, role and token, also the page's base params), the share types
     * and the config.
     */
    private static void showWindow(final Activity activity, final WindowPage page) {
        // Both fetches take callbacks, so the page opens only after the config and then the token
        // have arrived. If either never calls back, no page opens.
        BlocUtils.fetchSysConfig(activity, new CallBack<ShareConfig>() {
            @Override
            public void onCall(final ShareConfig config) {
                CommonUtils.fetchRoleToken(activity, new CallBack<String>() {
                    @Override
                    public void onCall(String token) {
                        // Read when the token arrives, so the role params are whatever the store
                        // holds then, not when showWindow was called.
                        UserBaseBuilder base = UserBaseBuilder.getInstance(activity);
                        HashMap<String, String> role = new HashMap<String, String>();
                        role.put("gameId", String.valueOf(CommonUtils.getGameId()));
                        role.put("channelId", CommonUtils.getChannelId());
                        role.put("serverId", String.valueOf(base.getServerId()));
                        role.put("serverName", base.getServerName());
                        role.put("roleId", base.getRoleId());
                        role.put("roleName", base.getRoleName());
                        role.put("token", token);
                        // The third-party map and the share types are copied, so nothing the
                        // window does changes BlocConfig's own collections.
                        page.open(BrowserWindowController.getInstance(activity),
                                new HashMap<String, Object>(blocConfig.getThirdConfig()), role,
                                new ArrayList<Integer>(blocConfig.getShareTypeList()), config);
                    }
                });
            }
        });
    }
}
