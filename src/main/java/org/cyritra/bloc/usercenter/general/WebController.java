/*
 * Connects a hosted WebView page to the surrounding SDK. It sets up the view, exposes a JavaScript
 * object named local_obj, and turns the page's calls into sharing, image downloads, broadcasts,
 * permission requests and callbacks to a WebCallback owner. Construct it with an Activity, which
 * registers a contact-result receiver. Then call bind with the WebView, video container and
 * progress bar before loadUrl or any navigation. Call release or destroy before the activity goes
 * away, so the receiver is unregistered and the view torn down. Results reach the page through
 * javascript: URLs, and reach the app through broadcasts with action "org.cyritra.bloc" carrying
 * an int "type" extra.
 */
package org.cyritra.bloc.usercenter.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cyritra.bloc.BlocActivity;
import org.cyritra.bloc.R;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.model.ShareConfig;
import org.cyritra.bloc.third.ShareDialog2;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.widget.CommentDialog;
import org.cyritra.bloc.utils.FileUtils;
import org.cyritra.bloc.utils.FloatHelper;
import org.cyritra.bloc.utils.PermissionHelper;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.ShareManager;
import org.cyritra.bloc.utils.StringUtils;
import org.cyritra.photo.PhotoLauncher;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share dialogs and ShareManager report each share's outcome back to this class, because it is
 * passed to them as the OnShareListener.
 */
public class WebController implements OnShareListener {

    /**
     * Only handed to ShareDialog2 in init and logged; the map passed to the constructor is kept by
     * reference.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private String roleToken;
    private FrameLayout videoContainer;
    /**
     * Non-null exactly while a fullscreen video view is shown in videoContainer; ChromeClient uses
     * it to refuse a second fullscreen request and to undo the first.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ProgressBar progressBar;
    private WebView webView;
    private WebCallback listener;
    /**
     * Shared by shareWithImage and downloadImageTo: while one download runs, any further download
     * request returns at once and is not queued. It is set on the calling thread and cleared on
     * the worker thread.
     */
    private boolean isDownloading = false;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * controller. The posts below from bridge and download threads rely on that being the main
     * thread.
     */
    Handler mainHandler = new Handler();

    /**
     * Last page-load percentage reported by ChromeClient. Download threads hide the bar only when
     * this is 100, so a bar showing a page still loading is left visible.
     */
    private int progress = 0;

    ShareDialog2 shareHelper;
    private Map<String, String> baseParams = new HashMap<String, String>();
    private String gameParams;
    private String userParams;
    private String configParams;
    /**
     * Share channel ids given to ShareDialog2. In handleMultiShare an empty list means the system
     * share sheet is used for entry "1" instead of the channel dialog.
     */
    ArrayList<Integer> shareTypes = new ArrayList<Integer>();
    private String serverId;
    private String roleId;
    private boolean barVisible = false;
    private Map<String, Object> extraParams = new HashMap<String, Object>();
    private Map<String, String> pageParams = new HashMap<String, String>();
    private ShareConfig navigation;
    private boolean showTimeInfo = false;

    Activity activity;

    /**
     * When set to "spread", shares made outside UserCenterActivity go through ShareManager instead
     * of the system share sheet.
     */
    private String shareFrom;
    /**
     * Host of the last URL passed to loadUrl; WebClient keeps an http link inside this view only
     * when the link's host equals it.
     */
    private String pageHost;

    /**
     * With this constructor the listener is null, so listener-guarded paths such as startRecharge
     * do nothing. getBaseParam then always returns "", because every source is empty or null.
     */
    public WebController(Activity activity) {
        this(activity, null, new HashMap<String, Object>(), null, null, null, new HashMap<String, String>(), null, null,
                new ArrayList<Integer>(), new HashMap<String, String>(), null, false);
    }

    /**
     * The maps and list are stored by reference, not copied. init then registers the contact
     * receiver, so each instance must later reach destroy.
     */
    public WebController(Activity activity, WebCallback callback, Map<String, Object> params,
                         String serverId, String roleId, String gameParams, Map<String, String> baseParams,
                         String userParams, String configParams, ArrayList<Integer> shareTypes, Map<String, String> pageParams,
                         ShareConfig navigation, boolean showTimeInfo) {
        this.activity = activity;
        this.listener = callback;
        this.params = params;
        this.shareTypes = shareTypes;
        this.serverId = serverId;
        this.roleId = roleId;
        this.gameParams = gameParams;
        this.userParams = userParams;
        this.configParams = configParams;
        this.baseParams = baseParams;
        this.pageParams = pageParams;
        this.navigation = navigation;
        this.showTimeInfo = showTimeInfo;
        init();
    }

    private void init() {
        // Relays the result of a contacts-permission request to the page's stored callback via
        // resultReceiver; destroy unregisters it.
        activity.registerReceiver(resultReceiver, new IntentFilter("org.cyritra.bloc.contact"));
        Log.e("WebController", "WebController: " + params);

        // Built once and reused for every share; handleMultiShare and the single-share path swap
        // its callback before each use.
        shareHelper = new ShareDialog2(activity, params, shareTypes);

    }

    /**
     * 设置分享相关参数
     * @param from 分享入口
     */
    public void setShareFrom(String from) {
        shareFrom = from;
    }

    /**
     * The share dialog may launch other activities; their results only reach it if the host
     * activity forwards them here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null)
            shareHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        if (shareHelper != null)
            shareHelper.handleIntent(intent);
    }

    public void setRoleToken(String token) {
        this.roleToken = token;
    }

    /**
     * Must run before loadUrl, goBack, goForward or reload: isActive stays false until webView is
     * set, so those calls are ignored until then.
     */
    public void bind(WebView webView, FrameLayout videoContainer, ProgressBar progressBar) {
        this.webView = webView;
        this.videoContainer = videoContainer;
        this.progressBar = progressBar;
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            // Page scripts reach JsBridge as window.local_obj. Its methods run on a WebView
            // background thread, not the main thread, which is why many paths below post to
            // mainHandler or runOnUiThread.
            webView.addJavascriptInterface(new JsBridge(), "local_obj");
            webView.setBackgroundColor(Color.TRANSPARENT);
            // A transparent background with alpha 0 lets the host layout show through until page
            // content paints.
            webView.getBackground().setAlpha(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebClient handles navigation and page events; ChromeClient handles progress, fullscreen
        // video and file choosers.
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 an https page will not load http subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }

    private boolean isActive() {
        // Guards against work after the activity starts finishing or before bind; callers that
        // check it drop the request silently.
        return activity != null && !activity.isFinishing() && webView != null;
    }

    public void loadUrl(String url) {
        if (isActive() && webView != null) {
            // pageHost is set before the load starts, so later link clicks in
            // shouldOverrideUrlLoading compare against this host. A null url leaves the previous
            // host in place.
            if (url != null)
                pageHost = Uri.parse(url).getHost();
            webView.loadUrl(url);
            Log.d("WebController", "onStart: " + url);
        }
    }

    public void goBack() {
        if (isActive() && webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    public void goForward() {
        if (isActive() && webView != null) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

    public void reload() {
        if (isActive() && webView != null)
            webView.reload();
    }

    /**
     * The WebView is detached from its parent before destroy so no layout still holds it. The
     * Throwable catch also absorbs the exception unregisterReceiver throws if destroy runs a
     * second time, as it does via release, but then the remaining steps are skipped too.
     */
    public void destroy() {
        try {
            activity.unregisterReceiver(resultReceiver);
            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }

                webView.removeAllViews();
                webView.destroy();
            }
            CommentDialog.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The page's answer returns through handleShareJson and ends in share without an image.
     */
    public void requestShareInfo() {
        injectShareScript(webView);
    }

    /**
     * result and obj are pasted into the script as text, so obj's toString must be a valid
     * JavaScript expression. For example, callJsCallback(0, 2) loads javascript:jsCallback(0,2).
     */
    public void callJsCallback(int result, Object obj) {
        if (webView != null) {
            webView.loadUrl("javascript:jsCallback(" + result + "," + obj + ")");
        }
    }

    /**
     * try to share content
     *
     * @param title    the title of the content
     * @param desc     the description of the content
     * @param url      the destination url
     * @param imageUrl the image url
     */
    private void share(final String title, final String desc, final String url, final String imageUrl) throws Exception {
        // Only this overload checks isActive. A non-empty imageUrl goes through the cache or a
        // download before sharing. An empty or null one shares at once with no file.
        SdkLogger.infoMessage(
                "WebController shareMsg(...) title = [" + title + "], url = [" + url + "], desc = [" + desc + "]," + " imgUrl = [" + imageUrl + "]");
        if (!isActive()) return;
        if (!StringUtils.isEmpty(imageUrl)) {
            shareWithImage(title, desc, url, imageUrl);
        } else {
            share(title, desc, url, (File) null);
        }
    }

    /**
     * The file, if any, becomes the content's image path; the actual share runs on the main thread
     * because callers include bridge and download threads.
     */
    private void share(final String title, final String desc, final String url, final File file) {
        final ShareContent content = new ShareContent("", file == null ? null : file.getAbsolutePath());
        content.setText(desc);
        content.setTitle(title);
        content.setUrl(url);

        Runnable task = new Runnable() {

            @Override
            public void run() {
                // Outside UserCenterActivity the system share sends only title plus a space plus
                // url as text, so desc is dropped. The return keeps shareHelper out of this path.
                if (!(activity instanceof UserCenterActivity)) { //bloc模块无法使用新的分享系统,因为无法集成所有渠道的sdk
                    if (shareFrom != null && shareFrom.equals("spread")){
                        ShareManager.getInstance().shareContent(activity, content, WebController.this);
                    } else
                        CommonUtils.shareContent(activity, "", title, title + " " + url, file);
                    return;
                }
                // Clearing the callback removes any WebShareListener left by handleMultiShare, so
                // results of this single share come back to this controller.
                shareHelper.setCallback(null).share(content, WebController.this);
            }
        };
        // Runs inline when already on the main thread; otherwise it is queued on mainHandler.
        if (Looper.getMainLooper() == Looper.myLooper())
            task.run();
        else
            mainHandler.post(task);
    }

    /**
     * Safe to call from download threads: the visibility change is posted to the main thread when
     * needed, and nothing happens before bind supplies a bar.
     */
    private void setProgressVisibility(final int pVisibility) {
        if (progressBar == null) return;
        if (Looper.getMainLooper() == Looper.myLooper())
            progressBar.setVisibility(pVisibility);
        else
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(pVisibility);
                }
            });
    }

    /**
     * share content display icon .
     */
    private void shareWithImage(final String title, final String desc, final String url, final String imgUrl) throws Exception {
        // The cache name comes from the encoded URL plus ".jpg", so the same image URL maps to the
        // same file and a repeat share skips the download.
        String fileNameStr = FileUtils.encodeText(imgUrl);
        final File file = new File(AppConfig.PathConfig.imageCachePath + fileNameStr + ".jpg");
        if (file.exists()) {
            share(title, desc, url, file);
            return;
        }
        // A second image share while a download runs is dropped, not queued; the user gets no
        // message for it.
        if (isDownloading) return;
        isDownloading = true;
        setProgressVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                // Makes sure AppConfig's root path exists before the stream is written under the
                // cache path.
                if (!FileUtils.isFile(AppConfig.PathConfig.rootPath)) {
                    FileUtils.createFile(AppConfig.PathConfig.rootPath);
                }
                // On success the share starts from this worker thread and is posted to the main
                // thread inside share. On failure the retry toast is shown.
                if (FileUtils.writeStream(file.getPath(), CommonUtils.openUrlStream(imgUrl))) {
                    share(title, desc, url, file);
                } else {
                    showRetryMessage();
                }
                // The flag is cleared only after the share or toast is scheduled. The bar is
                // hidden only if the page itself has finished loading.
                isDownloading = false;
                if (progress == 100)
                    setProgressVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Same flow as shareWithImage but with a chosen folder and a callback. A cached file calls
     * back at once on the caller's thread; a download calls back on the worker thread. If another
     * download is running, the callback is never called.
     */
    private void downloadImageTo(final String path, final String imgUrl, final CallBack<String> callback) throws Exception {
        String fileNameStr = FileUtils.encodeText(imgUrl);
        final File file = new File(path + fileNameStr + ".jpg");
        if (file.exists()) {
            if (callback != null) callback.onCall(file.getAbsolutePath());
            return;
        }
        if (isDownloading) return;
        isDownloading = true;
        setProgressVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                if (!FileUtils.isFile(AppConfig.PathConfig.rootPath)) {
                    FileUtils.createFile(AppConfig.PathConfig.rootPath);
                }
                if (FileUtils.writeStream(file.getPath(), CommonUtils.openUrlStream(imgUrl))) {
                    if (callback != null) callback.onCall(file.getAbsolutePath());
                } else {
                    showRetryMessage();
                }
                isDownloading = false;
                if (progress == 100)
                    setProgressVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Stores into the image cache used by sharing, so images shared through handleMultiShare and
     * shareWithImage reuse the same files.
     */
    void downloadImage(String imgUrl, CallBack<String> callback) throws Exception {
        downloadImageTo(AppConfig.PathConfig.imageCachePath, imgUrl, callback);
    }

    /**
     * Expects keys t, d and u as built by injectShareScript. &amp; is restored because innerHTML
     * escapes ampersands. When the page returns nothing, evaluateJavascript yields "null", which
     * fails to parse and is only logged.
     */
    private void handleShareJson(String json) {
        try {
            SdkLogger.warningTagged("share-url", json);
            if (json == null || json.length() <= 0) return;
            json = json.replaceAll("&amp;", "&");
            JSONObject jsonObject = new JSONObject(json);
            share(jsonObject.optString("t"), jsonObject.optString("d"), jsonObject.optString("u"), (File) null);
        } catch (Exception oe) {
            oe.printStackTrace();
        }
    }

    /**
     * Uses keys title, desc and link. The (String) null picks the overload that checks isActive
     * and takes the no-image branch. Parse errors are thrown to the caller.
     */
    private void handleShareLink(String json) throws Exception {
        SdkLogger.warningTagged("share-url", json);
        if (json == null || json.length() <= 0) return;
        json = json.replaceAll("&amp;", "&");
        JSONObject jsonObject = new JSONObject(json);
        share(jsonObject.optString("title"), jsonObject.optString("desc"), jsonObject.optString("link"), (String) null);
    }

    /**
     * Dispatches on "action", ignoring case. For toBuy the whole original JSON string, not just
     * its data, is forwarded as the recharge extra. Unknown or empty actions are only logged.
     */
    private void handleJsAction(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        String action = jsonObject.optString("action");
        if (action != null && action.length() > 0) {
            if (action.equalsIgnoreCase("share")) {
                handleShare(jsonObject);
            } else if (action.equalsIgnoreCase("toBuy")) {
                startRecharge(json);
            } else if(action.equalsIgnoreCase("shareNew")) {
                handleMultiShare(jsonObject);
            }else if(action.equalsIgnoreCase("reportedContact")){
                handleContact(jsonObject);
            }
            else {
                SdkLogger.warningTagged("WebController", "kit_resetCallByjavascript no support action");
            }
        } else {
            SdkLogger.warningTagged("WebController", "parseByJavascriptData action is null");
        }
    }

    /**
     * Name of the page function that notifyCallback calls; written by handleContact, so only the
     * latest contact request's callback is remembered.
     */
    private String callbackName;

    /**
     * With permission already granted, broadcasts type 6. Otherwise UserCenterActivity asks for
     * the permission itself, and any other activity starts BlocActivity with type 15. The result
     * later arrives at resultReceiver. Any error reports 1 to the page.
     */
    private void handleContact(final JSONObject jsonObject) {
        try {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj == null) return;
            callbackName = dataObj.optString("callback");
            if (StringUtils.isEmpty(callbackName)) return;
            if (PermissionHelper.hasContactsPermission(activity)) {
                sendBroadcastType(6);
            } else {
                if (activity instanceof UserCenterActivity) {
                    PermissionHelper.requestContactsPermission(activity);
                } else {
                    BlocActivity.startWithType(activity, 15);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            notifyCallback(1);
        }
    }

    /**
     * For example, with callbackName "onC" and permitType 0 this loads javascript:onC(0). Nothing
     * happens until handleContact has stored a non-empty name.
     */
    public void notifyCallback(int permitType) {
        try {
            if (webView != null && !StringUtils.isEmpty(callbackName)) {
                webView.loadUrl("javascript:" + callbackName + "(" + permitType + ")");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 处理充值逻辑
     */
    private void startRecharge(String params) throws Exception {
        // Does nothing without a listener. Otherwise it broadcasts type 2 with the raw JSON under
        // "recharge", then asks the owner to close the web page.
        if (listener != null) {
            SdkLogger.info("WebController", "receive recharge request and prepare publish data " + params);
            Intent intent = new Intent();
            intent.setAction("org.cyritra.bloc");
            intent.putExtra("type", 2);
            intent.putExtra("recharge", params);
            activity.sendBroadcast(intent);
            listener.onClose();
        }
    }

    /**
     * destroy runs first so the view and receiver are gone before the share services are released.
     */
    public void release() {
        destroy();
        if (shareHelper != null)
            shareHelper.releaseServices();
    }

    /**
     * 分享处理逻辑
     *
     * @param jsonObject json格式分享数据
     */
    private void handleShare(JSONObject jsonObject) throws Exception {
        // Both keys must be present and non-null. Type 0 passes the data object to shareImage.
        // Type 1 passes optString("data"), which for a nested object is its JSON text, parsed
        // again in handleShareLink. Other types are ignored.
        if (jsonObject.isNull("data") || jsonObject.isNull("type")) return;
        switch (jsonObject.optInt("type")) {
            case 0:   //图片分享
                shareImage(jsonObject.optJSONObject("data"));
                break;
            case 1:  //链接分享
                String strData = jsonObject.optString("data");
                handleShareLink(strData);
        }
    }

    /**
     * 分享图片处理逻辑
     *
     * @param jsonObject 图片地址(jsonobject格式)
     */
    private void shareImage(JSONObject jsonObject) throws Exception {
        // Shares only an image; an empty image_url leads to a share with no title, text, link or
        // file.
        if (jsonObject == null || jsonObject.length() < 0) return;
        String imgUrl = jsonObject.optString("image_url");
        SdkLogger.info("WebController imgUrl:", imgUrl);
        share(null, null, null, imgUrl);
    }

    /**
     * From KitKat it first calls the page's setShare and ignores the result. It then evaluates a
     * script that builds {u, d, t} from the elements shareurl and descinfo and the document title,
     * and hands the returned JSON to handleShareJson.
     */
    private void injectShareScript(final WebView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                view.evaluateJavascript("setShare();", new ValueCallback<String>() {
                    public void onResult(String s) {
                        //Ignored
                    }

                    @Override
                    public void onReceiveValue(String value) {
                        onResult(value);
                    }
                });
                String js = "var a=document.getElementById('shareurl'),b=document.getElementById('descinfo'),c={};" + "if(a)c.u=''+a.innerHTML;else c.u='';" + "if(b)c.d=''+b.innerHTML;else c.d='';" + "c.t=document.title;" + "c;";
                view.evaluateJavascript(js, new ValueCallback<String>() {
                    public void onResult(String s) {
                        handleShareJson(s);
                    }

                    @Override
                    public void onReceiveValue(String value) {
                        onResult(value);
                    }
                });
                // The return skips the loadUrl fallback; that fallback runs on older APIs or if
                // evaluateJavascript throws.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SdkLogger.info("share", "start ...");
        view.loadUrl("javascript:setShare()");
        // Here the script cannot return a value through loadUrl, so it passes the object to
        // local_obj.shareInfo, which reaches handleShareJson.
        String js = "var a=document.getElementById('shareurl'),b=document.getElementById('descinfo'),c={};" + "if(a)c.u=''+a.innerHTML;else c.u='';" + "if(b)c.d=''+b.innerHTML;else c.d='';" + "c.t=document.title;" + ";window.local_obj.shareInfo(c);";
        view.loadUrl("javascript:" + js);
    }

    /**
     * notify
     */
    protected void showRetryMessage() {
        // Called from download worker threads; showToast moves the toast to the main thread.
        showToast(activity.getString(ResUtils.id(activity, R.string.bloc_web_retry)));
    }

    /**
     * Shows directly on the main thread; from any other thread the toast is posted to mainHandler.
     */
    protected void showToast(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The message string is looked up by name at runtime. The toast is shown directly, so this
     * expects the main thread. The page gets jsCallback(0,0) and the app gets a type 5 broadcast
     * with result 0.
     */
    @Override
    public void onShareSucceed(int shareType) {
        SdkLogger.infoMessage("WebController ShareResult: onShareSucceed shareType = [" + shareType + "]");
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("bloc_share_succeed", "string", activity.getPackageName());
        Toast.makeText(activity, activity.getString(id), Toast.LENGTH_SHORT).show();

        callJsCallback(0, 0);
        sendShareResult(5, 0, shareType);
        //在此处进行释放操作
        ShareManager.release();
    }

    /**
     * Result codes used by the listener methods: 0 for success, 1 for failure, 2 for cancel,
     * together with the channel's shareType.
     */
    private void sendShareResult(int type, int result, int shareType) {
        Intent intent = new Intent();
        intent.setAction("org.cyritra.bloc");
        intent.putExtra("type", type);
        intent.putExtra("share_result", result);
        intent.putExtra("shareType", shareType);
        activity.sendBroadcast(intent);
    }

    /**
     * Sends only the type extra; handleContact uses it with 6 when contacts permission is already
     * granted.
     */
    public void sendBroadcastType(int type) {
        Intent intent = new Intent();
        intent.setAction("org.cyritra.bloc");
        intent.putExtra("type", type);
        activity.sendBroadcast(intent);
    }

    /**
     * A non-empty msg from the share channel is shown as is; an empty one falls back to the
     * bloc_share_failed string. The page gets jsCallback(0,1).
     */
    @Override
    public void onShareFailed(int shareType, String msg) {
        SdkLogger.infoMessage("WebController ShareResult: onShareFailed shareType = [" + shareType + "]");
        //提示
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("bloc_share_failed", "string", activity.getPackageName());
        if (StringUtils.isEmpty(msg)) {
            msg = activity.getString(id);
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        callJsCallback(0, 1);
        sendShareResult(5, 1, shareType);
        //在此处进行释放操作
        ShareManager.release();
    }

    @Override
    public void onShareCancel(int shareType) {
        SdkLogger.infoMessage("WebController ShareResult: onShareCancel shareType = [" + shareType + "]");
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("bloc_share_cancel", "string", activity.getPackageName());
        Toast.makeText(activity, activity.getString(id), Toast.LENGTH_SHORT).show();
        callJsCallback(0, 2);
        sendShareResult(5, 2, shareType);
        //在此处进行释放操作
        ShareManager.release();
    }

    /**
     * Receives the permission outcome broadcast. A missing "result" extra is passed on as 1.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.cyritra.bloc.contact")) {
                int result = intent.getIntExtra("result", 1);
                notifyCallback(result);
            }
        }
    };

    /**
     * Every method here runs on the WebView's JavaScript thread; those that touch views post to
     * the main thread or rely on callees that do.
     */
    @SuppressWarnings("unused")
    private final class JsBridge {

        @JavascriptInterface
        public String getBaseParam(String key) {
            // Looks up baseParams first, then the game, user and config JSON strings in that
            // order; the first non-null value wins. For example, a key missing from baseParams but
            // mapped to 5 in userParams returns "5". Any parse error returns "", and the JSON
            // strings are parsed again on each call.
            String data = baseParams.get(key);
            try {
                if (data == null && gameParams != null) {
                    JSONObject gameJson = new JSONObject(gameParams);
                    data = getJsonString(key, gameJson);
                }
                if (data == null && userParams != null) {
                    JSONObject userJson = new JSONObject(userParams);
                    data = getJsonString(key, userJson);
                }
                if (data == null && configParams != null) {
                    JSONObject configJson = new JSONObject(configParams);
                    data = getJsonString(key, configJson);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
            return data == null ? "" : data;
        }

        /*******************************************************
         * 悬浮窗事件回调总入口
         ******************************************************/
        @JavascriptInterface
        public void onResponseSdkRedirect(String target, String action, String data, boolean isClosed) {
            // Closing happens before routing and even when target is null. "game" broadcasts type
            // 1 with action and data, "sdk" notifies FloatHelper, and any other target is ignored.
            try {
                SdkLogger.infoMessage("target = [" + target + "], action = [" + action + "], data = [" + data + "], isClose = [" + isClosed + "]");
                if (isClosed) {
                    listener.onClose();
                }
                if (target == null) return;
                if (target.equals("game")) {
                    Intent intent = new Intent();
                    intent.setAction("org.cyritra.bloc");
                    intent.putExtra("type", 1);
                    intent.putExtra("action", action);
                    intent.putExtra("data", data);
                    activity.sendBroadcast(intent);
                }
                else if (target.equals("sdk")) {
                    FloatHelper.notifyFloatClick(activity, action);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getRoleToken() {
            return roleToken;
        }

        @JavascriptInterface
        public void showSource(String json) {
            SdkLogger.info("HTML", json);
        }

        @JavascriptInterface
        public void shareInfo(String json) {
            // Reached by the pre-KitKat path of injectShareScript.
            handleShareJson(json);
        }

        @JavascriptInterface
        public void onResponseCall(String json) {
            try {
                SdkLogger.warningTagged("WebController", "onResponseCall " + json);
                // Errors from malformed JSON or the chosen action are logged and never reported to
                // the page.
                handleJsAction(json);
            } catch (Exception oe) {
                oe.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onResponsePageShare(String json) {
            SdkLogger.warningTagged("WebController", "onResponse JavaScript request to onResponsePageShare and " + json);
            // Repeated requests inside the window checked by CommonUtils.isThrottled(2) are
            // dropped and only logged.
            if (CommonUtils.isThrottled(2)) {
                SdkLogger.warningTagged("WebController", "onResponse JavaScript request to onResponsePageShare but why????");
                return;
            }
            try {
                handleShareLink(json);
            } catch (Exception oe) {
                // Any parse or share error shows the retry toast.
                showRetryMessage();
            }
        }

        @JavascriptInterface
        public void onStartChushouLive() {
            // API 21 and above broadcasts type 3; older versions only show the unsupported-version
            // toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction("org.cyritra.bloc");
                intent.putExtra("type", 3);
                activity.sendBroadcast(intent);
            } else {
                Toast.makeText(activity, ResUtils.id(activity, R.string.bloc_web_live_version_unsupport), Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void onResponseCopyLink(String url) {
            // Throttled like onResponsePageShare, so a quick double tap copies and toasts once.
            if (CommonUtils.isThrottled(2)) {
                return;
            }
            CommonUtils.copyToClipboard(activity, url);
            showToast(activity.getString(ResUtils.id(activity, R.string.bloc_copy_clipboard)));
        }

        @JavascriptInterface
        public void onResponseSavePic(String url) {
            if (CommonUtils.isThrottled(2)) return;
            try {
                // Routes the URL through the image-share path: the image is cached or downloaded,
                // then shared with no title, text or link.
                share(null, null, null, url);
            } catch (Exception oe) {
                oe.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onResponseShareLink(String url) {
            SdkLogger.warningTagged("WebController", "shareUrl" + url);
            if (url != null && url.length() > 0) {
                // Passing a File overload skips the isActive check that the String overload
                // performs; empty URLs are ignored.
                share("", "", url, (File) null);
            }
        }

        @JavascriptInterface
        public void onResponseCloseWebview() {
            try {
                // The Throwable catch covers a null listener, as with the one-argument
                // constructor.
                listener.onClose();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void recordSwitch(String msg) {
            SdkLogger.info("WebController", "recordSwitch msg=" + msg);
            try {
                handleRecordSwitch(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shareRecord(String msg) {
            SdkLogger.info("WebController", "shareRecord msg=" + msg);
            try {
                handleShareRecord(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void postRecordVideo(String msg) {
            SdkLogger.info("WebController", "postRecordVideo msg=" + msg);
            try {
                handlePostRecordVideo(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getRecordSetting() {
            return null;
        }

        @JavascriptInterface
        public void barController(boolean showBar) {
            // Forwards the page's bar request to the owner; no state in this controller changes.
            if (listener != null)
                listener.onBarVisibilityChanged(showBar);
        }

        private void handleRecordSwitch(String msg) throws Exception {

        }

        private void handleShareRecord(String msg) throws Exception {

        }

        private void handlePostRecordVideo(String msg) throws Exception {

        }

        @JavascriptInterface
        public void savePic(final String url) {
            try {
                // Saves into the album path, then inserts the file into the gallery and toasts.
                // The callback may run on a worker thread, which showToast handles. If another
                // download is running, nothing is saved and no toast appears.
                downloadImageTo(AppConfig.PathConfig.albumPath, url, new CallBack() {
                    @Override
                    public void onCall(Object o) {
                        try {
                            CommonUtils.insertImageToGallery(activity, new File((String) o));
                            showToast(activity.getString(ResUtils.id(activity, R.string.bloc_web_save_album)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception oe) {
                oe.printStackTrace();
            }
        }

        /**
         * 通知进入房间
         *
         * @param data
         */
        @JavascriptInterface
        public void enterFMRoom(String data) {
            try {
                if (StringUtils.isEmpty(data)) return;
                // Sends the raw data on "org.cyritra.bloc.joinroom", then tells the owner on the
                // UI thread. Empty data or an inactive controller sends nothing.
                if (!isActive()) return;
                Intent intent = new Intent("org.cyritra.bloc.joinroom");
                intent.putExtra("data", data);
                activity.sendBroadcast(intent);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onEnterRoom();
                        }
                    }
                });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @JavascriptInterface
        public void upLoadLocalImages(String data) {
            uploadLocalImages(data);
        }

        @JavascriptInterface
        public void appJScommentInput(String data) {
            showCommentInput(data);
        }

        @JavascriptInterface
        public void publishPost(String data) {
            if (StringUtils.isEmpty(data)) return;
            try {
                JSONObject jsonObj = new JSONObject(data);
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (dataObj == null) {
                    SdkLogger.warning("data is null");
                    return;
                }
                // Missing flags default to false; for example,
                // {"data":{"isAllowUploadPhoto":true}} calls onPublishPost(false, true).
                boolean isAllowUploadVideo = dataObj.optBoolean("isAllowUploadVideo", false);
                boolean isAllowUploadPhoto = dataObj.optBoolean("isAllowUploadPhoto", false);
                if (listener != null) {
                    listener.onPublishPost(isAllowUploadVideo, isAllowUploadPhoto);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @JavascriptInterface
        public void appJSVideoStatus(String data) {
            if (StringUtils.isEmpty(data)) return;
            try {
                JSONObject jObj = new JSONObject(data);
                JSONObject dataObj = jObj.optJSONObject("data");
                if (dataObj == null) {
                    SdkLogger.warning("data is null");
                    return;
                }
                // A missing status is reported as 0; the call is made on the bridge thread.
                int status = dataObj.optInt("status", 0);
                if (listener != null) {
                    listener.onVideoStatus(status);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * An absent key gives null, so getBaseParam moves on to the next source; non-string values
     * come back as text.
     */
    public String getJsonString(String key, JSONObject json) {
        if (json == null) return null;
        try {
            return json.optString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards history and page events to the owner and decides which URLs stay inside this view.
     */
    private class WebClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (listener != null) {
                listener.onHistoryUpdated(view, url, isReload);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both http and https match. If loadUrl was never called, pageHost is null, so any
            // link with a host leaves the view. Returning true marks the navigation as handled
            // here.
            if (url.startsWith("http")) {
                // Only the host of the page loaded here opens in this view, with the bridge; other
                // addresses go to the browser.
                if (TextUtils.equals(Uri.parse(url).getHost(), pageHost)) {
                    view.loadUrl(url);
                } else {
                    openIntentUri(url);
                }
                return true;
            }
            // URLs of other schemes that contain these markers are sent out as intents; everything
            // else is left to the WebView by returning false.
            if (url.toLowerCase().contains("platformapi/startapp") || url.toLowerCase().contains("mqqopensdkapi")) {
                openIntentUri(url);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                // A load error is reported as a page finish with isSuccess false, using the
                // failing URL.
                listener.onPageFinish(view, failingUrl, false);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) {
                listener.onPageStart(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onPageFinish(view, url, true);
            }
        }
    }

    /**
     * Records load progress, switches fullscreen video in and out, and hands file choosers to the
     * owner.
     */
    private class ChromeClient extends WebChromeClient {
        /**
         * Orientation before fullscreen video, restored in onHideCustomView.
         */
        int savedOrientation;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Stored before the null check so download threads can test for 100 even when no bar
            // is bound.
            progress = newProgress;
            if (progressBar == null) return;
            // At 100 the bar becomes INVISIBLE. Later progress re-shows it only from INVISIBLE, so
            // a bar set GONE by setProgressVisibility stays hidden.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * A second request while one is shown is refused at once through its own callback.
         * Otherwise it saves the orientation, forces landscape, hides the WebView and moves the
         * video view into videoContainer.
         */
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.GONE);
            videoContainer.addView(view);
            videoContainer.setVisibility(View.VISIBLE);
            customView = view;
            customViewCallback = callback;
        }

        /**
         * Undoes onShowCustomView in reverse: removes the view, tells the WebView it is hidden,
         * shows the page again and restores the saved orientation.
         */
        public void onHideCustomView() {
            if (customView == null) return;
            videoContainer.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView.setVisibility(View.GONE);
            customView = null;
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            activity.setRequestedOrientation(savedOrientation);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            if (listener != null)
                listener.onOpenFileChooser(uploadFile, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "*/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }

        /**
         * Returning true tells the WebView the chooser is handled here, so the owner's listener
         * must complete filePathCallback.
         */
        @Override
        public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
            if (listener != null) {
                listener.onShowFileChooser(filePathCallback, fileChooserParams);
            }
            return true;
        }
    }

    /**
     * Reads entries "1" through "5" from data into a map that always has five keys, with null for
     * missing ones. For example, {"1":{...},"3":{...}} gives {1:obj, 2:null, 3:obj, 4:null,
     * 5:null}, so map.size() is always 5.
     */
    private void handleMultiShare(JSONObject jsonObject) {
        final JSONObject shareObject = jsonObject.optJSONObject("data");
        if (shareObject == null) {
            Log.d("WebController", "The share data is NULL");
            return;
        }
        final Map<Integer, JSONObject> map = new HashMap<>();
        for (int i = 1; i <= 5; i++) {
            JSONObject obj = shareObject.optJSONObject(i + "");
            map.put(i, obj);
        }
        // Outside UserCenterActivity, the "spread" entry hands all five entries to ShareManager
        // and skips the dialog entirely.
        if (!(activity instanceof UserCenterActivity) && shareFrom != null && shareFrom.equals("spread")) {
            ShareManager.getInstance().shareItems(activity, map, this);
            return;
        }
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // The dialog reports to a WebShareListener holding the map, so each channel can
                // use its own entry.
                shareHelper.setCallback(new WebShareListener(WebController.this, map));
                // With no channels configured, only entry "1" is used. Type 0 shares just the
                // image, type 1 adds title, link and desc, and any other type or a missing entry
                // stops here.
                if (shareTypes.size() == 0 && map.size() > 0) {
                    final JSONObject data = map.get(1);
                    final String title, link, desc, imageUrl;
                    if (data == null) {
                        Log.d("WebController", "The params is NULL");
                        return;
                    }
                    int type = data.optInt("type");
                    switch (type) {
                        case 0:
                            title = null;
                            link = null;
                            desc = null;
                            imageUrl = data.optString("image_url");
                            break;
                        case 1:
                            title = data.optString("title");
                            link = data.optString("link");
                            desc = data.optString("desc");
                            imageUrl = data.optString("image_url");
                            break;
                        default:
                            return;
                    }
                    final ShareContent content = new ShareContent();
                    content.setText(desc);
                    content.setTitle(title);
                    content.setUrl(link);

                    final Runnable shareTask = new Runnable() {
                        @Override
                        public void run() {
                            // Only reached after the download callback has set the image path; the
                            // system share gets the title and the desc text plus the file.
                            CommonUtils.shareContent(activity, "", content.getTitle(), content.getText(), new File(content.getImagePath()));
                        }
                    };
                    if (!StringUtils.isEmpty(imageUrl)) {
                        try {
                            downloadImage(imageUrl, new CallBack() {
                                @Override
                                public void onCall(Object o) {
                                    content.setImagePath((String) o);
                                    if (Looper.getMainLooper() == Looper.myLooper())
                                        shareTask.run();
                                    else
                                        mainHandler.post(shareTask);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The image path finishes asynchronously, so the dialog is not shown. A
                        // download already in progress means nothing is shared.
                        return;
                    }
                }
                // Reached when channels are configured, or when entry "1" had no image URL.
                shareHelper.show();
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper())
            task.run();
        else
            mainHandler.post(task);
    }

    public void setBarVisible(boolean barVisible) {
        this.barVisible = barVisible;
    }

    /**
     * The owner's side of the bridge. onClose, onPublishPost, onVideoStatus and
     * onBarVisibilityChanged may arrive on the JavaScript bridge thread. onEnterRoom is delivered
     * on the UI thread.
     */
    public static interface WebCallback {
        void onHistoryUpdated(WebView webView, String url, boolean isReload);

        void onPageStart(WebView webView, String url, Bitmap favicon);

        void onPageFinish(WebView webView, String url, boolean isSuccess);

        void onOpenFileChooser(ValueCallback<Uri> uploadFile, String acceptType);

        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams);

        void onClose();

        void onBarVisibilityChanged(boolean showBar);

        void onEnterRoom();

        void onPublishPost(boolean isAllowUploadVideo, boolean isAllowUploadPhoto);

        void onVideoStatus(int status);
    }

    /**
     * Builds javascript:vue.name(p1,p2) with params inserted verbatim, so string arguments must
     * carry their own quotes. For example, ("f", "1", "'a'") gives javascript:vue.f(1,'a'). The
     * load is posted to the UI thread.
     */
    public void callJavaScriptMethod(String methodName, String... params) {
        if (webView == null || StringUtils.isEmpty(methodName))
            return;
        StringBuilder js = new StringBuilder();
        js.append("javascript:vue.");
        js.append(methodName);
        js.append("(");
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                js.append(params[i]);
                if (i < (params.length - 1))
                    js.append(",");
            }
        }
        js.append(")");
        SdkLogger.infoMessage("callJavaScriptMethod:" + js.toString());
        final String script = js.toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    /**
     * Parses the URL as an intent: URI, requires the BROWSABLE category, and clears component and
     * selector so only activities that accept browsable intents can open it. Failures such as no
     * matching activity are only logged.
     */
    private void openIntentUri(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 上传本地图片
     *
     * @param data
     */
    private void uploadLocalImages(String data) {
        // maxCount must be positive. In UserCenterActivity the photo picker opens directly with 2
        // and maxCount; elsewhere BlocActivity starts with type 12 and a "maxcount" extra.
        if (StringUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj == null) {
                SdkLogger.warning("data is null");
                return;
            }
            int maxCount = dataObj.optInt("maxCount", 0);
            if (maxCount <= 0) {
                SdkLogger.warning("upLoadLocalImages maxCount <= 0");
                return;
            }
            if (activity instanceof UserCenterActivity) {
                PhotoLauncher.openFolderList(activity, 2, null, maxCount);
            } else {
                Bundle extras = new Bundle();
                extras.putInt("maxcount", maxCount);
                BlocActivity.startWithExtras(activity, 12, extras);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 弹出评论框
     *
     * @param data
     */
    private void showCommentInput(String data) {
        // Missing id or type default to "". The shared dialog instance is reused. On send it
        // passes {id, type, text} to vue.appJSReceive, then dismisses the dialog and clears its
        // draft.
        if (StringUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(data);
            String objId = jObj.optString("id", "");
            String type = jObj.optString("type", "");
            final CommentDialog dialog = CommentDialog.getInstance(activity);
            dialog.setPendingId(objId).setPendingType(type).setCallback(new CommentDialog.CommentListener() {
                @Override
                public void onSend(String id, String type, String content) {
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("id", id);
                        jObj.put("type", type);
                        jObj.put("text", content);
                        callJavaScriptMethod("appJSReceive", jObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    dialog.clearDraft();
                }
            }).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
