/*
 * Mutable holder for a third-party login's user id, access token and expiry value, plus a
 * free-form map of strings; the fields are filled by the full constructor or by the setters.
 */
package org.cyritra.bloc.third.domain;

import java.util.HashMap;
import java.util.Map;

public class LoginResult {

    private String uid;

    private String accessToken;

    private long expiresIn;

    /**
     * Final and created once per instance; getExtra returns this same map, so callers add or
     * remove entries on it directly rather than through a setter.
     */
    private final Map<String, String> extra = new HashMap<String, String>();

    public LoginResult() {

    }

    public LoginResult(String uid, String accessToken, long expiresIn) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

}
