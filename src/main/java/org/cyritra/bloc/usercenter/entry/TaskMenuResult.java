/*
 * Parses a task menu response. After the base fields it reads data.sharetype and data.list, and
 * turns each list element into a MenuEntry in the static mMenu array. genList copies such an array
 * into a list. Because the array is static, every instance sees the result of the latest parse.
 */
package org.cyritra.bloc.usercenter.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMenuResult extends BaseResponse {
    /**
     * Static and shared: each parse replaces it for all instances.
     */
    public static MenuEntry[] mMenu;
    public boolean completed = false;
    public int shareType = -1;

    private boolean parseMenus(JSONArray data) {
        // An empty or missing list clears the shared menu but still counts as completed.
        if (data == null || data.length() == 0) {
            mMenu = null;
            return true;
        }
        mMenu = new MenuEntry[data.length()];
        for (int i = 0, length = data.length(); i < length; i++) {
            mMenu[i] = new MenuEntry();
            // A non-object element gives null here, and MenuEntry.parseJson then keeps its
            // defaults, so every slot still holds an entry.
            mMenu[i].parseJson(data.optJSONObject(i));
        }
        return true;
    }

    /**
     * Returns an empty list for a null array, never null.
     */
    public static List<MenuEntry> genList(MenuEntry[] mMenu) {
        List<MenuEntry> mList = new ArrayList<MenuEntry>();
        if (mMenu != null) {
            for (MenuEntry ft : mMenu) {
                mList.add(ft);
            }
        }
        return mList;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject == null) {
            return;
        }
        JSONObject dataObj = jsonObject.optJSONObject("data");
        // Returns early only when data is missing or not an object, which leaves completed false
        // and shareType -1.
        if (dataObj == null || dataObj.length() < 0) {
            return;
        }
        JSONArray menus = dataObj.optJSONArray("list");
        // -1 makes isValidShare false; 0 makes isPicShare true.
        shareType = dataObj.optInt("sharetype", -1);
        // parseMenus returns true on every path, so reaching this line sets completed.
        completed = parseMenus(menus);
    }

    @Override
    public String getShortName() {
        return null;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isValidShare() {
        return shareType != -1;
    }

    public boolean isPicShare() {
        return shareType == 0;
    }
}
