/*
 * Holds the four settings reShow, second, show and url that BuoyStatusResult builds from its conf
 * object. parseJson fills them, and plain getters and setters expose them.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.common.BaseResult;
import org.json.JSONException;
import org.json.JSONObject;

public class BuoyStatusConfig implements BaseResult {
    private int reShow;
    private int second;
    private int show;
    private String url;

    public int getReShow() {
        return reShow;
    }

    public void setReShow(int reShow) {
        this.reShow = reShow;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // jsonObject must not be null. Missing or non-numeric numbers become 0, and a missing url
        // becomes an empty string.
        reShow = jsonObject.optInt("reShow", 0);
        second = jsonObject.optInt("second", 0);
        show = jsonObject.optInt("show", 0);
        url = jsonObject.optString("url", "");
    }

    @Override
    public String getShortName() {
        return null;
    }
}
