/*
 * Keeps a map of integer status per module and pushes it to the SDK callbacks. parseStatus fills
 * the map from a JSON reply and setStatus sets one entry; both end in flushStatus. flushStatus
 * dispatches every entry whose status is not -1 when a callback is registered, then stores "0"
 * under MODULE_KEY. isEnabled reads that stored flag together with the map, and shouldFetch uses
 * lastFetchTime to limit how often a caller should request new status.
 */
package org.cyritra.bloc.usercenter;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.common.UserPrefs;
import org.cyritra.bloc.utils.CommonUtils;
import org.json.JSONObject;

public class MessageModuleHelper {

    public static String MODULE_KEY = "messageMoudle";
    /**
     * Replaced on every getInstance call, so it holds the most recently passed context, even after
     * reset.
     */
    private static Context appContext;
    private static MessageModuleHelper instance = null;
    private long lastFetchTime = 0;
    /**
     * Module name to status. A value of -1 suppresses dispatch; null or 0 means disabled in
     * isEnabled.
     */
    private final Map<String, Integer> messageStatus = new HashMap<>();

    public static MessageModuleHelper getInstance(Context ctx) {
        MessageModuleHelper.appContext = ctx;
        if (MessageModuleHelper.instance == null) {
            synchronized (MessageModuleHelper.class) {
                if (MessageModuleHelper.instance == null) {
                    MessageModuleHelper.instance = new MessageModuleHelper();
                }
            }
        }
        return MessageModuleHelper.instance;
    }

    public static void reset() {
        // The next getInstance builds a new instance with an empty status map and a lastFetchTime
        // of 0.
        MessageModuleHelper.instance = null;
    }

    private MessageModuleHelper() {

    }

    public void flushStatus() {
        // Dispatch runs only when at least one callback is registered, but the stored flag is
        // written as "0" either way, so after any flush isEnabled goes by the map alone.
        if (CommonUtils.getSdkCallBack() != null || CommonUtils.getRedPotCallBack() != null) {
            for (Map.Entry<String, Integer> e : this.messageStatus.entrySet()) {
                applyStatusItem(e.getKey(), e.getValue());
            }
        }
        UserPrefs.putEncryptedString(MessageModuleHelper.appContext, MODULE_KEY, "0");
    }

    public void setStatus(String moduleName, int status) {
        messageStatus.put(moduleName, status);
        this.flushStatus();
    }

    private void dispatchStatus(String moduleName, int status) {
        if (status != -1)
            CommonUtils.dispatchMessage(moduleName);
    }

    public boolean isEnabled(String moduleName) {
        Integer status = messageStatus.get(moduleName);
        String messageDegrade = UserPrefs.getEncryptedString(MessageModuleHelper.appContext, MODULE_KEY);
        if ("1".equals(messageDegrade)) {
            // a stored "1" reports every module as enabled
            return true;
        } else {
            // An unknown module (null) counts as disabled, as does 0; any other value, including
            // -1, counts as enabled.
            if (status == null || status == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    private void applyStatusItem(String mcode, int status) {
        if (status == -1) return;
        this.dispatchStatus(mcode, status);
    }

    public boolean parseStatus(String json) {
        // The time is recorded before the body is checked, so even a failed or empty reply pushes
        // back the next shouldFetch window.
        lastFetchTime = System.currentTimeMillis();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jo = new JSONObject(json);
                // A missing "code" defaults to 1, so only an explicit 0 is accepted.
                if (jo.optInt("code", 1) != 0) {
                    return false;
                }
                // A missing "data" object gives null here, and the next call then throws, which
                // the catch turns into false.
                JSONObject obj = jo.optJSONObject("data");
                SdkLogger.info("ModuleMessageHelper", obj.toString());
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    // A non-integer value throws ClassCastException. Entries put before it stay in
                    // the map, but flushStatus is skipped and false is returned.
                    Integer mstatus = (Integer) obj.get(key);
                    messageStatus.put(key, mstatus);
                }
                this.flushStatus();
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean shouldFetch() {
        long now = System.currentTimeMillis();
        // at most once per 30 minutes; the next check passes two minutes later unless parseStatus records a fetch
        if (now > (this.lastFetchTime + 1800000L)) {
            this.lastFetchTime = now - 1680000L;
            return true;
        }
        return false;
    }

}
