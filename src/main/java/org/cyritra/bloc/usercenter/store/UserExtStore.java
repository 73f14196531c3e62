/*
 * Singleton store of a role's avatar, team, medal, item and free-form extension attributes, signed
 * like the stats store but under its own preference key prefix. Lists and the extension map are
 * flattened to strings before storing, so a change is detected by comparing the whole string.
 */
package org.cyritra.bloc.usercenter.store;

import android.content.Context;

import java.util.List;

import org.cyritra.bloc.IItemCompose;
import org.cyritra.bloc.IUserExt;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.key.RoleTeamKey;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserExtStore extends AttributeStore implements IUserExt {

    private static UserExtStore instance = null;
    /**
     * Accumulates every setExtend pair; the whole object is serialized again into the extend
     * attribute on each call.
     */
    protected JSONObject extendJson;

    public static synchronized UserExtStore getInstance(Context ctx) {
        if (instance == null) {
            instance = new UserExtStore(ctx);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private UserExtStore(Context ctx) {
        super(ctx);

        extendJson = new JSONObject();
    }

    @Override
    public String getSign() {
        UserBaseBuilder user = (UserBaseBuilder) UserCenter.userBase();
        String roleKey = user.getRoleHash();
        // 默认会在获取 sign 时重置 role key
        super.setString(RoleTeamKey.R_ROLE_KEY, roleKey);
        return super.getSign();
    }

    @Override
    protected String buildSignSource() {
        return sign(RoleTeamKey.R_ROLE_KEY, RoleTeamKey.R_ROLE_AVATAR,
                RoleTeamKey.R_TEAM_ID, RoleTeamKey.R_TEAM_NAME, RoleTeamKey.R_MEDAL_COUNT,
                RoleTeamKey.R_ITEMS, RoleTeamKey.R_ITEM_COMPOSES,
                RoleTeamKey.R_EXTEND);
    }

    @Override
    protected String getSpKey() {
        StringBuilder builder = new StringBuilder("ext_sp_key");
        UserBaseBuilder user = (UserBaseBuilder) UserCenter.userBase();
        builder.append(user.getRoleHash());
        return builder.toString();
    }

    public void setRoleAvatar(String avatar) {
        // The limits of 20, 45 and 20 on this and the next two setters apply only in debug builds.
        super.setStringLimited(RoleTeamKey.R_ROLE_AVATAR, avatar, 20);
    }

    public void setTeamId(String teamId) {
        super.setStringLimited(RoleTeamKey.R_TEAM_ID, teamId, 45);
    }

    public void setTeamName(String teamName) {
        super.setStringLimited(RoleTeamKey.R_TEAM_NAME, teamName, 20);
    }

    public void setMedalCount(int gold, int silver, int bronze) {
        // Negative counts are clamped to 0; for example, (-2, 3, 1) is stored as "0,3,1".
        if (gold < 0) {
            gold = 0;
        }

        if (silver < 0) {
            silver = 0;
        }

        if (bronze < 0) {
            bronze = 0;
        }

        String count = gold + "," + silver + "," + bronze;
        super.setString(RoleTeamKey.R_MEDAL_COUNT, count);
    }

    public void setItems(List<Integer> items) {
        super.setString(RoleTeamKey.R_ITEMS, CommonUtils.joinIds(items));
    }

    public void setItemComposes(List<IItemCompose> itemComposes) {
        JSONArray array = new JSONArray();
        for (IItemCompose ic : itemComposes) {
            // Each element must be an ItemComposeBuilder, as the cast requires. Its attribute
            // object is embedded as it is, and the list order is kept in the string.
            array.put(((ItemComposeBuilder) ic).attrs);
        }
        super.setString(RoleTeamKey.R_ITEM_COMPOSES, array.toString());
    }

    public void setExtend(String key, String value) {
        if (key == null) {
            return;
        }

        try {
            // A null value removes the key from extendJson; a null key was already turned away
            // above.
            extendJson.put(key, value);
            super.setString(RoleTeamKey.R_EXTEND, extendJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
