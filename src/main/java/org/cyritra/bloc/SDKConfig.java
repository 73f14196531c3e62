package org.cyritra.bloc;

/** sdk全局配置 */
public class SDKConfig {
    public static final String TAG = "bloc";
    public static boolean LOG = true;
    /**
     * Read by UrlConfig only when a host base is first filled in. Set it before any URL is built,
     * because flipping it later leaves already filled hosts unchanged.
     */
    public static boolean DEBUG = false;
    /** 整体刷新动画 */
    public static boolean REFRESH_SWITCH = false;
    /**
     * CONFIG_DESC is a compile-time constant built from these: "v46-2.8.2-" + VERSION_DATE +
     * "-{WX}-{QQ}-{SINA}". Code compiled against the old values keeps them until it is recompiled.
     */
    public static final int VERSION_CODE = 46; // 包版本号（简单升序规则）
    public static final String VERSION_NAME = "2.8.2"; // 用于展示
    public static final String VERSION_DATE = "20200408"; // 版本日期
    // 高度规范配置描述
    public static final String CONFIG_DESC =
            "v" + VERSION_CODE + "-" + VERSION_NAME + "-" + VERSION_DATE + "-{WX}-{QQ}-{SINA}";

    /** The backend's RSA public key (X.509, Base64) that role data is encrypted with. */
    public static String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaY07UZIPpbQNHyiE8mBjfBVcLZkeMEGjVlDPnshGk"
            + "u4i9N2w/ZQ60IcK6uZeBzEOJVXegZK9di+JtRjmNNa1lWSeXivwWxEgsaTikoi4Ijecg3QzmZI9Ip+nr"
            + "4+cCT8ELx2TITWCEGez/ImRF1LIQXPx9frRUHFkC26Xvi0CXWQIDAQAB";

    /** 语音模块版本号 */
    public static final String VOICE_VERSION = "2.1.0";

    /** 目前模块配置 */
    public static final boolean SUPPORT_MODULE_LIVE = false; // 是否支持直播
    public static final boolean SUPPORT_MODULE_VLIVE = false; // 是否支持迷你直播
    public static final boolean SUPPORT_MODULE_RECORD = false; // 支持战绩功能
    public static final boolean SUPPORT_MODULE_VOICE = false; // 支持语音
    public static final boolean SUPPORT_MODULE_SHARE_QQ = true; // 支持QQ分享模块
    public static final boolean SUPPORT_MODULE_SHARE_FACEBOOK = false; // 支持Facebook分享模块
    public static final boolean SUPPORT_MODULE_SHARE_WECHAT = true; // 支持微信分享模块
    public static final boolean SUPPORT_MODULE_SHARE_SINA = true; // 支持sina分享模块

    /** 支持的分享渠道 */
    public static final boolean SUPPORT_SHARE_QQ = true;
    public static final boolean SUPPORT_SHARE_QQ_ZONE = true;
    public static final boolean SUPPORT_SHARE_WECHAT_FRIEND = true;
    public static final boolean SUPPORT_SHARE_WECHAT_FRIEND_CIRCLE = true;
    public static final boolean SUPPORT_SHARE_SINA = true;
    public static final boolean SUPPORT_SHARE_FB = false;
}
