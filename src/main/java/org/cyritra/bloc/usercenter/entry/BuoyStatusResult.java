/*
 * Reads the base response, then a status value. Only when status is 1 does it build a
 * BuoyStatusConfig from the conf object. getConf therefore returns null for any other status, or
 * when conf is missing or not an object.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

public class BuoyStatusResult extends BaseResponse {
    private int status;
    private BuoyStatusConfig conf;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        // A missing or non-numeric status reads as 0, which skips the config.
        status = jsonObject.optInt("status", 0);
        if (status == 1) {
            JSONObject configObj = jsonObject.optJSONObject("conf");
            if (configObj != null) {
                conf = new BuoyStatusConfig();
                conf.parseJson(configObj);
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BuoyStatusConfig getConf() {
        return conf;
    }

    public void setConf(BuoyStatusConfig conf) {
        this.conf = conf;
    }
}
