/*
 * Key names for the config map passed to applyConfig, carrying each platform's app id, key or
 * secret. Of the targets shown, only ThirdFaceBook reads one, FB_APP_ID.
 */
package org.cyritra.bloc.third;

public class ThirdExtraKey {
    /**
     * 微信APP的id
     */
    public static final String WE_CHAT_APP_ID = "WE_CHAT_APP_ID";

    /**
     * 微信APP的secret
     */
    public static final String WE_CHAT_APP_SECRET = "WE_CHAT_APP_SECRET";

    /**
     * 新浪APP的key
     */
    public static final String WEIBO_APP_KEY = "WEIBO_APP_KEY";

    /**
     * QQ APP的id
     */
    public static final String QQ_APP_ID = "QQ_APP_ID";

    /**
     * QQ APP 密钥
     */
    public static final String QQ_APP_KEY = "QQ_APP_KEY";

    /**
     * Facebook app id. When the map lacks it, ThirdFaceBook.applyConfig falls back to the manifest
     * metadata.
     */
    public static final String FB_APP_ID = "FB_APP_ID";
}
