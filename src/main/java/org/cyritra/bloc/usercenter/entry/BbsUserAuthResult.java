/*
 * Parses a BBS user authorization response: the base r_ fields first, then code, status, msg and
 * time, then data.auth_list into one Auth that holds bbs_up_video. auth_list may arrive either as
 * an object or as an array, and Data accepts both.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsUserAuthResult extends BaseResponse {
    public int code = -1;
    public String status;
    public String msg;
    public long time;
    /**
     * Non-null from construction, so data.auth_list can be dereferenced even when the response had
     * no data.
     */
    public Data data = new Data();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        try {
            code = optInteger(jsonObject, "code", -1);
            status = optStringOr(jsonObject, "status", null);
            msg = optStringOr(jsonObject, "msg", null);
            time = optLong(jsonObject, "time", 0);
            if (jsonObject.has("data")) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null) {
                    data.parseJson(dataObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Data {
        public Auth auth_list = new Auth();

        public void parseJson(JSONObject dataObj) {
            try {
                if (dataObj.has("auth_list")) {
                    Object authList = dataObj.opt("auth_list");
                    // Only a JSON object or array is handled; any other type, such as a string,
                    // leaves auth_list at its defaults.
                    if (authList instanceof JSONObject) {
                        JSONObject authObj = dataObj.getJSONObject("auth_list");
                        if (authObj != null) {
                            auth_list.parseJson(authObj);
                        }
                    } else if (authList instanceof JSONArray) {
                        JSONArray array = dataObj.getJSONArray("auth_list");
                        if (array.length() > 0) {
                            // Only the first element of an array is used; an empty array leaves
                            // the defaults.
                            JSONObject authObj = array.getJSONObject(0);
                            if (authObj != null) {
                                auth_list.parseJson(authObj);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Auth {
        public String bbs_up_video;

        public void parseJson(JSONObject authObj) {
            // An absent key gives null, not the empty default, because optStringOr returns null
            // for missing keys.
            bbs_up_video = optStringOr(authObj, "bbs_up_video", "");
        }
    }
}
