package org.cyritra.bloc.url;

import org.cyritra.bloc.utils.StringUtils;

/** 导航栏菜单 */
public class ImportMenu {
    /**
     * Several UrlPaths may map to one key. IMP_RED_DOT covers both red-dot addresses, which live
     * on different hosts.
     */
    public static enum ImportItem {
        IMP_SYS_CONFIG("bloc_sys_config", "导航栏配置", UrlConfig.UrlPath.SYS_CONFIG),
        IMP_SYS_MOD_SDK("bloc_sys_mod_sdk", "模组开关", UrlConfig.UrlPath.SYS_MOD_SDK),
        IMP_LOGIN("bloc_login", "登录", UrlConfig.UrlPath.LOGIN),
        IMP_BUOY("bloc_buoy", "小恐龙浮标", UrlConfig.UrlPath.BUOY_STATUS),
        IMP_UPLOAD_ATTR("bloc_upload_attr", "上报角色", UrlConfig.UrlPath.RECORD_ROLE_ATTR),
        IMP_RECORD_ROLE_MATCH("bloc_upload_role_match", "上报赛事", UrlConfig.UrlPath.RECORD_ROLE_MATCH),
        IMP_RED_DOT("bloc_red_dot", "红点消息", UrlConfig.UrlPath.ADDRESS_FIRSET_POT,
                UrlConfig.UrlPath.NES_ADDRESS_POT),
        IMP_STRATEGY("bloc_strategy", "攻略（社区）", UrlConfig.UrlPath.ADDRESS_STRATEGY),
        IMP_MATCH("bloc_match", "赛事", UrlConfig.UrlPath.ADDRESS_MATCH),
        IMP_GET_NEWER("bloc_get_newer", "拉新", UrlConfig.UrlPath.ADDRESS_PULL),
        IMP_CLUB("bloc_club", "俱乐部", UrlConfig.UrlPath.ADDRESS_USER_CLUB),
        IMP_PRODUCE_FORUM("bloc_produce_forum", "创造专区-攻略", UrlConfig.UrlPath.ADDRESS_PRODUCE_FORUM),
        IMP_PRODUCE_ZONE("bloc_produce_zone", "创造专区-主页", UrlConfig.UrlPath.ADDRESS_PRODUCE_ZONE),
        IMP_PRODUCE_AWARD("bloc_produce_award", "创造专区-奖励", UrlConfig.UrlPath.ADDRESS_PRODUCE_AWARD),
        IMP_SHOP("bloc_shop", "商城", UrlConfig.UrlPath.ADDRESS_SHOP),
        ;

        public String key;
        public String title;
        public UrlConfig.UrlPath[] urlPaths;

        private ImportItem(String key,
                String title,
                UrlConfig.UrlPath... urlPaths) {
            this.key = key;
            this.title = title;
            this.urlPaths = urlPaths;
        }

        /**
         * Returns the key of the first item, in declaration order, whose full URL equals targetUrl
         * with its query removed. For example, ADDRESS_MATCH's URL plus "?id=3" gives
         * "bloc_match". The match is exact, so any scheme, host or trailing-slash difference
         * misses. Returns null on empty input or when nothing matches.
         */
        public static String findKeyByUrl(String targetUrl) {
            if (StringUtils.isEmpty(targetUrl)) {
                return null;
            }

            for (ImportItem item : values()) {
                UrlConfig.UrlPath[] urlPaths = item.urlPaths;
                for (int i = 0; i < urlPaths.length; i++) {
                    // Only the first pass can cut anything, because afterwards targetUrl holds no
                    // '?'. A '?' at index 0 is left in place.
                    int index = targetUrl.indexOf("?");
                    if (index > 0) {
                        // 匹配路径前，去掉参数影响
                        targetUrl = targetUrl.substring(0, index);
                    }
                    // fullUrl() is resolved on every comparison, so the current host setters and
                    // DEBUG apply.
                    if (urlPaths[i].fullUrl().equals(targetUrl)) {
                        return item.key;
                    }
                }
            }
            return null;
        }
    }
}
