/*
 * Response that parses its "color" object into one PositionInfo after BaseResponse has read the
 * base fields.
 */
package org.cyritra.bloc.model;

import org.cyritra.bloc.usercenter.entry.BaseResponse;
import org.json.JSONObject;

public class PositionResponse extends BaseResponse {

    private PositionInfo positionInfo;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        JSONObject color = jsonObject.optJSONObject("color");
        // Without a "color" object, getPositionInfo returns null.
        if (color != null) {
            positionInfo = new PositionInfo();
            positionInfo.parseJson(color);
        }
    }

    public PositionInfo getPositionInfo() {
        return positionInfo;
    }
}
