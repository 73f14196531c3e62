/*
 * Holds, as plain mutable fields, what the game gives the SDK. log and the URL switch start from
 * SDKConfig's values. The two collections are final and handed out live, so keys and share types
 * are added by changing the returned objects.
 */
package org.cyritra.bloc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the game tells the SDK: its ids, app key, switches and the third-party share keys. One
 * instance lives in BlocManager from class load on; init hands it to the SDK.
 */
public class BlocConfig {
    private int gameId;
    private String appKey;
    private String channelId;
    /**
     * BlocManager.init copies this back into SDKConfig, and it does so only there.
     */
    private boolean log = SDKConfig.LOG;
    private boolean debugUrlSwitch = SDKConfig.DEBUG;
    /** Third-party keys, e.g. WE_CHAT_APP_ID, QQ_APP_ID, WEIBO_APP_KEY */
    private final Map<String, Object> thirdConfig = new HashMap<String, Object>();
    /** Share types offered by the share dialog */
    private final List<Integer> shareTypeList = new ArrayList<Integer>();

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isLog() {
        return log;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public boolean isDebugUrlSwitch() {
        return debugUrlSwitch;
    }

    public void setDebugUrlSwitch(boolean debugUrlSwitch) {
        this.debugUrlSwitch = debugUrlSwitch;
    }

    public Map<String, Object> getThirdConfig() {
        // Returns the map itself, so changes made through it are seen by every later reader.
        return thirdConfig;
    }

    public void putThirdExtra(String key, Object value) {
        thirdConfig.put(key, value);
    }

    public List<Integer> getShareTypeList() {
        // The live list. BlocActivity.share and BlocManager.showWindow copy it before handing it
        // on.
        return shareTypeList;
    }
}
