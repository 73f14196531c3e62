/*
 * Shows web pages of a user center inside a FrameLayout and opens a post editor over them. Each
 * public open method packs a target type and its parameters into an Intent with createIntent and
 * passes it to launch. launch closes any open post editor, asking first if it has content, and
 * then applyIntent copies the extras into fields and calls loadUrl. loadUrl chooses or builds the
 * URL, appends signed game and role parameters, and loads it through a WebController that is
 * created once and then reused. Activity results and WebView file chooser callbacks come back
 * through handleActivityResult and handleFileChooserResult, and WebListener passes WebController
 * events on to the registered BrowserCallback.
 */
package org.cyritra.bloc.usercenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.BlocActivity;
import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.R;
import org.cyritra.bloc.SDKConfig;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.model.ShareConfig;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.interfaces.PostCallback;
import org.cyritra.bloc.usercenter.common.PhotoPicker;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.store.UserBaseBuilder;
import org.cyritra.bloc.usercenter.store.UserDataStore;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.cyritra.bloc.usercenter.general.WebController;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.StringUtils;
import org.cyritra.bloc.utils.DateUtil;
import org.cyritra.photo.bean.PhotoBean;
import org.cyritra.photo.utils.ImageEncoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器View，用于目录层级的前进和回退
 *
 */

public class BrowserView extends FrameLayout {
    /**
     * Signed payload of game and role fields, built by prepareParams and appended as the "data"
     * query parameter when useBlocParams is set; it stays unchanged if signing throws.
     */
    private String signedData;
    /**
     * Timestamp used in the signature and sent as the "timestamp" query parameter.
     */
    private String timestamp;
    /**
     * Signature over signedData and timestamp, sent as the "sign" query parameter.
     */
    private String sign;
    private WebView webView;
    /**
     * Container for full-screen video, handed to the WebController together with the web view.
     */
    private FrameLayout videoView;
    /**
     * Set only by the Activity constructor, and needed by nearly every method here for resources,
     * dialogs and UI-thread work.
     */
    private Activity activity;
    private BrowserCallback browserCallback;
    private int page = 0;
    public WebController webController;
    private boolean showTimeInfo = false;
    /**
     * Time from which onPageFinish measures the load time; loadUrl replaces the value read from
     * ".stime" with navStartTime.
     */
    private long startTime;
    private TextView timeView;
    /**
     * Recorded at the start of launch, so the timing panel counts from the open request, including
     * any wait in the discard dialog.
     */
    private long navStartTime;

    //注入通用的（游戏属性和跟通用实体相关的）字段
    private String channelId;

    /**
     * Game and role fields are first read from webParams in applyIntent and then overwritten from
     * the user stores by prepareParams before the URL is built.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * The target type picks the default page in loadUrl whenever the action is not an absolute
     * URL.
     */
    public static final int TARGET_PRODUCE = 1;// 跳转到制作中心
    public static final int TARGET_MATCH = 2;// 赛事
    public static final int TARGET_PUSH = 3;// 推
    public static final int TARGET_THIRD = 0;//跳转到指定action
    public static final int TARGET_PRODUCE_BBS = 4;//制作中心论坛
    public static final int TARGET_PRODUCE_ZONE = 5;//制作中心
    public static final int TARGET_PRODUCE_AWARD = 6;//制作中心
    public static final int TARGET_PRODUCE_CLUB = 7;
    private String gameId;
    private String level;
    private String vipLevel;
    private String rankLevel;
    private String moduleName;
    private boolean orderFlag = false;
    private int targetType;
    private String action;
    private String module;
    private String data;

    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> multiUploadCallback;
    private boolean multipleUpload = false;

    /**
     * When true, loadUrl appends the game id, the signed data, the signature, the timestamp, the
     * cp data and the language to the URL.
     */
    private boolean useBlocParams;
    private boolean translucent;
    /**
     * Raw URL of the last load before parameters were appended; it is assigned only in loadUrl and
     * blocks a second load of the same page.
     */
    private String lastUrl;
    private boolean debugMode = false;
    /**
     * These maps and the strings that follow are replaced by applyIntent on every launch, but
     * reach the WebController only when it is first created.
     */
    private Map<String, Object> thirdParams = new HashMap<>();
    private String userData;
    private String userData1;
    private String userData2;
    private Map<String, String> baseParams = new HashMap<>();
    private Map<String, String> webParams = new HashMap<>();
    private ShareConfig navigation;
    private ArrayList<Integer> shareTypes = new ArrayList();

    private String currentUrl;
    private PostLandView postView;

    // region ========================================= 打开目标网页 =========================================
    public void openTactic(Context context,
                            boolean debug,
                            Map<String, Object> third,
                            String userData, Map<String, String> baseParam,
                            String userData1, String userData2,
                            Map<String, String> webParam,
                            ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
        Intent intent;
        intent = createIntent(context, TARGET_PRODUCE, debug, third, userData, baseParam, userData1, userData2, webParam, shareTypes, navigation, showTimeInfo);
        launch(intent);
    }

    public void openOrder(Context context, boolean orderFlag, boolean debug, Map<String, Object> third, String userData, Map<String, String> baseParam, String userData1, String userData2, Map<String, String> webParam, ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
        Intent intent;
        intent = createIntent(context, TARGET_PUSH, debug, third, userData, baseParam, userData1, userData2, webParam, shareTypes, navigation, showTimeInfo);
        // Read back into orderFlag by applyIntent.
        intent.putExtra(".order", orderFlag);
        launch(intent);
    }

    public void openMatch(Context context,
                            boolean debug,
                            Map<String, Object> third,
                            String userData, Map<String, String> baseParam,
                            String userData1, String userData2,
                            Map<String, String> webParam,
                            ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
        Intent intent;
        intent = createIntent(context, TARGET_MATCH, debug, third, userData, baseParam, userData1, userData2, webParam, shareTypes, navigation, showTimeInfo);
        launch(intent);
    }

    public void openClub(Context context,
                            boolean debug,
                            Map<String, Object> third,
                            String userData, Map<String, String> baseParam,
                            String userData1, String userData2,
                            Map<String, String> webParam,
                            ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
        Intent intent;
        intent = createIntent(context, TARGET_PRODUCE_CLUB, debug, third, userData, baseParam, userData1, userData2, webParam, shareTypes, navigation, showTimeInfo);
        launch(intent);
    }

    public void openWithData(Context context, String data,
                             boolean debug,
                             Map<String, Object> third,
                             String userData, Map<String, String> baseParam,
                             String userData1, String userData2, Map<String, String> webParam,
                             ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
        Intent intent = createIntent(context, TARGET_PRODUCE_BBS, debug, third, userData, baseParam,
                userData1, userData2, webParam, shareTypes, navigation, showTimeInfo);
        // The data string is appended as "cpdata" because createIntent turns on ".useblocparams".
        intent.putExtra(".data", data);
        launch(intent);
    }

    public void openCreateZone(Context context,
                            boolean debug,
                            Map<String, Object> third,
                            String userData, Map<String, String> baseParam,
                            String userData1, String userData2, Map<String, String> webParam,
                            ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
        Intent intent;
        intent = createIntent(context, TARGET_PRODUCE_ZONE, debug, third, userData, baseParam, userData1, userData2, webParam, shareTypes, navigation, showTimeInfo);
        launch(intent);
    }

    public void openBbsAward(Context context,
                            boolean debug,
                            Map<String, Object> third,
                            String userData, Map<String, String> baseParam,
                            String userData1, String userData2, Map<String, String> webParam,
                            ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
        Intent intent;
        intent = createIntent(context, TARGET_PRODUCE_AWARD, debug, third, userData, baseParam, userData1, userData2, webParam, shareTypes, navigation, showTimeInfo);
        launch(intent);
    }


    /**
     * Unlike the other open methods, this one sets its own module, action and translucent values
     * and may switch the extra parameters off.
     */
    public void openAction(Context context, String module, String action, String data,
                           boolean useBlocParams,
                           boolean translucent,
                           boolean debug,
                           Map<String, Object> third,
                           String userData, Map<String, String> baseParam,
                           String userData1, String userData2, Map<String, String> webParam,
                           ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
        Intent intent;
        intent = createIntent(context, TARGET_THIRD, debug, third, userData, baseParam, userData1, userData2, webParam, shareTypes, navigation, showTimeInfo);
        intent.putExtra(".action", action);
        intent.putExtra(".module", module);
        intent.putExtra(".data", data);
        // Replaces the ".useblocparams" value of true put by createIntent, because a later
        // putExtra with the same key overwrites the earlier one.
        intent.putExtra(".useblocparams", useBlocParams);
        intent.putExtra(".translucent", translucent);
        launch(intent);
    }

    /**
     * The Intent serves as a bundle of extras: launch reads it back in this view and never starts
     * an activity with it, so the component and flags have no effect here.
     */
    public Intent createIntent(Context context, int target, boolean debug, Map<String, Object> third, String userData, Map<String, String> baseParam, String userData1, String userData2, Map<String, String> webParam, ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
        Intent intent;
        intent = new Intent(context, UserCenterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(".target", target);
        intent.putExtra(".useblocparams", true);
        intent.putExtra(".debug", debug);
        intent.putExtra(".third", (Serializable) third);

        intent.putExtra(".userdata", userData);
        intent.putExtra(".userdata1", userData1);
        intent.putExtra(".userdata2", userData2);
        // The maps are cast to Serializable, which requires callers to pass serializable maps such
        // as HashMap, or putExtra fails at the cast.
        intent.putExtra(".baseparam", (Serializable) baseParam);
        intent.putExtra(".webparam", (Serializable) webParam);
        intent.putIntegerArrayListExtra(".shareType", shareTypes);
        // The key ends with a space, and applyIntent reads the same spelling, so both must change
        // together.
        intent.putExtra(".navigation ", navigation);
        intent.putExtra(".wlt", showTimeInfo);
        // Creation time in milliseconds; loadUrl later overwrites startTime with navStartTime.
        intent.putExtra(".stime", System.currentTimeMillis());
        return intent;
    }
    // endregion

    public BrowserView(Context context, AttributeSet attrs) {
        // This constructor neither sets activity nor inflates the layout, so the loading and
        // dialog methods work only on views built with the Activity constructor.
        super(context, attrs);
    }

    private void initLayout() {
        // The layout is inflated with no parent and then added, so it takes this FrameLayout's
        // default layout parameters.
        View view = LayoutInflater.from(activity).inflate(ResUtils.id(activity, R.layout.bloc_browser_view), null);
        this.addView(view);

        FrameLayout root = this.findViewById(ResUtils.id(activity, R.id.root));
        // In debug builds a red label is pinned to the top center of the root so a debug session
        // is easy to see.
        if (SDKConfig.DEBUG && root != null) {
            TextView tv = new TextView(activity);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setText(" DEBUG模式 ");
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundColor(Color.RED);
            FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            root.addView(tv, lp);
        }
    }

    public BrowserView(Activity activity) {
        super(activity);
        this.activity = activity;
        initLayout();
    }

    // region ========================================= 指定url =========================================
    public void launch(final Intent intent) {
        // Time is taken before the close step, because that step can wait for the user to confirm
        // the discard dialog.
        navStartTime = System.currentTimeMillis();
        // The callback runs only once the post editor is closed; if the user cancels the discard
        // dialog, nothing is loaded.
        closeWithCallback(new CallBack<Boolean>() {
            @Override
            public void onCall(Boolean aBoolean) {
                applyIntent(intent);
            }
        });
    }

    private void applyIntent(Intent intent) {
        // The default of -1 marks an intent with no target: its parameters are still copied below,
        // but no page is loaded.
        int target = intent.getIntExtra(".target", -1);

        debugMode = intent.getBooleanExtra(".debug", false);//是否输出调试信息
        // These casts assume the extras were written by createIntent; a missing extra gives null
        // here.
        thirdParams = (Map<String, Object>) intent.getSerializableExtra(".third");
        navigation = (ShareConfig) intent.getSerializableExtra(".navigation ");

        userData = intent.getStringExtra(".userdata");
        userData1 = intent.getStringExtra(".userdata1");
        userData2 = intent.getStringExtra(".userdata2");
        baseParams = (Map<String, String>) intent.getSerializableExtra(".baseparam");
        webParams = (Map<String, String>) intent.getSerializableExtra(".webparam");
        shareTypes = intent.getIntegerArrayListExtra(".shareType");
        showTimeInfo = intent.getBooleanExtra(".wlt", false);
        startTime = intent.getLongExtra(".stime", 0);
        if (webParams != null) {
            gameId = webParams.get("gameId");
            // A missing or non-numeric "gameId" makes Integer.valueOf throw, so callers must
            // supply a numeric game id whenever they pass webParams.
            CommonUtils.setGameId(Integer.valueOf(gameId));
            serverId = webParams.get("serverId");
            roleId = webParams.get("roleId");
            serverName = webParams.get("serverName");
            roleName = webParams.get("roleName");
            level = webParams.get("level");
            vipLevel = webParams.get("vipLevel");
            channelId = webParams.get("channelId");
            rankLevel = webParams.get("rankLevel");
        }

        if (target == -1) {
            return;
        }
        targetType = target;
        data = intent.getStringExtra(".data");
        action = intent.getStringExtra(".action");
        module = intent.getStringExtra(".module");
        orderFlag = intent.getBooleanExtra(".order", false);
        useBlocParams = intent.getBooleanExtra(".useblocparams", false);
        translucent = intent.getBooleanExtra(".translucent", false);

        // Actions that contain the forum host mark the module as "tactic".
        if (!StringUtils.isEmpty(action) && action.contains("bbs.gamecenter.example")) {
            moduleName = "tactic";
        }

        loadUrl();
    }

    /**
     * Builds the final URL and loads it; prepareParams must run first, because the parameter block
     * below reads the fields it sets.
     */
    private void loadUrl() {
        // 准备变量
        prepareParams();
        moduleName = "tactic";
        String url = null;
        try {
            // If action parses as an absolute URL it is used as given; a null or relative action
            // throws and falls to the catch, which picks a page by targetType.
            URL u = new URL(action);
            url = u.toString();
            SdkLogger.infoMessage("UsercenterActivity ---url:" + url);
        } catch (Exception e) {
            if (targetType == TARGET_MATCH) {
                url = UrlConfig.UrlPath.ADDRESS_MATCH.fullUrl();
                moduleName = "match";
            } else if (targetType == TARGET_PRODUCE) {
                url = UrlConfig.UrlPath.ADDRESS_STRATEGY.fullUrl();
                moduleName = "tactic";
            } else if (targetType == TARGET_PRODUCE_BBS) {
                url = UrlConfig.UrlPath.ADDRESS_PRODUCE_FORUM.fullUrl();
                moduleName = "bbs";
            }else if (targetType == TARGET_PRODUCE_ZONE) {
                url = UrlConfig.UrlPath.ADDRESS_PRODUCE_ZONE.fullUrl();
                moduleName = "createzone";
            }else if (targetType == TARGET_PRODUCE_AWARD) {
                url = UrlConfig.UrlPath.ADDRESS_PRODUCE_AWARD.fullUrl();
                moduleName = "bbsaward";
            } else if (targetType == TARGET_THIRD && action != null) {
                url = UrlConfig.UrlPath.ADDRESS_STRATEGY.fullUrl() +action;
                moduleName = "tactic";
            } else if (targetType == TARGET_PUSH) {
                url = UrlConfig.UrlPath.ADDRESS_PULL.fullUrl();
                moduleName = "spread";
            }else if (targetType == TARGET_PRODUCE_CLUB) {
                url = UrlConfig.UrlPath.ADDRESS_USER_CLUB.fullUrl();
                moduleName = "club";
            }
        }
        // A target with no matching branch, such as TARGET_THIRD with a null action, reaches this
        // point with a null URL and only shows a retry toast.
        if (url == null) {
            Toast.makeText(this.activity, ResUtils.id(this.activity, R.string.bloc_wait_retry), Toast.LENGTH_SHORT).show();
            return;
        }

        // The comparison uses the URL before parameters are appended, so launching the same target
        // twice in a row loads nothing the second time.
        if (url.equals(lastUrl)) {
            Log.e("BrowserView", "This has already open!");
            return;
        }
        lastUrl = url;

        // 组装url
        if (useBlocParams) {
            StringBuilder sb = new StringBuilder(url);
            sb.append(url.indexOf('?') > 0 ? '&' : '?');
            // URLEncoder.encode without a charset uses the platform default encoding.
            sb.append("&gameid=").append(URLEncoder.encode(gameId));
            // Empty or null signing values are skipped, so a failed signing step leaves out data,
            // sign or timestamp and the request still goes through.
            if (signedData != null && signedData.length() > 0) {
                sb.append("&data=").append(URLEncoder.encode(signedData));
            }
            if (sign != null && sign.length() > 0) {
                sb.append("&sign=").append(URLEncoder.encode(sign));
            }
            if (timestamp != null && timestamp.length() > 0) {
                sb.append("&timestamp=").append(URLEncoder.encode(timestamp));
            }
            if (data != null && data.length() > 0) {
                sb.append("&cpdata=").append(URLEncoder.encode(data));
            }
            sb.append("&lang=").append(URLEncoder.encode(org.cyritra.bloc.usercenter.common.CommonUtils.getLanguageTag(activity).toLowerCase()));
            url = sb.toString();
            // An explicit module from openAction replaces the module name chosen above and is
            // later used as the share source.
            if (module != null) {
                moduleName = module;
            }
        }

        // The web view and controller must be ready before the timing panel is reset and the URL
        // loaded.
        initWebView();
        // The load time is counted from the launch call and not from intent creation.
        startTime = navStartTime;
        updateTimeView();

        // In debug builds the final URL is broadcast so other debug tools can show it.
        if (SDKConfig.DEBUG) {
            Intent intent = new Intent("org.cyritra.bloc.impinfo");
            intent.putExtra("url", url);
            activity.sendBroadcast(intent);
        }
        SdkLogger.info("BrowserView", "url " + url);
        currentUrl = url;
        webController.loadUrl(currentUrl);
    }

    /**
     * Looks up the web view and video container each time, but creates the WebController only
     * once; later loads only update its share source.
     */
    private void initWebView() {
        webView = findViewById(ResUtils.id(activity, R.id.browser_webview));

        // setTextZoom(100) fixes the page text scale so the system font size does not enlarge web
        // content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.getSettings().setTextZoom(100);
        }
        videoView = findViewById(ResUtils.id(activity, R.id.browser_videoview));
        if (webController != null) {
            webController.setShareFrom(moduleName);
            return;
        }
        // On first creation the controller receives the maps and role fields current at that
        // moment; later launches do not pass it the new values.
        webController = new WebController(activity, new WebListener(), thirdParams, serverId, roleId, userData,
                baseParams, userData1, userData2, shareTypes, webParams, navigation, showTimeInfo);
        webController.bind(webView, videoView, null);
        // Reads the role token from webParams, so the first load needs webParams to be non-null.
        webController.setRoleToken(webParams.get("token"));
        webController.setShareFrom(moduleName);
    }

    /**
     * 准备登陆参数
     */
    private void prepareParams() {

        // The cast requires BlocManager.userBase to return a UserBaseBuilder, or a
        // ClassCastException stops the load.
        UserBaseBuilder ub = (UserBaseBuilder) BlocManager.userBase(activity);
        //游戏通用字段
        gameId = CommonUtils.getGameId() + "";
        serverId = ub.getServerId() + "";
        roleId = ub.getRoleId() + "";
        roleName = ub.getRoleName() + "";
        serverName = ub.getServerName() + "";
        // The channel falls back to the SDK config when CommonUtils has none, and it is kept in a
        // local variable rather than in channelId.
        String channel = CommonUtils.getChannelId();
        if (StringUtils.isEmpty(channel)) {
            channel = BlocManager.getBlocConfig().getChannelId();
        }
        //角色相关参数
        level = UserDataStore.getInstance().getLevel() + "";
        vipLevel = UserDataStore.getInstance().getVipLevel() + "";
        rankLevel = UserDataStore.getInstance().getRankLevel() + "";

        try {
            // The key and value pairs are packed into one signed payload, and the signature then
            // covers only "data" and "timestamp".
            signedData = CommonUtils.encodeParams(new Object[]{"gameId", gameId, "serverId", serverId,
                    "roleId", roleId, "roleName", roleName,
                    "serverName", serverName, "channelId", channel,
                    "level", level, "vipLevel", vipLevel,
                    "rankLevel", rankLevel});
            timestamp = org.cyritra.bloc.usercenter.common.CommonUtils.getCurrentTimestamp();
            sign = CommonUtils.createSign(true, new String[]{"data", signedData, "timestamp", timestamp});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // endregion

    public int getImageCount() {
        // Returns 0 when no post editor is open.
        if (postView != null) {
            return postView.getImageCount();
        }
        return 0;
    }

    /**
     * 显示帖子编辑窗口
     * @param type 0=直接显示回帖预览窗口；1=编辑模式; ss[0]=编辑的tid
     */
    public void showPostView(final int type, final String... ss) {
        if (postView == null) {
            postView = new PostLandView(activity,true, true, new PostCallback() {
                @Override
                public void onClose(boolean resume) {
                    if (resume) {
                        closeView();
                    } else {
                        closeWithCallback(null);
                    }
                }

                @Override
                public void onOrientationChange(int orientation) {

                }
            });
            addView(postView);
        }
        // Guards against mode 1 being called with no arguments, which would otherwise index an
        // empty array.
        if (type == 1 && ss.length > 0) {
            postView.addImage(ss[0]);
        }
        // Listeners are told with null values that the page state changed, so they can refresh
        // their back and forward controls for the editor.
        if (browserCallback != null) {
            browserCallback.onPageChanged(null, null, false);
        }
    }

    //region ========================================= 返回处理 =========================================

    /**
     * @return true, 正常退出；false，不退出
     */
    public boolean handleBackPress(DialogInterface.OnClickListener onClickListener) {
        // With unsent content the dialog is shown and false is returned, and the given listener
        // performs the exit only if the user confirms; without content the caller may exit at
        // once.
        if (postView != null && postView.hasContent()) {
            showDiscardDialog(onClickListener);
            return false;
        }
        return true;
    }

    public boolean canGoBack() {
        // An open editor always counts as a back step, even when the web history is empty, so back
        // closes the editor before leaving the page.
        if (postView != null) {
            return true;
        } else if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    public boolean canGoForward() {
        // Forward navigation is turned off while the editor is open.
        if (postView != null) {
            return false;
        } else if (webView != null) {
            return webView.canGoForward();
        }
        return false;
    }

    public void goBack() {
        if (postView != null) {
            // A back press first closes the editor's classify view; only when there is none does
            // it close the editor, asking first if it has content.
            if (postView.dismissClassifyView()) {
            } else {
                closeWithCallback(null);
            }
        } else if (webView != null) {
            webView.goBack();
        }
    }

    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    //endregion

    public void destroy() {
        // The controller is released before the web view it is bound to, and the web view is taken
        // out of its parent before destroy.
        if (webController != null) {
            webController.destroy();
            webController = null;
        }
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // closeView removes the editor without a discard prompt and notifies the callback.
        closeView();
        removeAllViews();
    }

    private void updateTimeView() {
        timeView = findViewById(ResUtils.id(activity, R.id.browser_time));
        // The panel is cleared on every load so that each page shows only its own module, start
        // time and load times.
        timeView.setText("");

        // The timing panel shows only with showTimeInfo. A long press hides it, which also stops
        // onPageFinished from appending load times.
        if (showTimeInfo) {
            timeView.setVisibility(VISIBLE);
            timeView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    timeView.setVisibility(GONE);
                    return true;
                }
            });

            // Makes the growing log of load times scrollable inside the fixed panel.
            timeView.setMovementMethod(ScrollingMovementMethod.getInstance());
            timeView.append("模块：" + moduleName + "\n");
            timeView.append("开始时间：" + DateUtil.formatDateTime(startTime) + "\n");
        } else {
            timeView.setVisibility(GONE);
        }
    }

    @SuppressLint("NewApi")
    public void showImageChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancelling must still give WebView a null result, or the page's file input stays blocked
        // and later chooser requests are not shown.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SdkLogger.warningTagged("BrowserView", "onCancel");
                if(uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                if(multiUploadCallback != null) {
                    multiUploadCallback.onReceiveValue(null);
                    multiUploadCallback = null;
                }
            }
        });
        builder.setTitle("choose");
        String[] choosers = {activity.getString(ResUtils.id(activity, R.string.bloc_album)), activity.getString(ResUtils.id(activity, R.string.bloc_camera))};
        builder.setItems(choosers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Item 0 is the album entry of the choosers array and starts type 10; any
                    // other item, the camera, starts type 11.
                    if (which == 0) {
                        BlocActivity.startWithType(activity, 10);
                    } else {
                        BlocActivity.startWithType(activity, 11);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    /**
     * Every result is first passed to the post editor and the controller, and only then checked
     * for the image-list request handled here.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (postView != null) {
            postView.handleResult(requestCode, resultCode, data);
        }
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, data);
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Each picked photo is encoded, photos whose encoding returns null are
                    // skipped, and the rest go to the page's upLoadLocalImages function as a JSON
                    // object with a "photos" array.
                    case 20005:
                        try {
                            List<PhotoBean> list = (List<PhotoBean>) data.getSerializableExtra("list");
                            if (list != null) {
                                JSONObject jsonObject = new JSONObject();
                                JSONArray photos = new JSONArray();
                                for (PhotoBean bean : list) {
                                    String encoded = ImageEncoder.encode(bean.path);
                                    if (encoded != null) {
                                        photos.put(encoded);
                                    }
                                }
                                jsonObject.put("photos", photos);
                                webController.callJavaScriptMethod("upLoadLocalImages", new String[]{jsonObject.toString()});
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Finishes a pending WebView file chooser request; each callback is called once at most and
     * then cleared so that it is not reused.
     */
    public void handleFileChooserResult(Intent request, int requestCode, int resultCode, Intent result) {
        // Any result other than OK, including a cancel, completes both pending callbacks with
        // null.
        if(resultCode != Activity.RESULT_OK) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (multiUploadCallback != null) {
                multiUploadCallback.onReceiveValue(null);
                multiUploadCallback = null;
            }
            return;
        }
        switch (requestCode) {
            case 20003:
            case 20004:
                try {
                    if (uploadCallback != null || multiUploadCallback != null) {
                        String sourcePath = PhotoPicker.resolvePath(activity, request, result);
                        // If the resolved path is empty or the file does not exist, only a warning
                        // is logged and the pending callbacks stay uncompleted.
                        if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                            Uri localUri = Uri.fromFile(new File(sourcePath));
                            // When the multiple-file request is active the file goes only to the
                            // array callback; otherwise every pending callback gets the file.
                            if (multipleUpload && multiUploadCallback != null) {
                                multiUploadCallback.onReceiveValue(new Uri[] { localUri });
                                multiUploadCallback = null;
                            } else {
                                if (uploadCallback != null) {
                                    uploadCallback.onReceiveValue(localUri);
                                    uploadCallback = null;
                                }
                                if (multiUploadCallback != null) {
                                    multiUploadCallback.onReceiveValue(new Uri[] { localUri });
                                    multiUploadCallback = null;
                                }
                            }
                        } else {
                            SdkLogger.warningTagged("BrowserView", "sourcePath empty or not exists.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On an exception both callbacks are completed with null so the page is not
                    // left waiting.
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                    if (multiUploadCallback != null) {
                        multiUploadCallback.onReceiveValue(null);
                        multiUploadCallback = null;
                    }
                }
                break;
        }
    }

    // region ========================================= 关闭 =========================================

    private void closeWithCallback(final CallBack<Boolean> callback) {
        if (postView != null && postView.hasContent()) {
            showDiscardDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeView();
                    if (callback != null) {
                        callback.onCall(true);
                    }
                }
            });
        } else {
            closeView();
            if (callback != null) {
                callback.onCall(true);
            }
        }
    }

    /**
     * Removes the editor without asking, and notifies the callback even when no editor was open.
     */
    private void closeView() {
        if (postView != null) {
            postView.removeAllViews();
            removeView(postView);
            postView = null;
        }
        if (browserCallback!=null) {
            browserCallback.onPageChanged(null, null, false);
        }
    }

    /**
     * 显示放弃编辑框
     */
    public void showDiscardDialog(DialogInterface.OnClickListener onClickListener) {
        // The negative button has no listener, so choosing it only dismisses the dialog and leaves
        // the editor open.
        new AlertDialog.Builder(activity)
                .setMessage("是否要放弃编辑？").setTitle("提示")
                .setPositiveButton("确定", onClickListener)
                .setNegativeButton("取消", null).show();
    }

    //endregion

    // region ========================================= 监听器 =========================================

    public void setBrowserCallback(BrowserCallback browserCallback) {
        this.browserCallback = browserCallback;
    }

    /**
     * Receives page progress, page changes, page starts and close requests from this view.
     */
    public interface BrowserCallback {
        void onProgressChanged(int progress);

        void onPageChanged(WebView view, String url, boolean finished);

        void onRequestClose();

        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    /**
     * Turns WebController events into BrowserCallback calls and the file chooser state of this
     * view.
     */
    private class WebListener implements WebController.WebCallback {
        @Override
        public void onClose() {
            // The close request can come from off the UI thread, so it is posted to the activity,
            // and errors in the listener are only logged.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (browserCallback != null) {
                            browserCallback.onRequestClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onPageFinish(WebView view, String url, boolean finished) {
            // 计算加载时间
            if (showTimeInfo && timeView.getVisibility() == VISIBLE) {
                long endTime = System.currentTimeMillis();
                // The elapsed milliseconds are passed to StringUtils.formatSeconds with a divisor
                // of 1000.0 and 2 decimal places.
                timeView.append("加载时长：" + StringUtils.formatSeconds(endTime - startTime, 1000.0d, 2) + "S\n");
            }
        }

        @Override
        public void onHistoryUpdated(WebView view, String url, boolean finished) {
            if (browserCallback != null) {
                browserCallback.onPageChanged(view, url, finished);
            }
        }

        @Override
        public void onPageStart(WebView view, String url, Bitmap favicon) {
            if (browserCallback != null) {
                browserCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onOpenFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            // Keeps the single-file callback until the chooser or a result completes it.
            uploadCallback = uploadFile;
            showImageChooser();
        }

        @Override
        public void onShowFileChooser(ValueCallback<Uri[]> uploadFiles, WebChromeClient.FileChooserParams fileChooserParams) {
            multiUploadCallback = uploadFiles;
            // The flag is set to true here and not reset in this class, so later results in
            // handleFileChooserResult go to the array callback when one is pending.
            multipleUpload = true;
            showImageChooser();
        }

        @Override
        public void onBarVisibilityChanged(boolean showBar) {
        }

        @Override
        public void onEnterRoom() {
            // Entering a room asks the host to close this view, in the same way as onClose.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (browserCallback != null) {
                            browserCallback.onRequestClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onPublishPost(boolean isAllowUploadVideo, boolean isAllowUploadPhoto) {
            // The editor adds views, so it must be created on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the editor in preview mode (type 0), whatever the two flags say.
                    showPostView(0);
                }
            });
        }

        @Override
        public void onVideoStatus(int progress) {
            // The callback is checked on the calling thread, but progress is sent to it on the UI
            // thread.
            if (browserCallback != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        browserCallback.onProgressChanged(progress);
                    }
                });
            }
        }
    }
    // endregion
}
