/*
 * Parses a live response: after the base fields it reads type, rid, rname and communityUrl, then
 * wraps the anchor object in a VLiveAnchorResult.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

public class LiveResult extends BaseResponse {

    private int type;
    private String rid;
    private String rname;
    private String communityUrl;
    private VLiveAnchorResult liveAnchorResult;

    public int getType() {
        return type;
    }

    public String getRid() {
        return rid;
    }

    public String getRname() {
        return rname;
    }

    public String getCommunityUrl() {
        return communityUrl;
    }

    public VLiveAnchorResult getLiveAnchorResult() {
        return liveAnchorResult;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        // A missing type becomes 0.
        type = optInteger(jsonObject, "type", 0);
        // Missing keys give null, not the empty default, because optStringOr returns null for
        // absent keys.
        rid = optStringOr(jsonObject, "rid", "");
        rname = optStringOr(jsonObject, "rname", "");
        communityUrl = optStringOr(jsonObject, "communityUrl", "");
        JSONObject anchorObj = jsonObject.optJSONObject("anchor");
        // Always created, so getLiveAnchorResult is non-null after parsing; it is filled only when
        // anchor is a JSON object.
        liveAnchorResult = new VLiveAnchorResult();
        if (anchorObj != null) {
            liveAnchorResult.parseJson(anchorObj);
        }
    }
}
