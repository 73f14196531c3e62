/*
 * Parses a module control response whose data field holds a JSON object encoded as a string. After
 * the base fields it keeps the whole JSON text, the raw data string and repeat. It then decodes
 * data and copies each key, with its integer value, into statusMap.
 */
package org.cyritra.bloc.usercenter.entry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ModuleControlResult extends BaseResponse {

    /**
     * Cleared before each fill, so keys from an earlier response do not remain.
     */
    private Map<String, Integer> statusMap = new HashMap<>();// parsed from data
    private String data;
    private int repeat;
    private String jsonString;

    public Map<String, Integer> getStatusMap() {
        return statusMap;
    }

    public int getRepeat() {
        return repeat;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getData() {
        return data;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject == null) {
            return;
        }
        jsonString = jsonObject.toString();
        // An absent data gives an empty string; new JSONObject then throws on it, and the catch
        // leaves statusMap empty.
        data = jsonObject.optString("data");
        // repeat is 0 when absent.
        repeat = jsonObject.optInt("repeat");

        try {
            statusMap.clear();
            JSONObject result = new JSONObject(data);
            Iterator keys = result.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                // Non-numeric values become 0; for example {"a":1,"b":"x"} maps a to 1 and b to 0.
                Integer value = result.optInt(key);
                statusMap.put(key, value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // code, msg and time here are the base fields, holding r_code, r_msg and r_ts.
        return "ModuleControlResult{" +
                "m_data='" + data + '\'' +
                ", repeat=" + repeat +
                ", jsonString='" + jsonString + '\'' +
                ", r_code=" + code +
                ", r_msg='" + msg + '\'' +
                ", r_ts=" + time +
                '}';
    }
}
