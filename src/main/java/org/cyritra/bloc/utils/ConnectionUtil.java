/*
 * Builds, signs and sends the SDK's form POST requests, and turns each JSON reply into a
 * BaseResult subclass. Typed calls such as queryRoleToken pass key, value pairs to
 * doRequestWithParams, which collects them into a map. fillParams then adds the common client
 * fields, drops empty values and signs the rest with generateSign. doRequest posts the map through
 * the shared static HttpClient and parses the body into a new result instance. The client,
 * commonParams and the header maps are static and shared by every instance, and a constructor call
 * must come before any request because it builds the client.
 */
package org.cyritra.bloc.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.SDKConfig;
import org.cyritra.bloc.http.FormParams;
import org.cyritra.bloc.http.HttpClient;
import org.cyritra.bloc.http.HttpHeaders;
import org.cyritra.bloc.http.HttpResponse;
import org.cyritra.bloc.http.Request;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.common.BaseResult;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.cyritra.bloc.usercenter.common.DigestUtils;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.entry.ModuleControlResult;
import org.cyritra.bloc.usercenter.entry.QueryRoleTokenResult;
import org.cyritra.bloc.usercenter.entry.TaskRoleAttr;
import org.cyritra.bloc.usercenter.entry.TaskRoleMatch;
import org.cyritra.bloc.usercenter.entry.TaskUploadTime;
import org.cyritra.bloc.usercenter.store.UserBaseBuilder;
import org.cyritra.bloc.usercenter.store.UserDataStore;
import org.cyritra.bloc.usercenter.webkit.HttpUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理网络请求
 */
public class ConnectionUtil {

    /**
     * Used by fillParams for device, version and package lookups, and by the debug RequestMonitor.
     */
    private Context context;

    /**
     * Snapshot of the common fields from the latest fillParams call, taken before empty values are
     * dropped, so a key can map to null or an empty string.
     */
    public static final Map<String, String> commonParams = new HashMap<String, String>();
    /**
     * Stays null until the first ConnectionUtil is built, and each later constructor replaces it,
     * so all instances send through the newest client.
     */
    protected static HttpClient httpClient = null;
    /**
     * Key, value pairs that applyHeaders turns into request headers; applyHeaders returns at once
     * while this is null.
     */
    private static HashMap<String, String> pendingParams = null;
    /**
     * Maps a header name to a list of values, so one name can carry several values. doRequest
     * attaches it when it is non-empty, and a failure in addHeader or applyHeaders resets it to
     * null.
     */
    private static HashMap<String, List<String>> extraHeaders = null;


    public ConnectionUtil(Context context) {
        this.context = context;
        // Both timeouts are 12000. The client is static, so this also changes it for requests made
        // through other instances.
        httpClient = new HttpClient.ClientBuilder()
                .setConnectTimeout(12000)
                .setReadTimeout(12000)
                .build();
    }

    /**
     * Signs values only, never keys: keys are sorted, sign and signType are skipped, null or empty
     * values are left out, and each remaining value is followed by '&' after a leading "Jar&".
     */
    public String generateSign(Map<String, String> params, String appSecret) {
        List<String> keys = new ArrayList<String>(params.keySet());
        keys.remove("sign");
        keys.remove("signType");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        sb.append("Jar").append('&');
        for (int i = 0; i < keys.size(); i++) {
            String paramValue = params.get(keys.get(i));
            if (paramValue != null && paramValue.length() > 0) {
                sb.append(paramValue).append('&');
            }
        }
        // The secret goes last, then the string is digested with MD5. Example: {b:"2", a:"1",
        // c:"", sign:"x"} gives "Jar&1&2&" followed by the secret.
        sb.append(appSecret);
        return DigestUtils.digest("MD5", sb.toString());
    }

    /**
     * Copies the seventeen common keys from pc, and a key missing from pc is stored as null. Being
     * static synchronized, it locks ConnectionUtil.class, the same monitor doRequest holds while
     * executing, so it waits for any request in flight.
     */
    private synchronized static void saveCommonParams(HashMap<String, String> pc) {
        commonParams.put("gid", pc.get("gid"));
        commonParams.put("cid", pc.get("cid"));
        commonParams.put("devNum", pc.get("devNum"));
        commonParams.put("ts", pc.get("ts"));
        commonParams.put("plat", pc.get("plat"));
        commonParams.put("vc", pc.get("vc"));
        commonParams.put("vs", pc.get("vs"));
        commonParams.put("vo", pc.get("vo"));
        commonParams.put("sid", pc.get("sid"));
        commonParams.put("vl", pc.get("vl"));
        commonParams.put("rid", pc.get("rid"));
        commonParams.put("vg", pc.get("vg"));
        commonParams.put("vsn", pc.get("vsn"));
        commonParams.put("cidExt", pc.get("cidExt"));
        commonParams.put("lang", pc.get("lang"));
        commonParams.put("imei", pc.get("imei"));
        commonParams.put("pkg", pc.get("pkg"));
    }

    /**
     * 填充参数，包括公共参数
     *
     * @param pc       请求参数
     * @param zeroSign 为true时签名放在sign1中，否则放在sign中
     * @return 去掉空值并带签名的参数
     */
    private HashMap<String, String> fillParams(HashMap<String, String> pc,
                                               boolean zeroSign) {

        // gid and cid are always overwritten with the client's values. Every later field is filled
        // only when the caller has not supplied it, so a caller's value wins.
        pc.put("gid", String.valueOf(ClientInfo.getGameId()));
        pc.put("cid", ClientInfo.getChannelId());

        if (!pc.containsKey("devNum")) {
            pc.put("devNum", CommonUtils.getDeviceId(context));
        }
        if (!pc.containsKey("ts")) {
            pc.put("ts", CommonUtils.getCurrentTimestamp());
        }
        if (!pc.containsKey("plat")) {
            pc.put("plat", "1");
        }
        if (!pc.containsKey("vc")) {
            // 客户版本号
            pc.put("vc", CommonUtils.getVersionCode(context));
        }
        if (!pc.containsKey("vs")) {
            // sdk版本号
            pc.put("vs",
                    String.valueOf(BlocManager.getVersionCode()));
        }

        if (!pc.containsKey("vo")) {
            // 操作系统版本号
            pc.put("vo", Build.VERSION.RELEASE);
        }

        // sid is added only for a server id of zero or more, and rid only for a non-empty role id,
        // so a negative id or an empty role leaves the field out.
        UserBaseBuilder userBase = (UserBaseBuilder) BlocManager.userBase(context);

        /**服务器ID*/
        if (!pc.containsKey("sid") && userBase.getServerId() >= 0) {
            pc.put("sid", String.valueOf(userBase.getServerId()));
        }

        /**vip等级*/
        if (!pc.containsKey("vl")) {
            UserDataStore userData = (UserDataStore) BlocManager.userData(context);
            // A negative VIP level leaves vl unset.
            if (userData.getVipLevel() >= 0) {
                pc.put("vl", String.valueOf(userData.getVipLevel()));
            }
        }
        /**游戏角色ID*/
        if (!pc.containsKey("rid") && !StringUtils.isEmpty(userBase.getRoleId())) {
            pc.put("rid", userBase.getRoleId());
        }

        if (!pc.containsKey("vg")) {
            // 客户版本字符串
            pc.put("vg", CommonUtils.getVersionName(context));
        }

        if (!pc.containsKey("vsn")) {
            pc.put("vsn", BlocManager.getVersionDate());
        }
        if (!pc.containsKey("cidExt")) {
            pc.put("cidExt", CommonUtils.getProjectId(context));
        }

        if (!pc.containsKey("lang")) {
            pc.put("lang",
                    CommonUtils.getLanguageTag(context).toLowerCase());
        }
        if (!pc.containsKey("imei")) {
            pc.put("imei", ClientInfo.getDeviceId(context));
        }

        if (!pc.containsKey("pkg")) {
            pc.put("pkg", context.getPackageName());
        }

        // Saved before the empty-value filter below, so commonParams mirrors pc including its
        // blank entries.
        saveCommonParams(pc);

        // pc keeps the fields added above. The returned map is new and holds only non-null,
        // non-empty values, so a null passed in by a caller drops out entirely.
        HashMap<String, String> params = new HashMap<String, String>();
        Iterator<Map.Entry<String, String>> it = pc.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> en = it.next();
            if (en.getValue() != null && en.getValue().length() > 0)
                params.put(en.getKey(), en.getValue());
        }

        // No signature is added when the app key is null.
        String signKey = CommonUtils.getAppKey();
        if (signKey != null) {
            String sign = generateSign(params, signKey);
            if (!zeroSign) {
                params.put("sign", sign);
            } else {
                params.put("sign1", sign);
            }
        }
        return params;
    }

    /**
     * 请求
     *
     * @param resultClass 返回对象的class
     * @param pc          请求参数
     * @param i           未使用
     * @param <T>         返回对象
     */
    public <T extends BaseResult> T doRequest(final Class<T> resultClass,
                                              final String url, HashMap<String, String> pc, final int i) {

        // The result object is created before any network work. If the class cannot be
        // instantiated, no request is sent and null is returned.
        T t = null;
        try {
            t = resultClass.newInstance();
            SdkLogger.info("bloc.ConnectionUtil", "doRequest url:" + url);
            SdkLogger.info("bloc.ConnectionUtil", "doRequest params:" + pc.toString());

            FormParams.Builder formParams = new FormParams.Builder();
            for (Map.Entry<String, String> entry : pc.entrySet()) {
                String key = entry.getKey();
                // A null key aborts before anything is sent, and the outer catch then returns the
                // result instance unparsed.
                if (key == null) {
                    throw new NullPointerException("key == null");
                }
                Object value = entry.getValue();
                formParams.put(key, value);
            }

            Request request = new Request.RequestBuilder()
                    .setUrl(url)
                    .setParams(formParams.build())
                    .usePost().build();
            String resultString = null;
            HttpResponse response = null;

            // Merges pendingParams into extraHeaders first, so the headers attached below include
            // them.
            applyHeaders();
            if (extraHeaders != null && !extraHeaders.isEmpty()) {
                request.setHeaders(new HttpHeaders.HeadersBuilder()
                        .addAll(extraHeaders).build());
            }

            try {
                // The shared client holds the request it runs, so requests from several threads
                // take turns on it.
                synchronized (ConnectionUtil.class) {
                    response = httpClient.withRequest(request).execute();
                }
                resultString = response.getBodyString();
                SdkLogger.info("bloc.ConnectionUtil", "doRequest response:" + resultString);
            } catch (Exception e) {
                SdkLogger.warningTagged("bloc.ConnectionUtil", "doRequest response Exception:"
                        + e.getMessage());
                e.printStackTrace();
            }
            // A null response means execute threw, and the result is then returned unparsed. A
            // body that is not valid JSON is replaced by an empty JSONObject, so parseJson still
            // runs.
            if (null != response) {
                JSONObject json;
                try {
                    json = new JSONObject(response.getBodyString());
                    SdkLogger.info("bloc.ConnectionUtil", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    SdkLogger.info("bloc.ConnectionUtil", "D: error!");
                    json = new JSONObject();
                }

                t.parseJson(json);
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            SdkLogger.info("bloc.ConnectionUtil", "bad class:" + resultClass);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When SDKConfig.DEBUG is set, the URL, the sent params and the result (possibly null or
        // unparsed) are recorded.
        if (SDKConfig.DEBUG) {
            RequestMonitor.getInstance(context).recordResponse(url,
                    pc.toString(), t);
        }
        return t;
    }


    /**
     * 由键值对参数生成网页地址
     *
     * @param props key,value
     */
    public static String buildWebUrl(Context c, String url, Object... props) {
        // Performs an HTTP GET through HttpUtil.httpGet and returns what it returns, or null if
        // anything throws.
        try {
            Map<String, String> params = new HashMap<String, String>();
            // props alternate key, value. The loop starts at 1, so an unpaired trailing key is
            // ignored, and pairs with a null value are skipped. Example: ("a", 1, "b", null, "c")
            // yields {a=1}.
            for (int i = 1; i < props.length; i += 2) {
                String key = String.valueOf(props[i - 1]);
                Object valObj = props[i];
                if (valObj != null) {
                    String value = valObj.toString();
                    params.put(key, value);
                }
            }

            String resultString = HttpUtil.httpGet(url, params);
            // The debug record uses the URL with the params appended as a query.
            if (SDKConfig.DEBUG) {
                RequestMonitor.getInstance(c).recordResponse(
                        HttpUtil.appendQuery(url, params), null,
                        resultString);
            }
            return resultString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 由键值对参数生成地址
     *
     * @param props key,value
     */
    public static String buildUrl(String url, Object... props) {
        // Pairs props the same way as buildWebUrl, but sends them with HttpUtil.httpPost and
        // returns its result, or null on any exception.
        try {
            Map<String, String> params = new HashMap<String, String>();
            for (int i = 1; i < props.length; i += 2) {
                String key = String.valueOf(props[i - 1]);
                Object valObj = props[i];
                if (valObj != null) {
                    String value = valObj.toString();
                    params.put(key, value);
                }
            }

            return HttpUtil.httpPost(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds every entry of pendingParams whose key and value are both non-empty as a header. An
     * exception discards all extra headers.
     */
    private static void applyHeaders() {
        try {
            if (pendingParams == null) {
                return;
            }
            Iterator<Map.Entry<String, String>> it = pendingParams.entrySet().iterator();
            if (it != null) {
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    String paramKey = pairs.getKey();
                    String paramValue = pairs.getValue();
                    if (!TextUtils.isEmpty(paramKey)
                            && !TextUtils.isEmpty(paramValue)) {
                        addHeader(paramKey, paramValue);
                    }
                }
            }

        } catch (Exception e) {
            extraHeaders = null;
        }
    }

    /**
     * Appends value to the list for key, creating the map and the list on first use, so a repeated
     * name becomes a multi-valued header. The map is static, so these headers apply to requests
     * from every instance.
     */
    public static void addHeader(String key, String value) {
        try {
            List<String> headers = null;
            if (extraHeaders == null)
                extraHeaders = new HashMap<String, List<String>>();
            if (extraHeaders.containsKey(key)) {
                headers = extraHeaders.get(key);
            }
            if (headers == null) {
                headers = new ArrayList<String>();
            }
            headers.add(value);
            extraHeaders.put(key, headers);
        } catch (Exception e) {
            extraHeaders = null;
        }
    }


    /**
     * 查询角色token
     *
     * @return 数据
     */
    public QueryRoleTokenResult queryRoleToken(String r_base, boolean r_nsf) {
        // An r_nsf of false maps to a null value, which fillParams drops, so the server gets no
        // r_nsf field at all rather than a 0.
        return doRequestWithParams(
                QueryRoleTokenResult.class,
                UrlConfig.UrlPath.QUERY_ROLE_TOKEN.fullUrl(), 1,
                "r_base", r_base, "r_nsf", r_nsf ? "1" : null);
    }

    /**
     * 发送角色属性数据
     *
     * @return 结果
     */
    public TaskRoleAttr recordRoleAttr(String r_base, String r_data, String r_ext) {
        return doRequestWithParams(TaskRoleAttr.class,
                UrlConfig.UrlPath.RECORD_ROLE_ATTR.fullUrl(), 1, "r_base",
                r_base, "r_data", r_data, "r_ext", r_ext);
    }

    /**
     * pkg is passed explicitly, and it is the same value fillParams would supply otherwise.
     */
    public ModuleControlResult getModuleControl() {
        return doRequestWithParams(ModuleControlResult.class,
                UrlConfig.UrlPath.SYS_MOD_SDK.fullUrl(), 1, "pkg",
                context.getPackageName());
    }

    /**
     * 记录角色战斗力
     *
     * @return 数据
     */
    public TaskRoleMatch recordRoleMatch(String fight) {
        return doRequestWithParams(TaskRoleMatch.class,
                UrlConfig.UrlPath.RECORD_ROLE_MATCH.fullUrl(), 1,
                "r_fight", fight);
    }

    /**
     * 上传游戏
     * 角色
     * 使用游戏时长信息信息
     *
     * @param token    上传的token
     */
    public TaskUploadTime recordModelDuration(String token, int type,
                                              long duration, String module) {
        // type and duration become strings because every pair must be a String. A null token or
        // module is dropped before signing.
        return doRequestWithParams(TaskUploadTime.class,
                UrlConfig.UrlPath.RECORD_MODEL_DURATION.fullUrl(), 1, "token",
                token, "type", String.valueOf(type), "module",
                module, "duration", String.valueOf(duration));
    }

    /**
     * @param url   请求的url地址
     * @param i     未使用
     * @param props 请求参数
     * @return T 返回值，吧hashmap封装成BaseResult的子类
     */
    public <T extends BaseResult> T doRequestWithParams(Class<T> resultClass,
                                                        String url, int i, String... props) {
        // 将参数成对放入map
        try {
            // props must hold an even count of key, value strings. An odd count indexes past the
            // end, and that exception, like any other Throwable here, makes the method return
            // null.
            HashMap<String, String> params = new HashMap<String, String>();
            if (props != null && props.length > 0) {
                for (int j = 0; j < props.length; j += 2) {
                    params.put(props[j], props[j + 1]);
                }
            }
            // Passing params.containsKey("sign") as zeroSign means a caller who supplies its own
            // sign gets the computed signature as sign1 instead of having theirs overwritten.
            return doRequest(resultClass, url,
                    fillParams(params, params.containsKey("sign")), i);
        } catch (Throwable e) {
            return null;
        }
    }

}
