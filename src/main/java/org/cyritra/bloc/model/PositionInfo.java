/*
 * Colour setting for one named field, filled from JSON by parseJson. ShareConfig keys these by
 * their "field" value, and PositionResponse builds one from its "color" object.
 */
package org.cyritra.bloc.model;

import java.io.Serializable;

import org.cyritra.bloc.usercenter.common.BaseResult;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionInfo implements Serializable, BaseResult {

    private String position;
    private String color;
    private String field;

    public void parseJson(JSONObject jsonObject) {
        // optString yields "" for a missing key, so after parsing the getters return "" rather
        // than null.
        position = jsonObject.optString("position");
        color = jsonObject.optString("color");
        field = jsonObject.optString("field");
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }

    public String getPosition() {
        return position;
    }

    public String getColor() {
        return color;
    }

}
