/*
 * Shows a web page for the SDK's community modules inside a WebView and ties it to the game's role
 * and share data. createIntent and buildIntent pack role, share and navigation settings into
 * intent extras. onCreate unpacks them, builds and signs the target URL in resolveUrl, and waits
 * for the main looper's first idle moment to create the WebView and a WebController around the
 * shared parameter maps. The controller then calls back here for history changes, page start and
 * finish, file choosing, bar visibility and closing, and this activity keeps its many copies of
 * the back, forward, refresh and close buttons in step. Config fetched later arrives through
 * onCall, and picked images return through onActivityResult to the page's waiting callback.
 */
package org.cyritra.bloc.usercenter.general;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.R;
import org.cyritra.bloc.SDKConfig;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.model.PositionInfo;
import org.cyritra.bloc.model.ShareConfig;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.usercenter.UsageTimer;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.cyritra.bloc.usercenter.common.PhotoPicker;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.utils.BlocUtils;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.PermissionHelper;
import org.cyritra.bloc.utils.StringUtils;
import org.cyritra.bloc.utils.DateUtil;
import org.cyritra.photo.bean.PhotoBean;
import org.cyritra.photo.utils.ImageEncoder;
import android.support.v4.app.ActivityCompat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 * 
 */
public class UserCenterActivity extends Activity implements View.OnClickListener, CallBack,
		WebController.WebCallback, ActivityCompat.OnRequestPermissionsResultCallback {

	// 导航条布局对象
	private ImageView backButton, refreshTopButton, refreshDefaultButton,
			closeTopButton, closeButton, closeLeftButton, closeRightButton,
			backDefaultButton, closeDefaultButton, forwardTopButton,
			backTopButton, forwardDefaultButton, forwardButton, backLeftButton, backRightButton;

	// 第三方参数
	private Map<String, Object> thirdPartyParams = new HashMap<String, Object>();
	/**
	 * Read from the ".navigation " extra and null when absent; when present and the activity is
	 * not translucent, its positions choose which bar layout onCreate shows.
	 */
	private ShareConfig navigationParams;
	// 分享类型
	private ArrayList<Integer> shareTypes = new ArrayList<Integer>();
	// 导航条位置
	private String barPosition;
	/*
	 * gameId: 游戏ID channelId: 渠道ID
	 */
	private String gameId, serverId, roleId, serverName, roleName, channelId,
			level, vipLevel, rankLevel;
	private String userData, userData1, userData2;

	/**
	 * Replaced by the map from the ".baseparam" extra when one is supplied; otherwise this empty
	 * map is what WebController receives.
	 */
	private Map<String, String> baseParams = new HashMap<String, String>();
	/**
	 * Role data; when the ".webparam" extra is present onCreate copies gameId, serverId and the
	 * other role fields out of it, and both createWebView and applyParams write channelId back
	 * into it.
	 */
	private Map<String, String> webParams = new HashMap<String, String>();

	/**
	 * Read from the ".order" extra, which buildIntent never sets, so it is false unless a caller
	 * adds that extra; when true, back clicks do nothing and history updates disable every back
	 * and forward button.
	 */
	private boolean topToolbarEnabled = false;
	// 导航条按钮
	private List<ImageView> toolButtons;
	/**
	 * Built only in createWebView, so it stays null until the first idle moment after onCreate;
	 * onResume, onPause and applyParams check for null before using it.
	 */
	private WebView webView;
	/**
	 * Static, so one controller is shared by every instance of this activity and by
	 * WechatReceiver; it is set in createWebView.
	 */
	public static WebController webController;
	/**
	 * Roots of the bottom and top bars; onBarVisibilityChanged and applyBarStyle show or hide them
	 * according to barPosition.
	 */
	private View bottomBarRoot, topBarRoot;
	private View refreshView;

	/**
	 * The same view onCreate also finds as webLayout; createWebView puts the WebView into it at
	 * index 0.
	 */
	private FrameLayout webRootLayout;
	/**
	 * Found in createWebView and handed to WebController.bind together with the WebView and
	 * progressBar.
	 */
	private FrameLayout videoViewLayout;
	/**
	 * Found in onCreate and handed to WebController.bind.
	 */
	private ProgressBar progressBar;

	// 目标地址类型，与业务有关
	int target;
	// 第三方CP使用的数据
	String data;
	// 第三方CP传递进来的URL地址
	String action;

	// 业务模块
	String module;

	// 签名时间戳
	String timestamp;
	// data和timestamp的签名
	String sign;
	// 编码后的角色参数
	String encodedData;

	/**
	 * buildIntent always stores true under this key and createIntent then overwrites it, so only
	 * createIntent callers can turn off the appended gameid, data, sign, timestamp, cpdata and
	 * lang parameters.
	 */
	private boolean useBlocParams;
	// 是否透明Activity
	private boolean translucent;
	// 拍照、选择图片的请求
	private Intent pendingIntent;
	/**
	 * Single-file callback from onOpenFileChooser; every exit path answers it once and then nulls
	 * it, so the page's chooser is not left waiting.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Array callback from onShowFileChooser, answered once and then nulled in the same way as
	 * uploadMessage.
	 */
	private ValueCallback<Uri[]> uploadMessageArray;

	/**
	 * Set to true by onShowFileChooser and never reset here; onActivityResult uses it to answer
	 * the array callback first.
	 */
	private boolean useArrayCallback = false;

	/**
	 * Taken from the ".debug" extra and copied into SDKConfig.DEBUG, which turns on the red banner
	 * and the URL broadcast.
	 */
	private boolean debug = false;

	/* 统计时间 */
	private boolean showTimeInfo = false;
	/**
	 * Starts as the ".stime" extra written when the intent was built, so the first load time shown
	 * includes activity startup; refreshTimeInfo resets it to the current time.
	 */
	private long startTime;
	/**
	 * Timing overlay; initTimeView must run before onPageFinish or refreshTimeInfo read its
	 * visibility.
	 */
	private TextView timeText;
	// 布局及导航栏按钮ID
	private final int[] toolbarIds = new int[] { R.layout.usercenter_sdk_main,
			R.id.uc_sdk_webviewtool_back, R.id.uc_sdk_webviewtool_forward,
			R.id.uc_sdk_webviewtool_refresh, R.id.uc_sdk_webviewtool_share,
			R.id.uc_sdk_webviewtool_close, R.id.uc_sdk_webviewtool_back_top,
			R.id.uc_sdk_webviewtool_close_top,
			R.id.uc_sdk_webviewtool_refresh_top,
			R.id.uc_sdk_webviewtool_forward_top,
			R.id.uc_sdk_webviewtool_back_default,
			R.id.uc_sdk_webviewtool_forward_default,
			R.id.uc_sdk_webviewtool_refresh_default,
			R.id.uc_sdk_webviewtool_close_deufalt,
			R.id.uc_sdk_webviewtool_share_default,
			R.id.uc_sdk_webviewtool_share_top,
			R.id.uc_sdk_webviewtool_close_left,
			R.id.uc_sdk_webviewtool_close_right};
	// 模块标签
	private String moduleTag;
	// 请求的地址
	private String url;

	/**
	 * Created in resolveUrl only when the URL came from the target table rather than a direct
	 * action URL; onResume and onPause resume and pause it.
	 */
	private UsageTimer tracker;

	/**
	 * Registered in onCreate and unregistered in onDestroy; it reaches the page through the static
	 * webController.
	 */
	public WechatReceiver wechatReceiver = new WechatReceiver();

	/**
	 * Looks up each bar button once; the callbacks below use these fields without null checks, so
	 * the layout must contain every one of these ids.
	 */
	public void initViews() {
		backButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_back));
		refreshTopButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_refresh_top));
		refreshDefaultButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_refresh_default));
		closeTopButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_close_top));
		closeButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_close));
		backDefaultButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_back_default));
		closeDefaultButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_close_deufalt));
		forwardTopButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_forward_top));
		backTopButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_back_top));
		forwardDefaultButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_forward_default));
		forwardButton = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_forward));
		refreshView = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_refresh));
		backLeftButton = findViewById(ResUtils.id(this,R.id.uc_sdk_webviewtool_back_left));
		backRightButton = findViewById(ResUtils.id(this,R.id.uc_sdk_webviewtool_back_right));
		closeLeftButton = findViewById(ResUtils.id(this,R.id.uc_sdk_webviewtool_close_left));
		closeRightButton = findViewById(ResUtils.id(this,R.id.uc_sdk_webviewtool_close_right));

		// Looked up here because onCreate hides it right after initViews returns.
		topBarRoot = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_root_top));
		if (topToolbarEnabled) {
			resetNavigation();
		}
		setImmersiveMode();
	}

	/**
	 * On API 12 to 18 the status and navigation bars are hidden with plain flags; on API 19 and
	 * later IMMERSIVE_STICKY is added so a swipe shows them only briefly; on API 11 and below
	 * nothing changes.
	 */
	protected void setImmersiveMode() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
		}

	}

	/**
	 * 创建打开个人中心的Intent
	 * 
	 */
	public static Intent createIntent(Context context, String module,
			String action, String data, boolean useBlocParams,
			boolean translucent, boolean debug, Map<String, Object> third,
			String userData, Map<String, String> baseParams, String userData1,
			String userData2, Map<String, String> webParams,
			ArrayList<Integer> shareTypes, ShareConfig navigation, boolean showTimeInfo) {
		// Target 0 is passed, so resolveUrl either loads action as a direct URL or, if action does
		// not parse as a URL, appends it to the strategy path.
		Intent intent = buildIntent(context, 0, debug, third, userData,
				baseParams, userData1, userData2, webParams, shareTypes,
				navigation, showTimeInfo);
		intent.putExtra(".action", action);
		intent.putExtra(".module", module);
		intent.putExtra(".data", data);
		// Overwrites the true that buildIntent stored under the same key.
		intent.putExtra(".useblocparams", useBlocParams);
		intent.putExtra(".translucent", translucent);
		return intent;

	}

	/**
	 * Builds the intent shared by both entry points; target picks the page in resolveUrl, and the
	 * activity finishes at once if the ".target" extra is missing.
	 */
	static Intent buildIntent(Context context, int target, boolean debug,
			Map<String, Object> third, String userData,
			Map<String, String> baseParams, String userData1, String userData2,
			Map<String, String> webParams, ArrayList<Integer> shareTypes,
			ShareConfig navigation, boolean showTimeInfo) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		// With CLEAR_TOP, any activities above an existing instance of this activity in the task
		// are removed when it is started again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(".target", target);
		intent.putExtra(".useblocparams", true);
		intent.putExtra(".debug", debug);
		// The maps are cast to Serializable here, so a map type that is not Serializable throws
		// ClassCastException; a null map is stored as null, and onCreate then keeps its own empty
		// map.
		intent.putExtra(".third", (Serializable) third);
		intent.putExtra(".userdata", userData);
		intent.putExtra(".userdata1", userData1);
		intent.putExtra(".userdata2", userData2);
		intent.putExtra(".baseparam",
				(Serializable) baseParams);
		intent.putExtra(".webparam", (Serializable) webParams);
		intent.putIntegerArrayListExtra(".shareType",
				shareTypes);
		// The key ends with a space, and onCreate reads the same spelled key, so both places must
		// stay exactly alike.
		intent.putExtra(".navigation ", navigation);
		intent.putExtra(".wlt", showTimeInfo);
		// The build time becomes startTime, from which onPageFinish measures the first load.
		intent.putExtra(".stime",
				System.currentTimeMillis());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("bloc", "UserCenterActivity onCreate");
		super.onCreate(savedInstanceState);
		try {


			int layoutId = ResUtils.id(this, R.layout.usercenter_sdk_main);

			setContentView(layoutId);

			// Registered before anything else can fail, because onDestroy unregisters it on every
			// path, including an early finish.
			registerWechatReceiver(this);

			// Marks the SDK entrance as open; onDestroy reports status 1 through the same two
			// channels.
			BlocUtils.setSdkEnabled(true);
			BlocUtils.notifyEntranceStatus(0);

			sendStatusBroadcast(0);

			Intent intent = getIntent();

			// A missing ".target" extra gives -1, and after the extras are read the activity
			// finishes without loading anything.
			int target = intent.getIntExtra(".target", -1);
			this.debug = intent
					.getBooleanExtra(".debug", false);

			// Absent maps and types keep the empty ones; without third-party config it is fetched.
			Map<String, Object> third = (Map<String, Object>) intent
					.getSerializableExtra(".third");
			// A null extra keeps the field's own empty map; the local third stays null so the
			// fetch further down can tell the two cases apart.
			this.thirdPartyParams = third == null ? this.thirdPartyParams : third;

			this.navigationParams = (ShareConfig) intent
					.getSerializableExtra(".navigation ");
			this.userData = intent.getStringExtra(".userdata");
			this.userData1 = intent
					.getStringExtra(".userdata1");
			this.userData2 = intent
					.getStringExtra(".userdata2");
			Map<String, String> base = (Map<String, String>) intent
					.getSerializableExtra(".baseparam");
			this.baseParams = base == null ? this.baseParams : base;

			Map<String, String> web = (Map<String, String>) intent
					.getSerializableExtra(".webparam");
			this.webParams = web == null ? this.webParams : web;

			ArrayList<Integer> types = intent
					.getIntegerArrayListExtra(".shareType");
			this.shareTypes = types == null ? this.shareTypes : types;

			this.showTimeInfo = intent
					.getBooleanExtra(
							".wlt", false);

			this.startTime = intent.getLongExtra(
					".stime", 0);

			// Only a supplied web map is read; Integer.valueOf throws NumberFormatException for a
			// missing or non-numeric gameId, which the catch below turns into a toast and finish.
			if (web != null) {
				this.gameId = this.webParams.get("gameId");
				int id = Integer.valueOf(this.gameId);
				BlocUtils.setGameId(id);
				this.serverId = this.webParams.get("serverId");
				this.roleId = this.webParams.get("roleId");
				this.serverName = this.webParams.get(
						"serverName");
				this.roleName = this.webParams.get("roleName");
				this.level = this.webParams.get("level");
				this.vipLevel = this.webParams.get("vipLevel");
				this.channelId = this.webParams.get(
						"channelId");
				this.rankLevel = this.webParams.get(
						"rankLevel");
			}
			// Sets a global flag from this launch, so later DEBUG checks see this activity's
			// ".debug" extra.
			SDKConfig.DEBUG = debug;
			if (target == -1) {
				finish();
				return;
			}
			this.target = target;
			data = intent.getStringExtra(".data");
			action = intent.getStringExtra(".action");
			module = intent.getStringExtra(".module");

			topToolbarEnabled = intent.getBooleanExtra(
					".order", false);

			useBlocParams = intent.getBooleanExtra(
					".useblocparams", false);

			translucent = intent.getBooleanExtra(
					".translucent", false);

			if (!StringUtils.isEmpty(action)
					&& action.contains("bbs.gamehub.example")) {
				this.moduleTag = "tactic";
			}

			// Module "kf" is locked to portrait on every API level except 26.
			if (module != null && module.equals("kf")
					&& Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// Must come before the code below, which hides topBarRoot and relies on the buttons
			// being found.
			this.initViews();

			FrameLayout webLayout = this
					.findViewById(ResUtils.id(this,
							R.id.uc_sdk_webview_root));

			// For a translucent launch the window loses its animations and fullscreen flags and
			// the web root gets a transparent background; finish also skips its exit animation for
			// this case.
			if (translucent) {

				// 定义透明Activity样式
				this.setTheme(ResUtils.id(this,
						R.style.bloc_h_translucent));

				Window window = this.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();

				params.windowAnimations = 0;
				params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				window.setAttributes(params);

				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				// 设置窗口背景为透明
				webLayout.setBackgroundColor(Color.TRANSPARENT);

			}

			// In debug mode a red banner is laid over the top centre of the web root.
			if (SDKConfig.DEBUG) {
				if (webLayout != null) {
					TextView textView = new TextView(this);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					textView.setText(" DEBUG模式 ");
					textView.setTextColor(Color.BLACK);
					textView.setBackgroundColor(Color.RED);
					webLayout
							.addView(
									textView,
									new FrameLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT,
											Gravity.CENTER_HORIZONTAL));
				}
			}

			// Bottom bar root, used by applyBarStyle and onBarVisibilityChanged.
			this.bottomBarRoot = this.findViewById(ResUtils
					.id(this, R.id.uc_sdk_webviewtool_root));
			this.progressBar = this.findViewById(ResUtils
					.id(this,
							R.id.uc_sdk_webview_progressbar));

			this.webRootLayout = this
					.findViewById(ResUtils.id(this,
							R.id.uc_sdk_webview_root));

			// 默认关闭导航条
			bottomBarRoot.setVisibility(View.GONE);
			// Only the default bar stays visible until applyBarStyle or the fetched config picks
			// another position.
			topBarRoot.setVisibility(View.GONE);
			findViewById(
					ResUtils.id(this,
							R.id.uc_sdk_webviewtool_root_default))
					.setVisibility(View.VISIBLE);

			// When no third-party map came with the intent, the config is fetched with this
			// activity as the CallBack, so the result arrives at onCall and applyParams.
			if (!this.translucent) {

				if (third == null) {
					// 没有第三方参数时拉取配置
					BlocUtils.fetchSysConfig(this, this);
				}
			} else {
				// A translucent page shows no bar at all.
				this.bottomBarRoot.setVisibility(View.GONE);
				this.topBarRoot.setVisibility(View.GONE);
				findViewById(
						ResUtils.id(this,
								R.id.uc_sdk_webviewtool_root_default))
						.setVisibility(View.GONE);
			}

			// resolveUrl may call finish when no URL can be built; createWebView later sees the
			// empty url and stops too.
			this.resolveUrl();
			initTimeView();
			// Translucent pages skip bar styling because every bar was hidden above.
			if (this.navigationParams != null && !this.translucent) {
				this.applyBarStyles(navigationParams.getPositions());
			}

			// The WebView is built only once the main looper first goes idle, after the layout has
			// been set up; returning false removes the handler, so createWebView runs once.
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
				@Override
				public boolean queueIdle() {
					Log.d("bloc", "UserCenterActivity queueIdle");
					createWebView();
					return false;
				}
			});

		} catch (Throwable throwable) {
			// Any failure during setup, including a bad gameId, ends in a retry toast and finish.
			throwable.printStackTrace();
			SdkLogger.infoMessage("UserCenterActivity err | "
					+ throwable.toString());
			// 给出提示
			Toast.makeText(UserCenterActivity.this,
					ResUtils.id(this, R.string.bloc_wait_retry),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Shows the timing overlay only when ".wlt" was set; a long press hides it, and the scrolling
	 * movement method lets its growing text scroll.
	 */
	private void initTimeView() {
		timeText = this.findViewById(ResUtils.id(this,
				R.id.uc_sdk_time));
		if (showTimeInfo) {
			timeText.setVisibility(View.VISIBLE);
			timeText.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					timeText.setVisibility(View.GONE);
					return true;
				}
			});
			timeText.setMovementMethod(ScrollingMovementMethod.getInstance());
			timeText.append("模块：" + moduleTag + "\n");
			timeText.append("开始时间：" + DateUtil.formatDateTime(startTime) + "\n");
		} else {
			timeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Restarts the stopwatch on a refresh, so the next onPageFinish reports only the reload;
	 * nothing happens once the overlay has been hidden by a long press.
	 */
	private void refreshTimeInfo() {
		if (showTimeInfo && timeText.getVisibility() == View.VISIBLE) {
			timeText.setText("");
			startTime = System.currentTimeMillis();
			timeText.append("模块：" + moduleTag + "\n");
			timeText.append("开始时间：" + DateUtil.formatDateTime(startTime) + "\n");
		}
	}

	/**
	 * Runs from the idle handler: builds the WebView, the WebController and the click listeners,
	 * then loads the url that resolveUrl stored.
	 */
	private void createWebView() {
		Log.d("bloc", "UserCenterActivity createWebview");
		this.webView = new WebView(this);

		// Index 0 puts the WebView under the views already in the root, such as the debug banner.
		this.webRootLayout.addView(webView, 0);

		this.videoViewLayout = findViewById(ResUtils.id(this,
				R.id.uc_sdk_webviewtool_video_view));
		// Encodes the role fields read in onCreate into the "data" entry the controller receives.
		thirdPartyParams.put("data", buildDataParam());
		webParams.put("channelId", channelId);

		// The controller receives these map and list objects rather than copies made here, so
		// later changes in applyParams reach it.
		this.webController = new WebController(this, this, this.thirdPartyParams,
				this.serverId, this.roleId, this.userData, this.baseParams,
				this.userData1, this.userData2, this.shareTypes,
				this.webParams, navigationParams, showTimeInfo);
		this.webController.bind(this.webView, this.videoViewLayout,
				this.progressBar);
		// The role token comes only from the web map; without it the controller receives null.
		this.webController.setRoleToken(webParams.get("token"));
		this.webController.setShareFrom(moduleTag);
		this.webController.setBarVisible(getIntent().getBooleanExtra(
				".finish", false));
		toolButtons = new ArrayList<ImageView>();
		// Starts at 1 because entry 0 of toolbarIds is the layout id, not a button.
		for (int i = 1; i < toolbarIds.length; i++) {
			ImageView button = findViewById(ResUtils.id(this,
					toolbarIds[i]));
			if (button != null) {
				button.setOnClickListener(this);
				// Grows each button's touch area by 20 on every side, through
				// CommonUtils.expandTouchArea.
				CommonUtils.expandTouchArea(button, 20, 20, 20, 20);
				toolButtons.add(button);
			}
		}

		// url is null when resolveUrl found neither a direct URL nor a target entry.
		if (StringUtils.isEmpty(url)) {
			// 给出提示
			Toast.makeText(UserCenterActivity.this,
					ResUtils.id(this, R.string.bloc_wait_retry),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		this.webController.loadUrl(url);

	}

	/**
	 * 解析地址
	 */
	private void resolveUrl() {
		// Runs first so encodedData, sign and timestamp are ready for the query string below.
		this.buildSignedParams();

		// Skips all work when the activity is already finishing.
		if (this.isFinishing()) {
			return;
		}
		// Resets moduleTag to "tactic", so only the code below decides the final tag.
		moduleTag = "tactic";
		boolean direct = false;

		String url = null;

		// An action that parses as a URL is loaded as it is and counts as direct; a null or
		// malformed action throws and falls through to the target table.
		try {
			URL u = new URL(this.action);
			url = u.toString();

			SdkLogger.infoMessage("UsercenterActivity ---url:" + url);
			direct = true;
		} catch (Exception e) {
			// The target picks a fixed path and tag, for example target 4 gives the forum path and
			// tag "bbs", and target 0 with action "abc" gives the strategy path followed by "abc";
			// a target outside these cases leaves url null.
			if (this.target == 2) {
				url = UrlConfig.UrlPath.ADDRESS_MATCH.fullUrl();
				moduleTag = "match";
			} else if (this.target == 1) {
				url = UrlConfig.UrlPath.ADDRESS_STRATEGY.fullUrl();
				moduleTag = "tactic";
			} else if (this.target == 4) {
				url = UrlConfig.UrlPath.ADDRESS_PRODUCE_FORUM.fullUrl();
				moduleTag = "bbs";
			} else if (this.target == 5) {
				url = UrlConfig.UrlPath.ADDRESS_PRODUCE_ZONE.fullUrl();
				moduleTag = "createzone";
			} else if (this.target == 6) {
				url = UrlConfig.UrlPath.ADDRESS_PRODUCE_AWARD.fullUrl();
				moduleTag = "bbsaward";
			} else if (this.target == 0 && action != null) {
				url = UrlConfig.UrlPath.ADDRESS_STRATEGY.fullUrl() + action;
				moduleTag = "tactic";
			} else if (this.target == 3) {
				url = UrlConfig.UrlPath.ADDRESS_PULL.fullUrl();
				moduleTag = "spread";
			} else if (this.target == 7) {
				url = UrlConfig.UrlPath.ADDRESS_USER_CLUB.fullUrl();
				moduleTag = "club";
			}
		}

		// 没有可加载的地址
		if (url == null) {
			// 给出提示
			Toast.makeText(UserCenterActivity.this,
					ResUtils.id(this, R.string.bloc_wait_retry),
					Toast.LENGTH_SHORT).show();
			// Nothing can be shown without a URL, so the user gets a retry toast and the activity
			// closes.
			finish();
			return;
		}

		// 加载BLOC的地址，需要添加参数
		if (useBlocParams) {
			// The separator is '&' when the URL already has a '?' after its first character, and
			// '?' otherwise.
			StringBuilder sb = new StringBuilder(url);
			sb.append(url.indexOf('?') > 0 ? '&' : '?');
			// URLEncoder.encode throws NullPointerException when gameId is null, which happens
			// when no web map was supplied; onCreate's catch then finishes the activity.
			sb.append("&gameid=").append(URLEncoder.encode(gameId));
			// Empty or null data, sign, timestamp and cpdata values are left out of the query
			// string.
			if (encodedData != null && encodedData.length() > 0) {
				sb.append("&data=").append(URLEncoder.encode(encodedData));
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

			// 附带的语言格式
			sb.append("&lang=").append(
					URLEncoder.encode(CommonUtils.getLanguageTag(this)
							.toLowerCase()));

			// The module extra replaces the tag only when the BLOC parameters were added.
			url = sb.toString();
			if (module != null) {
				moduleTag = module;
			}
		}

		// In debug mode the final URL is also broadcast with the action used here.
		if (SDKConfig.DEBUG) {

			Intent intent = new Intent(
					"org.cyritra.bloc.impinfo");
			intent.putExtra("url", url);

			this.sendBroadcast(intent);
		}

		SdkLogger.info("UserCenterActivity", "url " + url);

		// Stored for createWebView, which runs later from the idle handler.
		this.url = url;
		// Only pages chosen by target are tracked; a direct action URL gets no tracker, so
		// onResume and onPause skip it.
		if (!direct) {
			tracker = UsageTimer.create(this, 0, moduleTag, "");
		}
	}

	/**
	 * Each button kind has copies in several bar layouts, so the clicked id is compared with every
	 * copy of back, forward, refresh, share and close.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (ResUtils.id(this, R.id.uc_sdk_webviewtool_back) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_back_top) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_back_default) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_back_left) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_back_right) == id) {
			// Back does nothing while topToolbarEnabled is set.
			if (this.webController != null && !this.topToolbarEnabled) {
				this.webController.goBack();
			}
		} else if (ResUtils.id(this,
				R.id.uc_sdk_webviewtool_forward_default) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_forward) == id
				|| (ResUtils.id(this,
						R.id.uc_sdk_webviewtool_forward_top) == id && !topToolbarEnabled)) {
			if (this.webController != null) {
				this.webController.goForward();
			}
		} else if (ResUtils.id(this,
				R.id.uc_sdk_webviewtool_refresh_default) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_refresh) == id
				|| id == ResUtils.id(this,
						R.id.uc_sdk_webviewtool_refresh_top)) {
			SdkLogger.debugTagged("UserCenterActivity", "onRefresh");
			if (this.webController != null) {
				// Resets the timing overlay before reloading, so its load time matches the reload.
				this.refreshTimeInfo();
				this.webController.reload();
			}
		} else if (ResUtils.id(this, R.id.uc_sdk_webviewtool_share) == id
				|| id == ResUtils.id(this,
						R.id.uc_sdk_webviewtool_share_top)
				|| id == ResUtils.id(this,
						R.id.uc_sdk_webviewtool_share_default)) {

			if (this.webController != null) {

				// Share requests inside CommonUtils.isThrottled's window for key 1 are dropped, so
				// repeated taps do not send repeated requests.
				if (!CommonUtils.isThrottled(1)) {
					this.webController.requestShareInfo();
				}
			}
		} else if (ResUtils.id(this,
				R.id.uc_sdk_webviewtool_close_deufalt) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_close) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_close_top) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_close_left) == id
				|| ResUtils.id(this,
						R.id.uc_sdk_webviewtool_close_right) == id) {
			// The controller is destroyed before finish, the same order closeAndFinish uses.
			if (this.webController != null) {
				this.webController.destroy();
			}
			this.finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Nothing more is done after super; the check only returns early when the page or bars are
		// not ready.
		if (this.webController == null || this.bottomBarRoot == null) {
			return;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so a translucent page closes without an exit animation.
		if (translucent) {
			this.overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onClose() {
		// Returns at once if already finishing; otherwise the finish is posted to the UI thread,
		// and isFinishing is checked again there because it may change before the post runs.
		if (this.isFinishing()) {
			return;
		}
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isFinishing()) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * In top-toolbar mode every back and forward button is disabled with its selected image;
	 * otherwise back and forward follow the WebView's history, and when back is possible the left
	 * and right back buttons get their normal image and the left and right close buttons are
	 * shown.
	 */
	@Override
	public void onHistoryUpdated(WebView webView, String url, boolean reload) {
		if (this.topToolbarEnabled) {
			backButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_back_sel));
			backDefaultButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_back_sel));
			backTopButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_dark_img_back_sel));
			backLeftButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_back_sel));
			backRightButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_back_sel));
			forwardButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_forward_sel));
			forwardDefaultButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_forward_sel));
			forwardTopButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_dark_img_forward_sel));

			forwardButton.setEnabled(false);
			forwardTopButton.setEnabled(false);
			forwardDefaultButton.setEnabled(false);

			closeDefaultButton.setEnabled(true);
			closeButton.setEnabled(true);
			closeTopButton.setEnabled(true);
			closeLeftButton.setEnabled(true);
			closeRightButton.setEnabled(true);
			refreshDefaultButton.setEnabled(true);
			refreshTopButton.setEnabled(true);
			refreshView.setEnabled(true);

			backButton.setEnabled(false);
			backTopButton.setEnabled(false);
			backDefaultButton.setEnabled(false);
			backLeftButton.setEnabled(false);
			backRightButton.setEnabled(false);
			this.resetNavigation();
		} else {
			backButton.setEnabled(webView.canGoBack());
			backTopButton.setEnabled(webView.canGoBack());
			backDefaultButton.setEnabled(webView.canGoBack());
			backLeftButton.setEnabled(webView.canGoBack());
			backRightButton.setEnabled(webView.canGoBack());
			forwardButton.setEnabled(webView.canGoForward());
			forwardTopButton.setEnabled(webView.canGoForward());
			forwardDefaultButton.setEnabled(webView.canGoForward());
			if (!webView.canGoBack()) {
			    resetNavigation();
            } else {
                backLeftButton.setImageResource(ResUtils.
                        id(this, R.drawable.bloc_light_img_back_nor));
                backRightButton.setImageResource(ResUtils.
                        id(this, R.drawable.bloc_light_img_back_nor));
                backRightButton.setOnClickListener(this);
                backLeftButton.setOnClickListener(this);
                closeRightButton.setVisibility(View.VISIBLE);
                closeLeftButton.setVisibility(View.VISIBLE);

            }

		}

	}

	/**
	 * While a page loads, back and forward stay disabled until onPageFinish decides again, and
	 * refresh stays available.
	 */
	@Override
	public void onPageStart(WebView webView, String url, Bitmap favicon) {
		// Back and forward buttons disabled
		backButton.setEnabled(false);
		backDefaultButton.setEnabled(false);
		backTopButton.setEnabled(false);
		backRightButton.setEnabled(false);
		backLeftButton.setEnabled(false);
		forwardButton.setEnabled(false);
		forwardTopButton.setEnabled(false);
		forwardDefaultButton.setEnabled(false);

		refreshView.setEnabled(true);
		refreshDefaultButton.setEnabled(true);
		refreshTopButton.setEnabled(true);
	}

	@Override
	public void onPageFinish(WebView webView, String url, boolean success) {
		// Adds the load time measured from startTime, which is the intent's build time for the
		// first page and the last refresh time after that.
		if (showTimeInfo && timeText.getVisibility() == View.VISIBLE) {
			long nowTime = System.currentTimeMillis();

			timeText.append("加载时长：" + StringUtils.formatSeconds(nowTime - startTime, 1000.0, 2) + "S" + "\n");
		}
		// The top-toolbar case matches onHistoryUpdated: history buttons disabled, close and
		// refresh enabled.
		if (this.topToolbarEnabled) {
			backButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_back_sel));
			backDefaultButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_back_sel));
			backTopButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_dark_img_back_sel));
			backLeftButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_back_sel));
			backRightButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_back_sel));
			forwardButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_forward_sel));
			forwardDefaultButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_light_img_forward_sel));
			forwardTopButton.setImageResource(ResUtils.id(this,
					R.drawable.bloc_dark_img_forward_sel));

			backButton.setEnabled(false);
			backDefaultButton.setEnabled(false);
			backTopButton.setEnabled(false);
			backRightButton.setEnabled(false);
			backLeftButton.setEnabled(false);
			forwardButton.setEnabled(false);
			forwardTopButton.setEnabled(false);
			forwardDefaultButton.setEnabled(false);
			closeDefaultButton.setEnabled(true);
			closeButton.setEnabled(true);
			closeTopButton.setEnabled(true);
			closeLeftButton.setEnabled(true);
			closeRightButton.setEnabled(true);
			refreshDefaultButton.setEnabled(true);
			this.resetNavigation();
		} else {
			// A failed load changes nothing, so the buttons stay as onPageStart left them.
			if (success) {
				refreshDefaultButton.setEnabled(true);
				refreshTopButton.setEnabled(true);
				refreshView.setEnabled(true);
				// Each direction is enabled and given its normal image when the history allows it,
				// and disabled with its selected image when it does not.
				if (webView.canGoBack()) {
					backButton.setEnabled(true);
					backDefaultButton.setEnabled(true);
					backTopButton.setEnabled(true);
					backLeftButton.setEnabled(true);
					backRightButton.setEnabled(true);

					backButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_light_img_back_nor));
					backDefaultButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_light_img_back_nor));
					backTopButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_dark_img_back_nor));
					backLeftButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_light_img_back_nor));
					backRightButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_light_img_back_nor));
				} else {
					backButton.setEnabled(false);
					backDefaultButton.setEnabled(false);
					backTopButton.setEnabled(false);
					backLeftButton.setEnabled(false);
					backRightButton.setEnabled(false);

					backButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_dark_img_back_sel));
					backTopButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_dark_img_back_sel));
					backDefaultButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_dark_img_back_sel));
					backRightButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_dark_img_back_nor));
					backLeftButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_dark_img_back_nor));
					resetNavigation();
				}
				if (webView.canGoForward()) {
					forwardDefaultButton.setEnabled(true);
					forwardTopButton.setEnabled(true);
					forwardButton.setEnabled(true);
					forwardDefaultButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_light_img_forward_nor));
					((ImageView) findViewById(ResUtils.id(this,
							R.id.uc_sdk_webviewtool_forward)))
							.setImageResource(ResUtils.id(this,
									R.drawable.bloc_light_img_forward_nor));
					forwardTopButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_dark_img_forward_nor));
				} else {
					forwardDefaultButton.setEnabled(false);
					forwardTopButton.setEnabled(false);
					forwardButton.setEnabled(false);
					forwardDefaultButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_light_img_forward_sel));
					forwardButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_light_img_forward_sel));
					forwardTopButton.setImageResource(ResUtils.id(this,
							R.drawable.bloc_dark_img_forward_sel));
				}
				closeDefaultButton.setEnabled(true);
				closeButton.setEnabled(true);
				closeTopButton.setEnabled(true);
				closeLeftButton.setEnabled(true);
				closeRightButton.setEnabled(true);

			}
		}
	}

	/**
	 * On API 11 and later the WebView is resumed directly; below that the method is looked up by
	 * reflection, and any failure is only logged.
	 */
	@Override
	protected void onResume() {
		Log.d("bloc", "UserCenterActivity onResume");
		super.onResume();
		if (this.webView != null) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					this.webView.onResume();
				} else {
					Method onResume = this.webView.getClass().getMethod(
							"onResume");
					onResume.invoke(this.webView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The usage timer restarts with the activity; it exists only for pages chosen by target.
		if (this.tracker != null) {
			tracker.resume();
		}

	}

	private void resetNavigation() {
	}

	/**
	 * Pauses the WebView the same way onResume resumes it, then pauses the usage timer.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (this.webView != null) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					this.webView.onPause();
				} else {
					Method onPause = this.webView.getClass().getMethod(
							"onPause");
					onPause.invoke(this.webView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (this.tracker != null) {
			tracker.pause();
		}
	}

	/**
	 * Tells listeners the page has closed, unregisters the share receiver and reports the time
	 * spent before the process exit.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Status 1 matches the status 0 sent from onCreate.
			sendStatusBroadcast(1);
			unregisterReceiver(wechatReceiver);
			// The stay is reported before the process ends.
			if (this.tracker != null) {
				tracker.stopAndReport();
				tracker = null;
			}
			System.exit(0);
			if (this.webController != null) {
				this.webController.release();
				this.webController = null;
			}
			if (this.toolButtons != null) {
				this.toolButtons.clear();
				this.toolButtons = null;
			}

			this.bottomBarRoot = null;
			this.webRootLayout = null;
			this.videoViewLayout = null;
			if (this.webView != null) {
				ViewParent parent = this.webView.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(this.webView);
				}
				this.webView.clearCache(true);
				this.webView.removeAllViews();
				this.webView.destroy();
				this.webView = null;
			}

			BlocUtils.notifyEntranceStatus(1);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Older WebView file-chooser path with a single Uri; the accept type is ignored and the album
	 * or camera dialog is always shown.
	 */
	@Override
	public void onOpenFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType) {
		uploadMessage = uploadMsg;

		this.showImageChooser();
	}

	/**
	 * Newer file-chooser path with a Uri array; the chooser params are ignored, and the flag makes
	 * onActivityResult answer the array callback first.
	 */
	@Override
	public void onShowFileChooser(ValueCallback<Uri[]> uploadMsg,
			WebChromeClient.FileChooserParams fileChooserParams) {

		uploadMessageArray = uploadMsg;
		useArrayCallback = true;
		this.showImageChooser();
	}

	/**
	 * Posted to the UI thread; a false argument shows the bar for the current barPosition and a
	 * true argument hides it, together with the side bars for top and bottom.
	 */
	@Override
	public void onBarVisibilityChanged(final boolean visible) {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!visible) {
					// With no position set by applyBarStyle, only the default bar is shown or
					// hidden.
					if (StringUtils.isEmpty(barPosition)) {
						findViewById(
								ResUtils.id(UserCenterActivity.this,
										R.id.uc_sdk_webviewtool_root_default))
								.setVisibility(View.VISIBLE);

					} else {
						if (barPosition.equals("bottom")) {
							bottomBarRoot.setVisibility(View.VISIBLE);
						}
						if (barPosition.equals("left")) {
							findViewById(
									ResUtils.id(UserCenterActivity.this,
											R.id.uc_sdk_webviewtool_root_left))
									.setVisibility(View.VISIBLE);

						}
						if (barPosition.equals("top")) {
							topBarRoot.setVisibility(View.VISIBLE);
						}
						if (barPosition.equals("right")) {
							findViewById(
									ResUtils.id(UserCenterActivity.this,
											R.id.uc_sdk_webviewtool_root_right))
									.setVisibility(View.VISIBLE);
						}

					}

				} else {
					if (StringUtils.isEmpty(barPosition)) {
						findViewById(
								ResUtils.id(UserCenterActivity.this,
										R.id.uc_sdk_webviewtool_root_default))
								.setVisibility(View.GONE);

					} else {
						if (barPosition.equals("bottom")) {
							bottomBarRoot.setVisibility(View.GONE);
							findViewById(
									ResUtils.id(UserCenterActivity.this,
											R.id.uc_sdk_webviewtool_root_left))
									.setVisibility(View.GONE);
							findViewById(
									ResUtils.id(UserCenterActivity.this,
											R.id.uc_sdk_webviewtool_root_right))
									.setVisibility(View.GONE);
						}
						if (barPosition.equals("top")) {
							topBarRoot.setVisibility(View.GONE);
							findViewById(
									ResUtils.id(UserCenterActivity.this,
											R.id.uc_sdk_webviewtool_root_left))
									.setVisibility(View.GONE);
							findViewById(
									ResUtils.id(UserCenterActivity.this,
											R.id.uc_sdk_webviewtool_root_right))
									.setVisibility(View.GONE);

						}
						if (barPosition.equals("left")) {
							bottomBarRoot.setVisibility(View.GONE);
							topBarRoot.setVisibility(View.GONE);
							findViewById(
									ResUtils.id(UserCenterActivity.this,
											R.id.uc_sdk_webviewtool_root_left))
									.setVisibility(View.GONE);

						}
						if (barPosition.equals("right")) {
							bottomBarRoot.setVisibility(View.GONE);
							topBarRoot.setVisibility(View.GONE);
							findViewById(
									ResUtils.id(UserCenterActivity.this,
											R.id.uc_sdk_webviewtool_root_right))
									.setVisibility(View.GONE);

						}
					}
				}
			}

		});
	}

	/**
	 * Destroys the controller first, then closes, the same order the close buttons use.
	 */
	public void closeAndFinish() {
		if (this.webController != null) {
			this.webController.destroy();
		}

		this.finish();
	}

	/**
	 * Opens PostActivity with the page's upload permissions; a failed start is only logged.
	 */
	@Override
	public void onPublishPost(boolean isAllowUploadVideo,
			boolean isAllowUploadPhoto) {
		try {
			Intent intent = new Intent(this, PostActivity.class);
			intent.putExtra("isAllowUploadPhoto", isAllowUploadPhoto);
			intent.putExtra("isAllowUploadVideo", isAllowUploadVideo);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVideoStatus(int videoStatus) {

	}

	/**
	 * The page took the player into a voice room, which the game holds: the user centre closes,
	 * as it does when the page hands the game a purchase.
	 */
	@Override
	public void onEnterRoom() {
		onClose();
	}

	/**
	 * Offers album or camera; cancelling the dialog answers any waiting callback with null, so the
	 * page's chooser is released.
	 */
	@SuppressLint("NewApi")
	public void showImageChooser() {
		CharSequence[] items = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				SdkLogger.warningTagged("UserCenterActivity", "onCancel");
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
				if (uploadMessageArray != null) {
					uploadMessageArray.onReceiveValue(null);
					uploadMessageArray = null;
				}
			}
		});

		builder.setTitle("choose");
		items = new CharSequence[] {
				getString(ResUtils.id(this, R.string.bloc_album)),
				getString(ResUtils.id(this, R.string.bloc_camera)) };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = null;
					// The album uses request code 0 and the camera 1; the launch intent is kept in
					// pendingIntent because PhotoPicker.resolvePath needs it to find the result
					// file.
					if (which == 0) { // album
						intent = PhotoPicker.pickFromAlbum();
						pendingIntent = intent;
						startActivityForResult(intent, 0);
					} else { // camera
						intent = PhotoPicker.takePhoto();
						pendingIntent = intent;
						startActivityForResult(intent, 1);

					}
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}

			}

		});
		builder.show();
	}

	/**
	 * The controller sees every result first; the code here then answers the file chooser for
	 * codes 0 and 1 and sends encoded photos for code 2.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (this.webController != null) {
			this.webController.onActivityResult(requestCode, resultCode, data);
		}

		// Any result other than OK answers both callbacks with null and stops.
		if (resultCode != RESULT_OK) {
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(null);
				uploadMessage = null;
			}
			if (uploadMessageArray != null) {
				uploadMessageArray.onReceiveValue(null);
				uploadMessageArray = null;
			}
			return;
		}
		Uri url = null;
		switch (requestCode) {
		case 0:
		case 1:
			try {
				// With no callback waiting there is nothing to answer.
				if (uploadMessage == null && uploadMessageArray == null) {
					return;
				}
				String sourcePath = PhotoPicker.resolvePath(this,
						pendingIntent, data);

				if (!TextUtils.isEmpty(sourcePath)
						&& new File(sourcePath).exists()) {
					url = Uri.fromFile(new File(sourcePath));
					// The array callback is answered first when the newer chooser started the
					// pick; otherwise each callback still waiting gets the file.
					if (useArrayCallback && uploadMessageArray != null) {
						uploadMessageArray.onReceiveValue(new Uri[] { url });
						uploadMessageArray = null;
					} else {
						if (uploadMessage != null) {

							uploadMessage.onReceiveValue(url);
							uploadMessage = null;
						}
						if (uploadMessageArray != null) {
							uploadMessageArray.onReceiveValue(new Uri[] { url });
							uploadMessageArray = null;
						}
					}

				} else {
					SdkLogger.warningTagged("UserCenterActivity",
							"sourcePath empty or not exists.");
					// answered as a cancelled pick, so the page's chooser is not left waiting
					onActivityResult(requestCode, RESULT_CANCELED, data);
				}

			} catch (Exception e) {
				// On any failure both callbacks are answered with null, the same as a cancel.
				e.printStackTrace();
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
				if (uploadMessageArray != null) {
					uploadMessageArray.onReceiveValue(null);
					uploadMessageArray = null;
				}
			}
			break;
		// Each PhotoBean path is encoded and sent to the page as {"photos":[...]}; paths that fail
		// to encode are left out, and a null data intent throws inside the try and is only logged.
		case 2:
			try {
				List<PhotoBean> list = (List<PhotoBean>) data
						.getSerializableExtra("list");
				if (list == null) {
					return;
				}
				JSONObject jsonObject = new JSONObject();
				JSONArray jsonArray = new JSONArray();// {"photos":["","",""]}
				for (PhotoBean photoBean : list) {
					String encoded = ImageEncoder.encode(photoBean.path);
					if (encoded != null) {
						jsonArray.put(encoded);
					}
				}
				jsonObject.put("photos", jsonArray);

				webController.callJavaScriptMethod("upLoadLocalImages",
						new String[] { jsonObject.toString() });
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the new intent to the controller and loads the URL in its ".refresh" extra; before
	 * createWebView has run the intent is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (this.webController != null) {
			this.webController.onNewIntent(intent);
			String url = intent.getStringExtra(".refresh");
			this.webController.loadUrl(url);
		}

	}

	/**
	 * A null info shows only the default bar; "top", "right" and "left" show their own bar, and
	 * any other non-empty position shows the bottom bar.
	 */
	private void applyBarStyle(PositionInfo info) {
		if (info == null) {
			bottomBarRoot.setVisibility(View.GONE);
			topBarRoot.setVisibility(View.GONE);
			View view = findViewById(ResUtils
					.id(this, R.id.uc_sdk_webviewtool_root_default));
			view.setVisibility(View.VISIBLE);
			return;
		}
		try {
			barPosition = info.getPosition();

			View root = null;
			if (!StringUtils.isEmpty(barPosition)) {
				View view = findViewById(ResUtils.id(this,
						R.id.uc_sdk_webviewtool_root_default));
				view.setVisibility(View.GONE);
				if (barPosition.equals("top")) {
					root = findViewById(ResUtils.id(this,
							R.id.uc_sdk_webviewtool_root_top));
					bottomBarRoot.setVisibility(View.GONE);
				} else if (barPosition.equals("right")) {
					root = findViewById(ResUtils.id(this,
							R.id.uc_sdk_webviewtool_root_right));
					bottomBarRoot.setVisibility(View.GONE);
				} else if (barPosition.equals("left")) {

					root = findViewById(ResUtils.id(this,
							R.id.uc_sdk_webviewtool_root_left));
					bottomBarRoot.setVisibility(View.GONE);
				} else {
					root = findViewById(ResUtils
							.id(this, R.id.uc_sdk_webviewtool_root));
					topBarRoot.setVisibility(View.GONE);
				}
				root.setVisibility(View.VISIBLE);
			} else {
				topBarRoot.setVisibility(View.GONE);
				bottomBarRoot.setVisibility(View.GONE);
				View view = findViewById(ResUtils.id(this,
						R.id.uc_sdk_webviewtool_root_default));
				view.setVisibility(View.VISIBLE);
			}

			// A colour such as "#FF0000" is applied to the chosen bar; a value Color.parseColor
			// cannot read throws and is caught below, and no colour is applied when the default
			// bar was chosen.
			String backgroundColor = info.getColor();
			if (!StringUtils.isEmpty(backgroundColor)) {
				int c = Color.parseColor(backgroundColor);
				if (root != null) {
					root.setBackgroundColor(c);
				}
			}

		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}

	/**
	 * The style is looked up by the current moduleTag, for example tag "bbs" uses the "bbs" entry;
	 * a missing entry or an empty map falls back to the default bar.
	 */
	private void applyBarStyles(Map<String, PositionInfo> positions) {
		if (!positions.isEmpty()) {

			PositionInfo info = positions.get(this.moduleTag);
			if (info != null) {
				applyBarStyle(info);
			} else {
				applyBarStyle(null);
			}

		} else {
			applyBarStyle(null);
		}

	}

	/**
	 * Result of fetchSysConfig from onCreate; the object is cast to ShareConfig without a check.
	 */
	@Override
	public void onCall(Object obj) {
		applyParams((ShareConfig) obj);
	}

	public void applyParams(ShareConfig params) {
		Log.d("bloc", "UserCenterActivity onCall");
		this.applyBarStyles(params.getPositions());
		// Extras from the config are merged in first, then "data" is written again from the role
		// fields, so a "data" entry in the extras is replaced.
		this.thirdPartyParams.putAll(params.getExtras());
		thirdPartyParams.put("data", buildDataParam());
		// Appends to the existing types, so a type already present can appear twice.
		this.shareTypes.addAll(params.getShareTypes());
		webParams.put("channelId", channelId);
		if (this.webView != null) {
			Log.d("bloc", "UserCenterActivity onCall mWebView != null");
			// The page's controller holds these same maps and types, so it shares with them.
			this.webController.setBarVisible(getIntent().getBooleanExtra(
					".finish", false));
			this.webController.setShareFrom(this.moduleTag);
		}

	}

	/**
	 * Every resource lookup resets the configuration to defaults, which among other things brings
	 * the font scale back to 1.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Encodes the role fields as alternating key and value pairs, then signs the encoded data
	 * together with a new timestamp; if encoding fails the fields keep their earlier values, which
	 * start as null.
	 */
	private void buildSignedParams() {
		try {
			encodedData = BlocUtils.buildSignedParams(new Object[] { "gameId", gameId,
					"serverId", serverId, "roleId",
					roleId, "roleName", roleName, "serverName",
					serverName, "channelId", channelId, "level",
					level, "vipLevel", vipLevel, "rankLevel",
					rankLevel });
			timestamp = CommonUtils.getCurrentTimestamp();
			sign = BlocUtils.signParams(true, new String[] { "data", encodedData,
					"timestamp", timestamp });

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the same role fields without a timestamp or sign; it also overwrites encodedData,
	 * and returns the field's earlier value if encoding fails.
	 */
	private String buildDataParam() {
		try {
			encodedData = BlocUtils.buildSignedParams(new Object[] { "gameId", gameId,
					"serverId", serverId, "roleId",
					roleId, "roleName", roleName, "serverName",
					serverName, "channelId", channelId, "level",
					level, "vipLevel", vipLevel, "rankLevel",
					rankLevel });
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return encodedData;
	}

	/**
	 * Turns the share result code into a toast and a page callback: 0 calls callJsCallback(0, 0),
	 * -2 (cancel) calls it with 2, -4 (failure) with 1, and 1005 closes the activity; other codes
	 * are ignored.
	 */
	public class WechatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				Toast.makeText(context, ResUtils.id(context, R.string.bloc_share_unkonw_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A broadcast without "share_code" reads as 0 and is treated as success.
			int resultCode = intent.getIntExtra("share_code",0);
			if (resultCode == 0) {// 成功
				Toast.makeText(
						context,
						context.getString(context.getResources().getIdentifier(
								"bloc_share_succeed", "string",
								context.getPackageName())),
						Toast.LENGTH_SHORT).show();
				webController.callJsCallback(0, 0);
			} else if (resultCode == -2) {// 取消
				Toast.makeText(
						context,
						context.getString(context.getResources().getIdentifier(
								"bloc_share_cancel", "string",
								context.getPackageName())),
						Toast.LENGTH_SHORT).show();
				webController.callJsCallback(0, 2);
			} else if (resultCode == -4) {// 失败
				Toast.makeText(
						context,
						context.getString(context.getResources().getIdentifier(
								"bloc_share_failed", "string",
								context.getPackageName())),
						Toast.LENGTH_SHORT).show();
				webController.callJsCallback(0, 1);
			}else if(resultCode == 1005){
				finish();
			}
		}
	}

	/**
	 * Listens for the "wechat_share" action while the activity exists.
	 */
	private void registerWechatReceiver(Activity activity) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("wechat_share");
		activity.registerReceiver(wechatReceiver, intentFilter);
	}

	/**
	 * Type 4 with data 0 on open and 1 on destroy.
	 */
	private void sendStatusBroadcast(int status) {
		Intent intent = new Intent();
		intent.setAction("org.cyritra.bloc");
		intent.putExtra("type", 4);
		intent.putExtra("data", status);
		sendBroadcast(intent);
	}

	/**
	 * Only the first permission is checked, and the current contacts permission state is read
	 * again through PermissionHelper instead of using grantResults; granted sends broadcast type
	 * 6, while refused shows a toast and calls notifyCallback(1).
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		if (permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
			boolean hasPermission = PermissionHelper.hasContactsPermission(this);
			if (hasPermission) {
				webController.sendBroadcastType(6);
			} else {
				Toast.makeText(this, ResUtils
						.id(this, R.string.bloc_contact_permission), Toast.LENGTH_LONG)
						.show();
				if (webController != null) {
					webController
							.notifyCallback(1);
				}
			}
		}
	}
}
