/*
 * Parses a share configuration response: colour entries keyed by field, a refresh interval and
 * switch, and a list of share channels. Each recognised channel entry updates this object's extras
 * and shareTypes. It also writes app keys and a share type into the shared BlocConfig from
 * BlocManager, and WeChat entries set the static ThirdWeChat.appId. parseJson must run before the
 * getters hold anything beyond their empty defaults.
 */
package org.cyritra.bloc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.BlocConfig;
import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.third.ShareType;
import org.cyritra.bloc.third.ThirdWeChat;
import org.cyritra.bloc.usercenter.entry.BaseResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能： 分享配置
 */
public class ShareConfig extends BaseResponse implements Serializable {
    /**
     * all the color configs
     */
    private Map<String, PositionInfo> positions = new HashMap<String, PositionInfo>();
    /**
     * Local copy of the app ids and keys read from spreadConfs, stored under the same key names
     * that are written to BlocConfig.
     */
    private Map<String, Object> extras = new HashMap<String, Object>();
    /**
     * One entry per recognised channel, in spreadConfs order; parseJson never clears it, so
     * parsing twice repeats entries.
     */
    private final List<Integer> shareTypes = new ArrayList<Integer>();
    /**
     * 多次刷新间隔
     */
    private int refreshTime;
    /**
     * Stays 0 when "refresh" or its "open" key is missing, as does refreshTime for "time".
     */
    private int refreshOpen;

    @Override
    public void parseJson(JSONObject jsonObject) {
        // Base fields are read first; each section below is optional and is skipped when absent or
        // not of the expected JSON type.
        super.parseJson(jsonObject);

        JSONArray colors = jsonObject.optJSONArray("colors");
        if (colors != null) {
            parsePositions(colors);
        }
        JSONObject refresh = jsonObject.optJSONObject("refresh");
        if (refresh != null) {
            refreshTime = refresh.optInt("time");
            refreshOpen = refresh.optInt("open");
        }
        JSONArray spreadConfs = jsonObject.optJSONArray("spreadConfs");
        if (spreadConfs != null) {
            parseSpreadConfs(spreadConfs);
        }
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public int getRefreshOpen() {
        return refreshOpen;
    }

    public Map<String, PositionInfo> getPositions() {
        return positions;
    }

    private void parsePositions(JSONArray colors) {
        for (int i = 0; i < colors.length(); i++) {
            JSONObject colorObj = colors.optJSONObject(i);
            if (colorObj != null) {
                PositionInfo positionInfo = new PositionInfo();
                positionInfo.parseJson(colorObj);
                // Keyed by the entry's "field" string: a later entry with the same field replaces
                // an earlier one, and entries without a field share the key "".
                positions.put(colorObj.optString("field"), positionInfo);
            }
        }
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public List<Integer> getShareTypes() {
        return shareTypes;
    }

    private void parseSpreadConfs(JSONArray spreadConfs) {
        // Every channel writes into this one shared config, so the values outlive this ShareConfig
        // object.
        BlocConfig blocConfig = BlocManager.getBlocConfig();
        for (int i = 0; i < spreadConfs.length(); i++) {
            JSONObject spreadConf = spreadConfs.optJSONObject(i);
            if (spreadConf != null) {
                // A missing channel reads as 0 and, like any value outside 1 to 6, matches no case
                // and is skipped.
                int channel = spreadConf.optInt("channel", 0);
                switch (channel) {
                    case 1:
                        blocConfig.putThirdExtra("WE_CHAT_APP_ID", spreadConf.optString("appId"));
                        ThirdWeChat.appId = spreadConf.optString("appId");
                        blocConfig.putThirdExtra("WE_CHAT_APP_SECRET", spreadConf.optString("appSecret"));
                        // Appended with no duplicate check, so repeated WeChat entries or a second
                        // parse add TYPE_WE_CHAT_FRIEND again.
                        blocConfig.getShareTypeList().add(ShareType.TYPE_WE_CHAT_FRIEND);
                        shareTypes.add(ShareType.TYPE_WE_CHAT_FRIEND);

                        extras.put("WE_CHAT_APP_ID", spreadConf.optString("appId"));
                        extras.put("WE_CHAT_APP_SECRET", spreadConf.optString("appSecret"));
                        break;
                    case 2:
                        // Channels 1 and 2 write the same WeChat id and secret keys, so when both
                        // appear the later entry's values serve both share types.
                        blocConfig.putThirdExtra("WE_CHAT_APP_ID", spreadConf.optString("appId"));
                        ThirdWeChat.appId = spreadConf.optString("appId");
                        blocConfig.putThirdExtra("WE_CHAT_APP_SECRET", spreadConf.optString("appSecret"));

                        extras.put("WE_CHAT_APP_ID", spreadConf.optString("appId"));
                        extras.put("WE_CHAT_APP_SECRET", spreadConf.optString("appSecret"));
                        blocConfig.getShareTypeList().add(ShareType.TYPE_WE_CHAT_FRIEND_CIRCLE);
                        shareTypes.add(ShareType.TYPE_WE_CHAT_FRIEND_CIRCLE);
                        break;
                    case 3:
                        // Channels 3 and 4 likewise share the QQ keys, with the entry's appSecret
                        // stored as QQ_APP_KEY.
                        blocConfig.putThirdExtra("QQ_APP_ID", spreadConf.optString("appId"));
                        blocConfig.putThirdExtra("QQ_APP_KEY", spreadConf.optString("appSecret"));

                        extras.put("QQ_APP_ID", spreadConf.optString("appId"));
                        extras.put("QQ_APP_KEY", spreadConf.optString("appSecret"));
                        blocConfig.getShareTypeList().add(ShareType.TYPE_QQ);
                        shareTypes.add(ShareType.TYPE_QQ);
                        break;
                    case 4:
                        blocConfig.putThirdExtra("QQ_APP_ID", spreadConf.optString("appId"));
                        blocConfig.putThirdExtra("QQ_APP_KEY", spreadConf.optString("appSecret"));

                        extras.put("QQ_APP_ID", spreadConf.optString("appId"));
                        extras.put("QQ_APP_KEY", spreadConf.optString("appSecret"));
                        blocConfig.getShareTypeList().add(ShareType.TYPE_QQ_ZONE);
                        shareTypes.add(ShareType.TYPE_QQ_ZONE);
                        break;
                    case 5://微博的key
                        // Weibo needs only a key, taken from the entry's appId field.
                        blocConfig.putThirdExtra("WEIBO_APP_KEY", spreadConf.optString("appId"));

                        extras.put("WEIBO_APP_KEY", spreadConf.optString("appId"));
                        blocConfig.getShareTypeList().add(ShareType.TYPE_WEIBO);
                        shareTypes.add(ShareType.TYPE_WEIBO);
                        break;
                    case 6://FB的key
                        // Facebook takes nothing from the entry; its id is copied from
                        // BlocConfig's third config, so it must be set there beforehand.
                        extras.put("FB_APP_ID", blocConfig.getThirdConfig().get("FB_APP_ID"));
                        blocConfig.getShareTypeList().add(ShareType.TYPE_FACEBOOK);
                        shareTypes.add(ShareType.TYPE_FACEBOOK);
                        break;
                }
            }
        }
    }
}
