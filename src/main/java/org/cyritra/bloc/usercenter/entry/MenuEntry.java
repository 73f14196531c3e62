/*
 * One menu item with a title, a link and a spot value, filled from JSON by parseJson; isExit
 * reports whether spot is 1.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.common.BaseResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuEntry implements BaseResult {
    public String title;
    public String link;
    public int spot = -1;

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object leaves spot at -1 and both strings null.
        if (jsonObject == null) return;
        title = jsonObject.optString("title");
        link = jsonObject.optString("link");
        // optInt without a default gives 0 for a missing spot, not -1.
        spot = jsonObject.optInt("spot");
    }

    @Override
    public String getShortName() {
        return null;
    }

    public boolean isExit() {
        // True only when spot is exactly 1.
        if (spot != -1 && spot == 1) {
            return true;
        }
        return false;
    }
}
