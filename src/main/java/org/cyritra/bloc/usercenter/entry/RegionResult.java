/*
 * Parses a region response. After the base fields, it reads code, status, msg and time into fields
 * that hide the base ones, then parses data into a Data with id, code and name.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

public class RegionResult extends BaseResponse {
    /**
     * Kept as an Integer, so a missing code stays null rather than falling back to a number.
     */
    public Integer code;
    public String status;
    public String msg;
    public Data data;
    public long time;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        try {
            code = optInteger(jsonObject, "code", null);
            status = optStringOr(jsonObject, "status", null);
            msg = optStringOr(jsonObject, "msg", null);
            time = optLong(jsonObject, "time", 0);
            if (jsonObject.has("data")) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null) {
                    Data tmp = new Data();
                    tmp.parseJson(dataObj);
                    // Set only when data is a JSON object; otherwise data stays null.
                    this.data = tmp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Data {
        public String id;
        /**
         * Read as a string here, unlike the numeric outer code.
         */
        public String code;
        public String name;

        public void parseJson(JSONObject dataObj) {
            id = optStringOr(dataObj, "id", null);
            code = optStringOr(dataObj, "code", null);
            name = optStringOr(dataObj, "name", null);
        }
    }


}
