/*
 * Caches module open/closed switches from a ModuleControlResult and answers isClosed queries from
 * them. It keeps two maps. moduleStatus comes from a full result, which update also persists along
 * with a fetch time in seconds. tempStatus comes from a temporary result and takes over all
 * lookups while it is non-empty. The constructor reloads the persisted result, and every
 * applyStatus ends in notifyIfChanged, which posts onEntranceChange to the main thread when the
 * SDK callback is set and the full result succeeded.
 */
package org.cyritra.bloc.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.cyritra.bloc.ISDKCallBack;
import org.cyritra.bloc.SDKConfig;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.common.UserPrefs;
import org.cyritra.bloc.usercenter.entry.ModuleControlResult;
import org.cyritra.bloc.utils.CommonUtils;
import org.json.JSONObject;

public class ModuleEnabledCache {
    private Context context;

    /**
     * String form of both maps at the last notification, used to skip repeat callbacks when the
     * status has not changed.
     */
    private String lastStatusKey;

    /**
     * Bound to the main looper, so onEntranceChange always runs on the main thread.
     */
    private Handler handler;

    /**
     * Seconds since the epoch, unlike the milliseconds from System.currentTimeMillis.
     */
    private long lastFetchTime = 0;
    private Map<String, Integer> tempStatus = new HashMap<>();
    private Map<String, Integer> moduleStatus = new HashMap<>();

    @SuppressLint("StaticFieldLeak")
    private static volatile ModuleEnabledCache instance = null;

    private ModuleControlResult moduleResult;

    public static ModuleEnabledCache peekInstance() {
        return instance;
    }

    public static ModuleEnabledCache getInstance(Context ctx) {
        if (ModuleEnabledCache.instance == null) {
            synchronized (ModuleEnabledCache.class) {
                if (ModuleEnabledCache.instance == null) {
                    ModuleEnabledCache.instance = new ModuleEnabledCache(ctx);
                }
            }
        }
        return ModuleEnabledCache.instance;
    }

    private ModuleEnabledCache(Context ctx) {
        // Holding the application context lets the singleton outlive the Activity that created it.
        this.context = ctx.getApplicationContext();
        this.handler = new Handler(this.context.getMainLooper());
        this.loadCache();
    }

    private void loadCache() {
        this.lastFetchTime = 0;
        String moduleResultData = UserPrefs.getEncryptedString(this.context, "ucsdk.mod");
        String lastFetchData = UserPrefs.getEncryptedString(this.context, "t.last");
        try {
            // With nothing stored, the JSONObject construction throws and the catch leaves the
            // cache empty, so needsRefresh reports true. A bad stored time also throws inside the
            // try, after the status has been applied, which leaves lastFetchTime at 0.
            JSONObject moduleJson = new JSONObject(moduleResultData);
            ModuleControlResult mr = new ModuleControlResult();
            mr.parseJson(moduleJson);
            this.applyStatus(mr, false);
            this.restoreLastFetch(lastFetchData);
        } catch (Exception ignored) {

        }
    }

    public void notifyIfChanged(boolean notify) {
        final ISDKCallBack callBack = CommonUtils.getSdkCallBack();
        if (callBack == null || moduleResult == null || !moduleResult.isSuccess()) {
            return;
        }
        // Only full updates are deduplicated: a temp update passes notify as false and always
        // posts. A full update whose combined map string matches the previous one sends nothing.
        if (notify) {
            String statusKey = moduleStatus.toString() + tempStatus.toString();
            if (statusKey.equals(lastStatusKey)) {
                return;
            }
            lastStatusKey = statusKey;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onEntranceChange();
            }
        });
    }

    public ModuleControlResult getModuleResult() {
        return this.moduleResult;
    }

    public boolean isRepeatEnabled() {
        if (moduleResult == null || !moduleResult.isSuccess()) {
            return false;
        }
        return moduleResult.getRepeat() == 1;
    }

    private void applyStatus(ModuleControlResult mr, boolean temp) {
        Map<String, Integer> statusMap = mr.getStatusMap();
        // A temp result replaces tempStatus only and leaves moduleResult untouched. A full result
        // also replaces moduleResult, which gates notifyIfChanged, isRepeatEnabled and
        // needsRefresh.
        if (temp) {
            tempStatus.clear();
            if (statusMap != null && statusMap.size() > 0) {
                tempStatus.putAll(statusMap);
            }
        } else {
            moduleResult = mr;
            moduleStatus.clear();
            if (statusMap != null && statusMap.size() > 0) {
                moduleStatus.putAll(statusMap);
            }
        }
        this.notifyIfChanged(!temp);
    }

    private void restoreLastFetch(String lastFetchStr) {
        if (lastFetchStr == null) {
            return;
        }
        lastFetchTime = Long.valueOf(lastFetchStr);
    }

    private boolean isModuleClosed(String mcode) {
        // Any non-empty tempStatus wins outright: a module missing from it counts as closed even
        // if moduleStatus has it open.
        Integer st = tempStatus.size() > 0 ? tempStatus.get(mcode) : moduleStatus.get(mcode);
        return st == null || st == 0;
    }

    public void update(ModuleControlResult mr, boolean temp) {
        this.applyStatus(mr, temp);
        if (!temp) {
            // Only full results reset the fetch time and get written to storage, so a temp result
            // is lost on restart.
            lastFetchTime = System.currentTimeMillis() / 1000;
            SdkLogger.info("ModuleEnabledHelper", "try cache module data " + mr);
            SdkLogger.info("ModuleEnabledHelper", "try cache lastfetch data " + lastFetchTime);
            UserPrefs.putEncryptedString(this.context, "ucsdk.mod", mr.getJsonString());
            UserPrefs.putEncryptedString(this.context, "t.last", String.valueOf(lastFetchTime));
        }
    }

    public boolean needsRefresh() {
        if (moduleResult == null || !moduleResult.isSuccess()) {
            return true;
        }
        long now = System.currentTimeMillis() / 1000;
        // stale after 180 seconds, or when the stored time lies more than 180 seconds ahead
        return (lastFetchTime + 180L < now) || (now + 180L < lastFetchTime) || SDKConfig.REFRESH_SWITCH;
    }

    private boolean isBaseClosed() {
        Integer base = tempStatus.size() > 0 ? tempStatus.get("base") : moduleStatus.get("base");
        return base == null || base == 0;
    }

    public boolean isClosed(String mcode) {
        // "base" acts as a master switch: when it is missing or 0, every module is closed.
        return isBaseClosed() || isModuleClosed(mcode);
    }

    public static void reset() {
        // The next getInstance builds a new instance that reloads from storage.
        ModuleEnabledCache.instance = null;
    }
}
