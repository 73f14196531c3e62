/*
 * Parses the response to a BBS post in two passes: BaseResponse reads the r_-prefixed fields, then
 * the unprefixed code, status, msg and time keys fill this class's own fields.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

public class BbsPostResult extends BaseResponse {
    /**
     * Hides the inherited code, msg and time; the base isSuccess still reads r_code.
     */
    public int code = -1;
    public String status;
    public String msg;
    public long time;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        try {
            code = optInteger(jsonObject, "code", -1);
            status = optStringOr(jsonObject, "status", null);
            msg = optStringOr(jsonObject, "msg", null);
            time = optLong(jsonObject, "time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
