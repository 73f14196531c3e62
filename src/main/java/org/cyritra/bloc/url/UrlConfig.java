package org.cyritra.bloc.url;

import android.text.TextUtils;

import org.cyritra.bloc.SDKConfig;
import org.cyritra.bloc.utils.CommonUtils;

public class UrlConfig {

    /**
     * 主机地址统一预处理
     */
    private static enum UrlHost {
        // 返回游戏特定的目录 (公共api)
        DC(
                new Object() {
                    @Override
                    public String toString() {
                        return getApiBase();
                    }
                }),
        // 返回默认的 SDK 目录 (H5地址)
        H_SDK(
                new Object() {
                    @Override
                    public String toString() {
                        return getSdkBase();
                    }
                }),
        H_RED_SDK(
                new Object() {
                    @Override
                    public String toString() {
                        return getRedBase();
                    }
                }),
        VLIVE(
                new Object() {
                    @Override
                    public String toString() {
                        return getLiveBase();
                    }
                }),
        RECORDBBS(
                new Object() {
                    @Override
                    public String toString() {
                        return getBbsApiBase();
                    }
                }),
        RECORDCOMMUNITY(
                new Object() {
                    @Override
                    public String toString() {
                        return getBbsBase();
                    }
                }),
        RECORDALI(
                new Object() {
                    @Override
                    public String toString() {
                        return getVideoBase();
                    }
                }),
        LIVE(
                new Object() {
                    @Override
                    public String toString() {
                        return getLiveSdkBase();
                    }
                }),
        ;
        /**
         * Enum constants are built once, at class initialisation. Holding an object whose toString
         * calls the getter delays the lookup to each resolve(), so the setters, DEBUG and game id
         * in effect at that moment are used.
         */
        private Object resolver;

        private UrlHost(Object obj) {
            this.resolver = obj;
        }

        /**
         * Runs the host getter on every call. Nothing is cached at this level.
         */
        public String resolve() {
            return this.resolver.toString();
        }
    }

    /**
     * Each entry is a host plus a relative path. The path is appended to the host base with no
     * separator, and every base ends with '/'.
     */
    public enum UrlPath {
        /** 谷歌翻译语音识别 */
        TRANSLATE_GOOGLE_URL(UrlHost.DC, "api/translate.lg"),
        /** 语音识别使用次数 */
        VOICE_DICTATE_URL(UrlHost.DC, "api/count"),
        /** 发帖 */
        RECORD_BBS_SILENT_POST(UrlHost.RECORDBBS, "v1/BbsShare/post"),
        /** 删除帖子 */
        RECORD_BBS_DELETE_POST(UrlHost.RECORDBBS, "v1/BbsShare/delPost"),
        /** 获取的帖子fid */
        RECORD_BBS_GET_FID(UrlHost.RECORDBBS, "v1/Forum/getFidBySdkGame"),
        /** 获取七牛的token */
        BBS_GET_QINIUTOKEN(UrlHost.RECORDBBS, "v2/BbsPost/qiniutoken"),
        /**
         * These share the RECORDBBS base.
         */
        BBS_IP_TO_REGION(UrlHost.RECORDBBS, "v2/BbsPost/ip2Region"),
        BBS_POST(UrlHost.RECORDBBS, "v2/BbsPost/post"),
        BBS_CHECK_USER_AUTH(UrlHost.RECORDBBS, "v2/BbsPost/checkUserAuth"),
        BBS_TALK(UrlHost.RECORDBBS, "v2/BbsPost/talk"),
        /** 发帖H5 */
        RECORD_COMMUNITY_URL(UrlHost.RECORDCOMMUNITY, "t/sdk/"),
        /*====================================VIDEO=============================================*/
        /** URL 初始化*/
        RECORD_ALI_INIT(UrlHost.RECORDALI, "viedo/init.lg"),
        /** URL 封面上传*/
        RECORD_ALI_UPLOAD_COVER(UrlHost.RECORDALI, "viedo/c_up_cover.lg"),
        /** URL 视频上传*/
        RECORD_ALI_UPLOAD_VIDEO(UrlHost.RECORDALI, "viedo/c_up_viedo.lg"),
        /** URL 重新获取临时token*/
        RECORD_ALI_REFRESH_AUTH(UrlHost.RECORDALI, "viedo/rf_up_auth_viedo.lg"),
        /** URL 上报上传状态*/
        RECORD_ALI_UPLOAD_STATE(UrlHost.RECORDALI, "viedo/rp_up_st_viedo.lg"),
        /** URL 用户视频分享*/
        RECORD_ALI_VIDEO_SHARE(UrlHost.RECORDALI, "viedo/rp_viedo_shard.lg"),
        /** URL 录制视频列表*/
        RECORD_ALI_VIDEO_LIST(UrlHost.RECORDALI, "viedo/viedo_lst.lg"),
        /** URL 录制视频编辑*/
        RECORD_ALI_VIDEO_EDIT(UrlHost.RECORDALI, "viedo/viedo_edit.lg"),
        /** URL  录制视频详情*/
        RECORD_ALI_VIDEO_DETAIL(UrlHost.RECORDALI, "viedo/viedo_detail.lg"),
        /** URL  删除录视频*/
        RECORD_ALI_VIDEO_DEL(UrlHost.RECORDALI, "viedo/viedo_del.lg"),

        /*====================================VIDEO=============================================*/
        /*====================================LIVE==============================================*/
        /** 迷你直播:房间及主播数量 */
        VLIVE_ROOM_LIST(UrlHost.VLIVE, "live/room_ls.lg"),
        /** 迷你直播:魅力值排行 */
        VLIVE_CHARM_RANK(UrlHost.VLIVE, "live/charm_ls.lg"),
        /** 迷你直播:主播详情 */
        VLIVE_ANCHOR_DETAIL(UrlHost.VLIVE, "live/anchor_detail.lg"),
        /** 迷你直播：进入房间接口以及主播信息 */
        VLIVE_ENTER_ROOM(UrlHost.VLIVE, "live/anchor_info.lg"),
        /** 迷你直播：送礼和游戏礼物列表 */
        VLIVE_GIFT_LIST(UrlHost.VLIVE, "live/gift_ls.lg"),
        /** 迷你直播：贡献度排行榜 */
        VLIVE_CONTRIBUTION_RANK(UrlHost.VLIVE, "live/contribution_ls.lg"),
        /** 迷你直播：主播关注 */
        VLIVE_FOLLOW_ANCHOR(UrlHost.VLIVE, "live/anchor_attention.lg"),
        /** 迷你直播：直播送礼 */
        VLIVE_SEND_GIFT(UrlHost.VLIVE, "live/sendGift.lg"),
        /** 迷你直播：用户权限 */
        VLIVE_CMD_AUTH(UrlHost.VLIVE, "admin/cmdAuthRole.lg"),
        /** 迷你直播：主播开始直播 */
        VLIVE_START_LIVE(UrlHost.VLIVE, "live/beginBroadCast.lg"),
        /** 迷你直播：周榜 */
        VLIVE_ROOM_WEEK_LIST(UrlHost.VLIVE, "live/contribution_week_ls.lg"),
        /** 迷你直播：总榜单 */
        VLIVE_ROOM_ALL_LIST(UrlHost.VLIVE, "live/contribution_ls.lg"),
        /** 迷你直播：上麦列表 */
        VLIVE_ROOM_MIC_LIST(UrlHost.VLIVE, "live/room_applying_lst.lg"),
        /** 迷你直播：申请上麦 */
        VLIVE_ROOM_APPLY_MC_ONLINE(UrlHost.VLIVE, "live/room_applying.lg"),
        /** 迷你直播：下麦 */
        VLIVE_ROOM_EXIT_MC(UrlHost.VLIVE, "live/exitTalking.lg"),
        /** 迷你直播：广角-进入房间 */
        VLIVE_MF_ENTER_ROOM(UrlHost.VLIVE, "live/enterRoleRoom.lg"),
        /** 迷你直播：广角-房间列表 */
        VLIVE_MF_ROOM_LIST(UrlHost.VLIVE, "live/loadRoleRoomLst.lg"),
        /** 迷你直播：广角-房间内角色列表 */
        VLIVE_MF_ROOM_ONLINE_LIST(UrlHost.VLIVE, "live/loadRoleLst.lg"),
        /** 迷你直播：广角-上下麦 */
        VLIVE_MF_UP_DOWN_MIC(UrlHost.VLIVE, "live/friendLinkMic.lg"),
        /** 迷你直播：广角-拉上下麦 */
        VLIVE_MF_HOLD_UP_DOWN_MIC(UrlHost.VLIVE, "live/invatefriendLinkMic.lg"),
        /** 迷你直播：广角-禁麦/屏蔽 */
        VLIVE_MF_FORBID_RELIEVE_MICPOX(UrlHost.VLIVE, "live/shieldLinkMic.lg"),
        /** 迷你直播：广角-禁/解禁麦 */
        VLIVE_MF_FORBID_RELIEVE_MICROLE(UrlHost.VLIVE, "live/roomGagMic.lg"),
        /** 迷你直播：广角-踢出房间 */
        VLIVE_MF_SHOT_OFF_ROOM(UrlHost.VLIVE, "live/rejectRoom.lg"),
        /** 迷你直播：广角-转让所有权 */
        VLIVE_MF_TRANSFER_OWNER(UrlHost.VLIVE, "live/replaceRoomOwner.lg"),
        /** 迷你直播：广角-赠送礼物 */
        VLIVE_MF_SEND_GIFT(UrlHost.VLIVE, "live/sendGiftToRole.lg"),
        /** 迷你直播：广角-加好友 */
        VLIVE_MF_MAKE_FRIEND(UrlHost.VLIVE, "live/addFriend.lg"),
        /** 迷你直播：广角-修改房间信息（加密,价格,开关） */
        VLIVE_MF_UPDATA_ROOM_INFO(UrlHost.VLIVE, "live/setPassword.lg"),
        /** 迷你直播：广角-升级房间级别 */
        VLIVE_MF_UPLEVEL_ROOM(UrlHost.VLIVE, "live/upLevelRoom.lg"),
        /** 迷你直播：广角-麦位申请列表 */
        VLIVE_MC_AUDIT(UrlHost.VLIVE, "live/room_auditing.lg"),
        /** 迷你直播：广角-麦位列表 */
        VLIVE_MC_LIST(UrlHost.VLIVE, "live/room_talking.lg"),
        /** 迷你直播：广角-总榜单 */
        VLIVE_TOTAL_LIST(UrlHost.VLIVE, "live/loadRoleRank.lg"),
        /** 迷你直播：下麦 */
        VLIVE_DOWN_MC_LINE(UrlHost.VLIVE, "live/rejectRoom.lg"),
        /** 迷你直播：禁麦接口 */
        VLIVE_LIFE_BAN_MC(UrlHost.VLIVE, "live/roomGagMic.lg"),
        /** 迷你直播：禁言接口 */
        VLIVE_STOP_VOICE(UrlHost.VLIVE, "live/forbidTalking.lg"),
        /** 迷你直播：礼物列表 */
        VLIVE_MF_GIFT_LIST(UrlHost.VLIVE, "live/loadGiftLst.lg"),
        /** 迷你直播：主播登录广角类型 */
        VLIVE_ANCHOR_LOGIN(UrlHost.VLIVE, "live/login.lg"),
        /*====================================LIVE==============================================*/
        /** 浮标接口. */
        BUOY_STATUS(UrlHost.DC, "sys/mod/buoy"),
        /** 模组开关. */
        SYS_MOD_SDK(UrlHost.DC, "sys/mod/sdk"),
        /** 配置. */
        SYS_CONFIG(UrlHost.DC, "sys/mod/conf"),
        SYS_RELOAD_MOD_SDK(UrlHost.DC, "sys/mod/sdk/reload"),
        QUERY_ROLE(UrlHost.DC, "rl/query/role"),
        QUERY_ROLE_TOKEN(UrlHost.DC, "role/token"),
        LOGIN(UrlHost.DC, "login"),
        RECORD_ROLE_ATTR(UrlHost.DC, "role/attr"),
        RECORD_ROLE_MATCH(UrlHost.DC, "role/fight"),
        RECORD_MODEL_DURATION(UrlHost.DC, "log/mod/stay"),
        SHARE_RESULT(UrlHost.DC, "log/share/result"),
        SHARE_CONF_KEY(UrlHost.DC, "share/conf/key"),
        UPLOAD_CONTACTS(UrlHost.DC, "contacts/upload"),
        UPLOAD_LBS(UrlHost.DC, "locate/position"),
        /**
         * Same host and path as SYS_CONFIG, so both give one URL. ImportMenu lists only
         * SYS_CONFIG, and findKeyByUrl maps this URL to "bloc_sys_config".
         */
        SYS_CONF(UrlHost.DC, "sys/mod/conf"),
        /** 攻略 */
        ADDRESS_STRATEGY(UrlHost.H_SDK, ""),
        /** 赛事 */
        ADDRESS_MATCH(UrlHost.H_SDK, "match/index.html"),
        /** 创造专区-攻略 */
        ADDRESS_PRODUCE_FORUM(UrlHost.H_SDK, "sdk/bbs.html"),
        /** 创造专区-主页 */
        ADDRESS_PRODUCE_ZONE(UrlHost.H_SDK, "sdk/createzone.html"),
        /** 创造专区-奖励 */
        ADDRESS_PRODUCE_AWARD(UrlHost.H_SDK, "sdk/bbsaward.html"),
        /** 商城 */
        ADDRESS_SHOP(UrlHost.H_SDK, "shop/index.html"),
        /** 导航栏 */
        ADDRESS_MENU(UrlHost.H_SDK, "sdkapi/menu.html"),
        /** 红点 */
        @Deprecated
        ADDRESS_POT(UrlHost.H_SDK, "sdkapi/pot.html"),
        /**
         * Both red-dot entries feed IMP_RED_DOT. This one uses the H5 base, while the next one
         * uses the red-dot base.
         */
        ADDRESS_FIRSET_POT(UrlHost.H_SDK, "sdkapi/potV2.html"),
        NES_ADDRESS_POT(UrlHost.H_RED_SDK, "redpoint/userredpoint"),
        /** 迷你直播 */
        ADDRESS_LIVE(UrlHost.H_SDK, "live/bind.html"),
        /** 分享图片 */
        ADDRESS_SHARE(UrlHost.H_SDK, "sdkapi/image.html"),
        /** 关系 */
        ADDRESS_USER_CENTER_REL(UrlHost.H_SDK, "rel/index.html"),
        /** 拉新 */
        ADDRESS_PULL(UrlHost.H_SDK, "pull/index.html"),
        /** 俱乐部 */
        ADDRESS_USER_CLUB(UrlHost.H_SDK, "sdk/club.html"),
        /** 赛事队伍信息 */
        MATCH_TEAM_INFO(UrlHost.H_SDK, "hsdk/battle/teams"),
        /** 赛事top */
        MATCH_TOP(UrlHost.H_SDK, "hsdk/battle/top"),
        /** 赛事top-team */
        MATCH_TOP_TEAM(UrlHost.H_SDK, "hsdk/battle/topteam"),
        /** 赛事历史 */
        MATCH_HISTORY(UrlHost.H_SDK, "hsdk/battle/record"),
        /** 赛事正在进行中 */
        MATCH_UNDERWAY(UrlHost.H_SDK, "hsdk/battle/matchlist"),
        /** 迷你直播：获取直播间相关信息 */
        LIVE_INFO(UrlHost.LIVE, "sdklive/info.html"),
        /** 迷你直播：通知初始化直播用户信息 */
        LIVE_USER_SYNC(UrlHost.LIVE, "sdklive/usersync.html"),
        /** 迷你直播：关注主播开播之后是否可以删除关注消息 */
        LIVE_CHU_ONLINE(UrlHost.LIVE, "sdklive/chuonline.html"),
        /** 迷你直播：进行绑定直播身份 */
        LIVE_BIND(UrlHost.LIVE, "live/bind.html"),
        /**
         * Has no host and no path, so fullUrl() returns null for it.
         */
        __NULL(null, null),
        ;
        private UrlHost host;
        private String path;

        private UrlPath(UrlHost host, String path) {
            this.host = host;
            this.path = path;
        }

        /**
         * With a host, the base is resolved fresh on every call. For example, LOGIN with game id
         * 12 gives apiHost + "dc12/login". Without a host, the bare path is returned.
         */
        public String fullUrl() {
            return null == host ? path : host.resolve() + path;
        }
    }

    /* 配置 api服务器 */
    private static String apiHost = null;

    /**
     * The default is filled in only while apiHost is null or empty, and DEBUG is read only at that
     * moment. The game id is appended on every call, so a change to it shows up at once.
     */
    public static String getApiBase() {
        if (TextUtils.isEmpty(apiHost)) {
            apiHost = "https://hplsdk.gamehub.example/";
            if (SDKConfig.DEBUG) {
                apiHost = "http://other.gamehub.example/cd/";
            }
        }
        // For example, game id 12 gives apiHost + "dc12/". apiHost must therefore end with '/'.
        return apiHost + "dc" + CommonUtils.getGameId() + "/";
    }

    /**
     * The value is joined directly to "dc", so it needs a trailing '/'. Passing null or ""
     * restores the default on the next call.
     */
    public static void setApiHost(String apiHost) {
        UrlConfig.apiHost = apiHost;
    }

    /* 配置 直播服务器 */
    private static String liveHost = null;

    /**
     * Same lazy default as getApiBase. For example, game id 12 gives liveHost + "livepub12/".
     */
    private static String getLiveBase() {
        if (TextUtils.isEmpty(liveHost)) {
            liveHost = "https://hplsdk-live.gamehub.example/";
            if (SDKConfig.DEBUG) {
                liveHost = "http://other.gamehub.example/";
            }
        }
        return liveHost + "livepub" + CommonUtils.getGameId() + "/";
    }

    /**
     * Needs a trailing '/'. Passing null or "" restores the default on the next call.
     */
    public static void setLiveHost(String liveHost) {
        UrlConfig.liveHost = liveHost;
    }

    /* 配置 H5服务器 */
    private static String sdkHost = null;

    /**
     * Unlike the api and live bases, no game id is added, so every H5 path sits directly under
     * this base.
     */
    private static String getSdkBase() {
        if (TextUtils.isEmpty(sdkHost)) {
            sdkHost = "https://sdk-hsdk.gamehub.example/";
            if (SDKConfig.DEBUG) {
                sdkHost = "http://sdk.hsdk.dev.gamehub.example/";
            }
        }
        return sdkHost;
    }

    private static String redHost = null;

    /**
     * Base for NES_ADDRESS_POT only. It has the same empty-check default as the H5 base.
     */
    private static String getRedBase() {
        if (TextUtils.isEmpty(redHost)) {
            redHost = "https://redpot-hsdk.gamehub.example/";
            if (SDKConfig.DEBUG) {
                redHost = "http://redpoint.hsdk.dev.gamehub.example/";
            }
        }
        return redHost;
    }

    /**
     * Paths are appended directly, so the value needs a trailing '/'. Passing null or "" restores
     * the default on the next call.
     */
    public static void setSdkHost(String sdkHost) {
        UrlConfig.sdkHost = sdkHost;
    }

    /**
     * Needs a trailing '/'. Passing null or "" restores the default on the next call.
     */
    public static void setRedHost(String redHost) {
        UrlConfig.redHost = redHost;
    }

    /**
     * Public and mutable. It is not built from any host and ignores DEBUG.
     */
    public static String agreementUrl = "http://chushou.tv/m/agreement/user/v2.html";

    private static String liveSdkHost = null;

    /**
     * Only null triggers the default, and no setter exists, so the DEBUG value seen on the first
     * call is fixed for the rest of the process.
     */
    private static String getLiveSdkBase() {
        if (liveSdkHost == null) {
            liveSdkHost = "https://live-hsdk.gamehub.example/";
            if (SDKConfig.DEBUG) {
                liveSdkHost = "http://live.hsdk.dev.gamehub.example/";
            }
        }
        return liveSdkHost;
    }

    private static String bbsApiHost = null;

    /**
     * Same rule as getLiveSdkBase: it is filled once, with DEBUG read only on the first call.
     */
    public static String getBbsApiBase() {
        if (bbsApiHost == null) {
            bbsApiHost = "https://sapi.gamehub.example/";
            if (SDKConfig.DEBUG) {
                bbsApiHost = "http://sapi.bbsdev.gamehub.example/";
            }
        }
        return bbsApiHost;
    }

    /**
     * Needs a trailing '/'. Passing null restores the default on the next call.
     */
    public static void setBbsApiHost(String bbsApiHost) {
        UrlConfig.bbsApiHost = bbsApiHost;
    }

    private static String bbsHost = null;

    /**
     * Filled once on the first call. There is no setter, so DEBUG is read only then.
     */
    public static String getBbsBase() {
        if (bbsHost == null) {
            bbsHost = "https://bbs.gamehub.example/";
            if (SDKConfig.DEBUG) {
                bbsHost = "http://bbs.bbsdev.gamehub.example/";
            }
        }
        return bbsHost;
    }

    private static String videoHost = null;

    /**
     * Filled once on the first call. Every RECORD_ALI path is appended under this base.
     */
    public static String getVideoBase() {
        if (videoHost == null) {
            videoHost = "https://hplsdk-video.gamehub.example/screen/";
            if (SDKConfig.DEBUG) {
                videoHost = "http://other.gamehub.example/cd/screen/";
            }
        }
        return videoHost;
    }
}
