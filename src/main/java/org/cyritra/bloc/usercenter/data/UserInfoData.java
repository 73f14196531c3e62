/*
 * Holds the uid, token and role id set through its setters, and writes them out as one JSON
 * object.
 */
package org.cyritra.bloc.usercenter.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live player's uid, token and role id.
 */
public class UserInfoData {
    private String uid;
    private String sChusToken;
    private String rid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setsChusToken(String sChusToken) {
        this.sChusToken = sChusToken;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * The fields as a JSON object string, the form in which they are cached.
     */
    public String serialize() {
        try {
            // The token goes under the key token and the role id under roleid; JSONObject.put with
            // a null value leaves that key out.
            return new JSONObject().put("uid", uid).put("token", sChusToken).put("roleid", rid).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
