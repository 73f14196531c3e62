/*
 * Base class for server responses. parseJson records the raw JSON text and reads the common
 * r_code, r_msg and r_ts fields, and every subclass here calls it before reading its own keys.
 * Subclasses and their nested Data classes share the static opt helpers. An r_code of -5 with a
 * nonzero r_ts passes the timestamp to CommonUtils.setServerTime. The is* checks compare r_code
 * with 0, -3 and -5.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.common.BaseResult;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse implements BaseResult {
    /** 服务端返回的完整json数据 */
    String jsonStr;
    Integer code;
    String msg;
    long time;

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    protected static Integer optInteger(JSONObject json, String name, Integer defaultVal) {
        if (json.has(name)) {
            // Integer.MAX_VALUE marks a missing value here, so a stored value equal to it, or one
            // that is not numeric, also falls back to defaultVal.
            int val = json.optInt(name, Integer.MAX_VALUE);
            if (val != Integer.MAX_VALUE) {
                return val;
            }
        }
        return defaultVal;
    }

    protected static String optString(JSONObject json, String name) {
        return optStringOr(json, name, null);
    }

    protected static long optLong(JSONObject json, String name, long defVal) {
        // An absent key yields 0, not defVal; defVal only takes effect when the key exists but is
        // not numeric.
        return !json.has(name) ? 0 : json.optLong(name, defVal);
    }

    protected static String optStringOr(JSONObject json, String name, String defaultVal) {
        // An absent key yields null whatever defaultVal is, so the default only takes effect for a
        // key that is present.
        return !json.has(name) ? null : json.optString(name, defaultVal);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        jsonStr = jsonObject.toString();
        code = optInteger(jsonObject, "r_code", null);
        // Read directly rather than through optStringOr, so an absent r_msg gives the null
        // default.
        msg = jsonObject.optString("r_msg", null);
        time = optLong(jsonObject, "r_ts", 0);
        // The server clock is resynced only for a -5 code (see isErrorTime) that also carries a
        // nonzero r_ts.
        if (code != null && code == -5 && time != 0) {
            CommonUtils.setServerTime(true, time);
        }
    }

    @Override
    public String toString() {
        return "Response{" +
                "r_code=" + code +
                ", r_msg='" + msg + '\'' +
                ", r_ts=" + time +
                '}';
    }

    @Override
    public String getShortName() {
        return null;
    }

    public boolean isErrorTime() {
        return code != null && code == -5;
    }

    public boolean isSuccess() {
        return code != null && code == 0;
    }

    public boolean isNotAuth() {
        return code != null && code == -3;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
