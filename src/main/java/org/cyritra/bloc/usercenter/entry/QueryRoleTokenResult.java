/*
 * Parses a role token response: the base fields first, with r_code logged, then r_token, r_expires
 * and sf. Each of these is null when its key is absent.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.json.JSONObject;

public class QueryRoleTokenResult extends BaseResponse {
    String roleToken;// r_token
    String roleExpires;// r_expires
    String shareData;// sf

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        // Logged before the null check, so a null input logs the text null.
        SdkLogger.info("tk ret", String.valueOf(code));
        if (jsonObject == null) {
            return;
        }
        roleToken = optString(jsonObject, "r_token");
        roleExpires = optString(jsonObject, "r_expires");
        shareData = optStringOr(jsonObject, "sf", null);
    }

    public String getRoleToken() {
        return roleToken;
    }

    public String getShareData() {
        return shareData;
    }
}
