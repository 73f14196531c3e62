/*
 * Parses a BBS talk list response. After the base r_ fields, it reads code, status, msg and time
 * into fields that hide the base ones. It then hands the data object to Data, which turns each
 * object in its all array into a Talk with an id and a name. A failure inside either try block is
 * printed and keeps whatever was parsed before it.
 */
package org.cyritra.bloc.usercenter.entry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsTalkResult extends BaseResponse {
    public int code = -1;
    public String status;
    public String msg;
    public long time;
    /**
     * Created up front, so callers get an empty list rather than null when data is missing.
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
                // getJSONObject throws if data is not an object; the catch below absorbs that and
                // leaves data empty.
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
        public ArrayList<Talk> all = new ArrayList<>();

        public void parseJson(JSONObject dataObj) {
            try {
                if (dataObj.has("all")) {
                    JSONArray array = dataObj.getJSONArray("all");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws on a non-object element, which ends the loop
                            // through the catch and keeps the talks already added.
                            JSONObject curObj = array.getJSONObject(i);
                            if (curObj != null) {
                                Talk talk = new Talk();
                                talk.parseJson(curObj);
                                all.add(talk);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Talk {
        public String talk_id;
        public String name;

        public void parseJson(JSONObject jsonObject) {
            // optString yields null for a missing key, so either field can be null.
            talk_id = optString(jsonObject, "talk_id");
            name = optString(jsonObject, "name");
        }
    }
}
