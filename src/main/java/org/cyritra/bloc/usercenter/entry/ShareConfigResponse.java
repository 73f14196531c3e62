/*
 * Parses a share configuration response. After the base fields it walks the r_conf array and turns
 * each object element into an RConfBean with a package name, channel, app id, type and app secret.
 * Non-object elements are skipped. getConf returns the whole list and getRConfBean returns the
 * first entry or null.
 */
package org.cyritra.bloc.usercenter.entry;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.usercenter.common.BaseResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareConfigResponse extends BaseResponse {

    /**
     * Not cleared before filling, so parsing twice into the same instance appends the second set
     * after the first.
     */
    private List<RConfBean> conf = new ArrayList<>();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        // A missing or non-array r_conf leaves the list empty.
        JSONArray array = jsonObject.optJSONArray("r_conf");
        if (array != null) {
            JSONObject obj;
            // length is read once, before the loop starts.
            for (int i = 0, length = array.length(); i < length; i++) {
                // optJSONObject gives null for non-object elements, and the next check skips
                // those, so positions in conf can differ from those in r_conf.
                obj = array.optJSONObject(i);
                if (obj != null) {
                    RConfBean bean = new RConfBean();
                    bean.parseJson(obj);
                    conf.add(bean);
                }
            }
        }
    }

    public List<RConfBean> getConf() {
        return conf;
    }

    public RConfBean getRConfBean() {
        // An empty list yields null, so callers must check the result before using it.
        if (conf.size() > 0) {
            return conf.get(0);
        }
        return null;
    }

    /**
     * One share channel entry, filled only by parseJson; buildJson and getShortName return null.
     */
    public static class RConfBean implements BaseResult {

        private String pkgName;
        private String channelName;
        private String appId;
        private String type;
        private String appSecret;

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        @Override
        public JSONObject buildJson() throws JSONException {
            return null;
        }

        @Override
        public void parseJson(JSONObject jsonObject) {
            // Missing keys become empty strings through optString, so the getters return non-null
            // values after parsing.
            pkgName = jsonObject.optString("pkgName");
            channelName = jsonObject.optString("channelName");
            appId = jsonObject.optString("appId");
            type = jsonObject.optString("type");
            appSecret = jsonObject.optString("appSecret");
        }

        @Override
        public String getShortName() {
            return null;
        }
    }
}
