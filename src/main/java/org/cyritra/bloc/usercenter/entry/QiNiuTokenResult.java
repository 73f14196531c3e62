/*
 * Parses an upload token response. After the base fields, it reads code, status, msg and time into
 * fields that hide the base ones. It then parses data into a fresh Data with token, user_id and
 * bbs_img, which getToken and getDomain read.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

public class QiNiuTokenResult extends BaseResponse {
    public int code = -1;
    public String status;
    public String msg;
    /**
     * Stays null unless data is present and is a JSON object, so getToken and getDomain need a
     * parsed data object before they are called.
     */
    public Data data;
    public long time;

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
                    Data tmp = new Data();
                    tmp.parseJson(dataObj);
                    // Assigned only after parsing finishes, so an exception earlier leaves the
                    // previous value.
                    this.data = tmp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Data {
        public String token;
        public String user_id;
        public String bbs_img;

        public void parseJson(JSONObject dataObj) {
            // Missing keys stay null.
            token = optStringOr(dataObj, "token", null);
            user_id = optStringOr(dataObj, "user_id", null);
            bbs_img = optStringOr(dataObj, "bbs_img", null);
        }
    }

    /** The upload token the BBS issued for Qiniu. */
    public String getToken() {
        return data.token;
    }

    /** The host the uploaded images are served from (bbs_img), without a scheme. */
    public String getDomain() {
        return data.bbs_img;
    }
}
