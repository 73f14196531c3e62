// Stand-in for the Facebook SDK (com.facebook), which can't be had here: the signed-in user's
// token; there is none here.
package com.facebook;

public class AccessToken {
    /**
     * Always null here, unlike the SDK, which gives the current token once someone is signed in.
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
