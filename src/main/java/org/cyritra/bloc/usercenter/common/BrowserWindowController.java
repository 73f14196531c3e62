/*
 * Runs an in-app browser as two windows added to the host activity's WindowManager: a navigation
 * bar at the top and, under it, a dimmed overlay holding a BrowserView. Each show method sets the
 * mode, records a spot and calls showWindow to build or re-attach the windows, then asks the
 * browser to open its page; loadAndShow does the same for a post view. Opening and shrinking scale
 * the browser to or from the point where the "window" float sits, while close tears down the
 * browser and both windows. The singleton, the browser, the showing flag and the mute state are
 * static, so they outlive any one call and the static result hooks reach the live browser.
 */
package org.cyritra.bloc.usercenter.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.R;
import org.cyritra.bloc.model.ShareConfig;
import org.cyritra.bloc.service.FloatService;
import org.cyritra.bloc.service.floatview.BaseFloat;
import org.cyritra.bloc.service.floatview.WindowFloatView;
import org.cyritra.bloc.usercenter.view.BrowserView;
import org.cyritra.bloc.usercenter.view.WindowNaviView;
import org.cyritra.bloc.utils.DisplayUtils;
import org.cyritra.bloc.utils.ResUtils;

/**
 * Listens to the nav bar buttons and the opacity slider itself; it is registered as their listener
 * when the windows are first built.
 */
public class BrowserWindowController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Created by getInstance and cleared only by destroy.
     */
    private static BrowserWindowController instance;
    /**
     * Static so the static onActivityResult hooks can reach it; null before the first build and
     * after releaseBrowser.
     */
    private static BrowserView browserView;
    private Activity activity;
    private WindowManager windowManager;
    private FrameLayout overlay;
    private WindowNaviView naviView;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView closeButton;
    private ImageView smallButton;
    private SeekBar alphaSeekBar;
    private WindowManager.LayoutParams naviParams;
    private FrameLayout.LayoutParams browserParams;
    private WindowManager.LayoutParams overlayParams;
    /**
     * Measured height of the nav window in pixels; the overlay is placed this far down, and the
     * animation pivots subtract it to move from screen to overlay coordinates.
     */
    private int naviHeight = 0;
    private Handler handler = new Handler();
    /**
     * True only for the tactic page; it decides whether the shrink button is shown.
     */
    private boolean tacticMode = false;
    /**
     * Set when a window is shown and cleared when it shrinks into the float or closes; read
     * through isShowing.
     */
    private static boolean showing = false;
    /**
     * Last state reported by the page through BrowserEventHandler; the open and shrink animations
     * re-apply or lift the game mute from it, and navigation and close reset it to 0.
     */
    private static int voiceState = 0; // 1：静音

    /**
     * Lazily creates the singleton; the activity passed on later calls is ignored until destroy
     * clears the instance.
     */
    public static BrowserWindowController getInstance(Activity activity) {
        if (instance == null) {
            synchronized (BrowserWindowController.class) {
                if (instance == null) {
                    instance = new BrowserWindowController(activity);
                }
            }
        }
        return instance;
    }

    private BrowserWindowController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the tactic page, the one mode that shows the shrink button. showWindow must run first
     * so browserView exists; on the very first call it only builds the windows and the page opens
     * into them directly.
     */
    public void showTactic(Context context, boolean alwaysCleanCache, Map<String, Object> postData, String action, Map<String, String> headers, String pvappKey, String referer, Map<String, String> statistics, ArrayList<Integer> mpro, ShareConfig shareConfig, boolean checkAppInfo) {
        tacticMode = true;
        CommonUtils.recordSpot(activity, "tactic");
        showWindow();
        if (browserView != null) {
            browserView.openTactic(context, alwaysCleanCache, postData, action, headers, pvappKey, referer, statistics, mpro, shareConfig, checkAppInfo);
        }
    }

    /**
     * Same order as showTactic with tactic mode off; the page opens through openOrder, which also
     * takes the showGameDomain flag.
     */
    public void showSpread(Context context, boolean alwaysCleanCache, boolean showGameDomain, Map<String, Object> postData, String action, Map<String, String> headers, String pvappKey, String referer, Map<String, String> statistics, ArrayList<Integer> mpro, ShareConfig shareConfig,boolean checkAppInfo) {
        tacticMode = false;
        CommonUtils.recordSpot(activity, "spread");
        showWindow();
        if (browserView != null) {
            browserView.openOrder(context, alwaysCleanCache, showGameDomain, postData, action, headers, pvappKey, referer, statistics, mpro, shareConfig,checkAppInfo);
        }
    }

    /**
     * Same order as showSpread, opening through openMatch.
     */
    public void showMatch(Context context, boolean alwaysCleanCache, Map<String, Object> postData, String action, Map<String, String> headers, String pvappKey, String referer, Map<String, String> statistics, ArrayList<Integer> mpro, ShareConfig shareConfig,boolean checkAppInfo) {
        tacticMode = false;
        CommonUtils.recordSpot(activity, "match");
        showWindow();
        if (browserView != null) {
            browserView.openMatch(context, alwaysCleanCache, postData, action, headers, pvappKey, referer, statistics, mpro, shareConfig,checkAppInfo);
        }
    }

    /**
     * Same order as showSpread, opening through openClub.
     */
    public void showClub(Context context, boolean alwaysCleanCache, Map<String, Object> postData, String action, Map<String, String> headers, String pvappKey, String referer, Map<String, String> statistics, ArrayList<Integer> mpro, ShareConfig shareConfig,boolean checkAppInfo) {
        tacticMode = false;
        CommonUtils.recordSpot(activity, "club");
        showWindow();
        if (browserView != null) {
            browserView.openClub(context, alwaysCleanCache, postData, action, headers, pvappKey, referer, statistics, mpro, shareConfig,checkAppInfo);
        }
    }

    /**
     * Forum variant: it passes a bbsId and a tid, and no action, to openWithData.
     */
    public void showBbs(Context context, String bbsId, boolean alwaysCleanCache, Map<String, Object> postData, String pvappKey, Map<String, String> headers, String referer, String tid, Map<String, String> statistics, ArrayList<Integer> mpro, ShareConfig shareConfig, boolean checkAppInfo) {
        tacticMode = false;
        CommonUtils.recordSpot(activity, "bbs");
        showWindow();
        if (browserView != null) {
            browserView.openWithData(context, bbsId, alwaysCleanCache, postData, pvappKey, headers, referer, tid, statistics, mpro, shareConfig,checkAppInfo);
        }
    }

    /**
     * Same order as showSpread, opening through openCreateZone.
     */
    public void showCreateZone(Context context, boolean alwaysCleanCache, Map<String, Object> postData, String action, Map<String, String> headers, String pvappKey, String referer, Map<String, String> statistics, ArrayList<Integer> mpro, ShareConfig shareConfig,boolean checkAppInfo) {
        tacticMode = false;
        CommonUtils.recordSpot(activity, "createzone");
        showWindow();
        if (browserView != null) {
            browserView.openCreateZone(context, alwaysCleanCache, postData, action, headers, pvappKey, referer, statistics, mpro, shareConfig,checkAppInfo);
        }
    }

    /**
     * Same order as showSpread, opening through openBbsAward.
     */
    public void showBbsAward(Context context, boolean alwaysCleanCache, Map<String, Object> postData, String action, Map<String, String> headers, String pvappKey, String referer, Map<String, String> statistics, ArrayList<Integer> mpro, ShareConfig shareConfig,boolean checkAppInfo) {
        tacticMode = false;
        CommonUtils.recordSpot(activity, "bbsaward");
        showWindow();
        if (browserView != null) {
            browserView.openBbsAward(context, alwaysCleanCache, postData, action, headers, pvappKey, referer, statistics, mpro, shareConfig,checkAppInfo);
        }
    }

    /**
     * Generic entry: the type string both picks the mode, where only "tactic" turns it on, and
     * names the recorded spot, so a page type opens through openAction without a dedicated method.
     */
    public void showByType(Context context, String type, String bbsId, String referer, boolean showGameDomain, boolean alwaysCleanCache, boolean analyseRedirect,
                           Map<String, Object> postData, String action, Map<String, String> headers, String pvappKey, String tid, Map<String, String> statistics, ArrayList<Integer> mpro, ShareConfig shareConfig, boolean checkAppInfo) {
        if ("tactic".equals(type)) {
            tacticMode = true;
        } else {
            tacticMode = false;
        }
        CommonUtils.recordSpot(activity, type);
        showWindow();
        if (browserView != null) {
            browserView.openAction(context, type, bbsId, referer, showGameDomain, alwaysCleanCache, analyseRedirect, postData, action, headers, pvappKey, tid, statistics, mpro, shareConfig, checkAppInfo);
        }
    }

    /**
     * Builds both windows on the first call; later calls re-show them with the open animation. If
     * either is still attached, both are first detached (or only hidden before KitKat) and the
     * browser is collapsed to scale 0 over a clear backdrop, so restoreWindows replays the
     * scale-up from nothing.
     */
    public void showWindow() {
        showing = true;
        if (naviView != null&&overlay!=null) {
            if (tacticMode) {
                smallButton.setVisibility(View.VISIBLE);
            } else {
                smallButton.setVisibility(View.INVISIBLE);
            }
            // Both are detached after a shrink, since the shrink button removes the nav window and
            // animateClose removes the overlay, so re-attaching is enough.
            if (naviView.getParent() == null && overlay.getParent() == null) {
                restoreWindows();
            } else {
                try {
                    // Before KitKat the windows stay attached and are only hidden; restoreWindows
                    // then skips re-adding them and makes the overlay visible again.
                    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
                        naviView.setVisibility(View.GONE);
                        overlay.setVisibility(View.GONE);
                    }else {
                        windowManager.removeView(naviView);
                        windowManager.removeView(overlay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                overlay.setBackgroundColor(Color.TRANSPARENT);
                browserView.setScaleX(0);
                browserView.setScaleY(0);
                browserView.invalidate();
                restoreWindows();
            }
        } else {
            // Status 0 here pairs with the 1 that close sends.
            org.cyritra.bloc.utils.BlocUtils.notifyEntranceStatus(0);
            windowManager = activity.getWindowManager();
            // Ratio of the long side to the short side in either orientation: 2340x1080 gives
            // about 2.17, above 1.78, so side margins grow to 90 dp; 1920x1080 gives 1.777... and
            // keeps 40 dp.
            float aspectRatio = (float) Math.max(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity)) / Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
            int margin = 40;
            if (aspectRatio > 1.78) {
                margin = 90;
            }

            naviView = new WindowNaviView(activity);
            LinearLayout naviBar = naviView.findViewById(ResUtils.id(activity, R.id.navi_root));
            LinearLayout.LayoutParams naviLayoutParams = (LinearLayout.LayoutParams) naviBar.getLayoutParams();
            naviLayoutParams.setMargins(DisplayUtils.dip2px(activity, margin), 0, DisplayUtils.dip2px(activity, margin), 0);
            naviBar.setLayoutParams(naviLayoutParams);
            // Measuring with unspecified specs yields the bar's natural height, which the overlay
            // size and position need below.
            naviView.measure(0, 0);
            naviHeight = naviView.getMeasuredHeight();
            // Full width, natural height, pinned to the top; not focusable and not touch modal, so
            // keys stay with the activity and touches outside the bar pass on.
            naviParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, //内容宽地值
                    WindowManager.LayoutParams.WRAP_CONTENT, //高
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,  //不占输入焦点
                    PixelFormat.TRANSPARENT);//透明色
            naviParams.gravity = Gravity.TOP;
            setFullscreenFlags(naviView);
            windowManager.addView(naviView, naviParams);

            // The overlay fills the rest of the screen: its height is screen height less the bar
            // and its y offset is the bar height, so with top gravity it starts right under the
            // bar, e.g. a 1080 high screen and a 120 bar give 960 at y 120.
            int overlayHeight = ScreenUtils.getScreenHeight(activity) - naviHeight;
            overlay = new FrameLayout(activity);
            // The same dim color is put back at the end of each open animation, after shrinking or
            // re-showing cleared it.
            overlay.setBackgroundColor(Color.parseColor("#55000000"));
            overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, //内容宽地值
                    overlayHeight, 0, naviHeight,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, //不占输入焦点
                    PixelFormat.TRANSPARENT);//透明色
            overlayParams.gravity = Gravity.TOP;
            addOverlay();

            browserView = new BrowserView(activity);
            // The handler keeps the back and forward buttons and the game mute in step with the
            // page.
            browserView.setBrowserCallback(new BrowserEventHandler());
            browserParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            browserParams.setMargins(DisplayUtils.dip2px(activity, margin), DisplayUtils.dip2px(activity, 5),
                    DisplayUtils.dip2px(activity, margin), DisplayUtils.dip2px(activity, 30));
            overlay.addView(browserView, browserParams);

            // The slider drives opacity and touch pass-through in onProgressChanged.
            alphaSeekBar = naviView.findViewById(ResUtils.id(activity, R.id.seekbar));
            alphaSeekBar.setOnSeekBarChangeListener(this);

            smallButton = naviView.findViewById(ResUtils.id(activity, R.id.small));
            smallButton.setOnClickListener(this);
            if (tacticMode) {
                smallButton.setVisibility(View.VISIBLE);
            } else {
                smallButton.setVisibility(View.INVISIBLE);
            }
            // Each nav button gets the same widened touch area on all four sides.
            CommonUtils.expandTouchArea(smallButton, 20, 20, 20, 20);

            closeButton = naviView.findViewById(ResUtils.id(activity, R.id.close));
            closeButton.setOnClickListener(this);
            CommonUtils.expandTouchArea(closeButton, 20, 20, 20, 20);

            backButton = naviView.findViewById(ResUtils.id(activity, R.id.back));
            backButton.setOnClickListener(this);
            CommonUtils.expandTouchArea(backButton, 20, 20, 20, 20);

            forwardButton = naviView.findViewById(ResUtils.id(activity, R.id.forward));
            forwardButton.setOnClickListener(this);
            CommonUtils.expandTouchArea(forwardButton, 20, 20, 20, 20);

        }
    }

    /**
     * Attaches the overlay, so overlayParams must already be built.
     */
    private void addOverlay() {
        // Flags are rebuilt here because onProgressChanged may have left them in their
        // not-touchable form.
        overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        setFullscreenFlags(overlay);
        // Re-applies the fullscreen flags whenever the system UI visibility changes, e.g. after
        // the user swipes the bars in, so the overlay stays fullscreen.
        overlay.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setFullscreenFlags(overlay);
            }
        });
        windowManager.addView(overlay, overlayParams);

        // focusable again once the window is attached
        overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        windowManager.updateViewLayout(overlay, overlayParams);
    }

    /**
     * API 12 to 18 take the first branch; 19 and up ask for fullscreen, hidden navigation and
     * sticky immersive mode, where swiped-in bars hide again by themselves; 11 and below are left
     * as they are.
     */
    protected void setFullscreenFlags(View decorView) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            decorView.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Hides the "window" float, re-adds whichever window is detached, then scales the browser up.
     * The nav bar is added hidden and shown only when the animation ends, as is the dim backdrop,
     * so neither appears while the browser is still growing.
     */
    private void restoreWindows() {
        BlocManager.hideFloatView(activity, "window");
        try {
            if (naviView.getParent() == null) {
                naviView.setVisibility(View.GONE);
                windowManager.addView(naviView, naviParams);
            }
            if (overlay.getParent() == null) {
                addOverlay();
            }
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
                overlay.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        animateOpen(browserView, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resetting the slider to 100 restores full opacity and touch capture through
                // onProgressChanged whenever the value was lower.
                alphaSeekBar.setProgress(100);
                browserView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                naviView.setVisibility(View.VISIBLE);
                overlay.setBackgroundColor(Color.parseColor("#55000000"));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Builds the windows first when showWindow has not, or re-attaches them, before showing the
     * post view.
     */
    public void loadAndShow(int type, String... params) {
        // On first use showWindow only builds and attaches both windows, so the re-attach below
        // finds nothing to add and goes straight to the animation.
        if (naviView == null || overlay == null) {
            showWindow();
        }
        showing = true;
        BlocManager.hideFloatView(activity, "window");
        try {
            if (naviView.getParent() == null) {
                naviView.setVisibility(View.GONE);
                windowManager.addView(naviView, naviParams);
            }
            if (overlay.getParent() == null) {
                addOverlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        animateOpen(browserView, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                alphaSeekBar.setProgress(100);
                // The post view is chosen as the animation starts, so the browser grows already
                // showing it.
                browserView.showPostView(type, params);
                browserView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                naviView.setVisibility(View.VISIBLE);
                overlay.setBackgroundColor(Color.parseColor("#55000000"));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Zero when no browser exists.
     */
    public int getImageCount() {
        if (browserView != null) {
            return browserView.getImageCount();
        }
        return 0;
    }

    /**
     * Static so the host activity can forward results without holding the controller; nothing
     * happens once the browser is released.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (browserView != null) {
            browserView.handleActivityResult(requestCode, resultCode, result);
        }
    }

    /**
     * Forwards file chooser results in the same way.
     */
    public static void onActivityResultData(Intent data, int requestCode, int resultCode, Intent result) {
        if (browserView != null) {
            browserView.handleFileChooserResult(data, requestCode, resultCode, result);
        }
    }

    /**
     * Browser callbacks that keep the nav buttons and the game sound in step with the page.
     */
    public class BrowserEventHandler implements BrowserView.BrowserCallback {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Both buttons stay disabled while a page loads, until onPageChanged reads the history
            // again.
            backButton.setEnabled(false);
            forwardButton.setEnabled(false);
        }

        @Override
        public void onPageChanged(WebView view, String url, boolean postFinish) {
            backButton.setEnabled(browserView.canGoBack());
            forwardButton.setEnabled(browserView.canGoForward());
        }

        @Override
        public void onRequestClose() {
            close();
        }

        /**
         * State 1 mutes the game and any other value unmutes it; the value is kept in voiceState
         * so later animations and navigation can act on it.
         */
        @Override
        public void onProgressChanged(int state) {
            voiceState = state;
            if(state==1){
                muteGameVoice();
            }else {
                unmuteGameVoice();
            }
        }
    }

    /**
     * Destroys the browser and detaches both windows, nulling the references so the next
     * showWindow builds everything anew. Removal errors are ignored because a window may already
     * be detached, as after a shrink.
     */
    public void releaseBrowser() {
        if (browserView != null) {
            browserView.destroy();
            browserView = null;
        }
        if (windowManager != null) {
            if (naviView != null) {
                naviView.removeAllViews();
                try {
                    windowManager.removeView(naviView);
                } catch (Exception ex) {
                    // ignore
                }
                naviView = null;
            }
            if (overlay != null) {
                overlay.removeAllViews();
                try {
                    windowManager.removeView(overlay);
                } catch (Exception ex) {
                    // ignore
                }
                overlay = null;
            }
        }
    }

    /**
     * Releases the browser and drops the singleton, so the next getInstance binds to the activity
     * it is given.
     */
    public static void destroy() {
        if (instance != null) {
            instance.releaseBrowser();
        }
        instance = null;
    }

    /**
     * Shrinks the browser into the "window" float over 250 ms. The game mute is lifted while
     * voiceState is kept, so a later animateOpen mutes again.
     */
    private void animateClose(final View view) {
        if(voiceState==1){
            unmuteGameVoice();
        }
        if (view == null)
            return;
        FloatService.Position pos = FloatService.getOrCreate(activity).getPosition("window");
        BaseFloat floatView = FloatService.getOrCreate(activity).getFloat("window");
        boolean onRight = false;
        if (floatView != null && floatView instanceof WindowFloatView) {
            onRight = ((WindowFloatView) floatView).isOnRight();
        }

        // The pivot sits on the float's side: x is 0 for the left edge or the long screen side for
        // the right; y is the float's offsetY less the bar height, since the overlay starts under
        // the bar. E.g. offsetY 500 and a 120 bar give pivot y 380; with no stored position, half
        // the short side is used, 1080/2 - 120 = 420.
        int pivotX = 0;
        if (onRight) {
            pivotX = Math.max(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
        }
        int pivotY = Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity))/2 - naviHeight;
        if (pos != null) {
            pivotY = pos.offsetY - naviHeight;
        }

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(250);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Only the overlay is removed here, as the shrink button has already removed the nav
            // window. Both views are kept, so showWindow later finds them detached and re-attaches
            // them.
            @Override
            public void onAnimationEnd(Animator animation) {
                browserView.setVisibility(View.GONE);
                try {
                    windowManager.removeView(overlay);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                BlocManager.showFloatView(activity, "window");
                showing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Scales the view from 0 to 1 about the float's position, with the same pivot rules as
     * animateClose, after re-applying the page's mute, and hands the listener to the animator.
     */
    private void animateOpen(final View view, Animator.AnimatorListener listener) {
        if (voiceState == 1) {
            muteGameVoice();
        }
        if (view == null)
            return;

        FloatService.Position pos = FloatService.getOrCreate(activity).getPosition("window");
        BaseFloat floatView = FloatService.getOrCreate(activity).getFloat("window");
        boolean onRight = false;
        if (floatView != null && floatView instanceof WindowFloatView) {
            onRight = ((WindowFloatView) floatView).isOnRight();
        }

        int pivotX = 0;
        if (onRight) {
            pivotX = Math.max(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
        }
        int pivotY = Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity))/2 - naviHeight;
        if (pos != null) {
            pivotY = pos.offsetY - naviHeight;
        }

        // On KitKat exactly the animation is skipped: the browser is set straight to full size and
        // the listener's start and end run at once with a null animator, so listeners passed here
        // must not rely on that argument.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT) {
            if (listener != null) {
                listener.onAnimationStart(null);
            }
            browserView.setScaleX(1);
            browserView.setScaleY(1);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }else{
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(250);
            animatorSet.addListener(listener);
            animatorSet.start();
        }
    }

    /**
     * Handles the four nav bar buttons, matching ids through ResUtils.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ResUtils.id(activity, R.id.close)) {
            // When handleBackPress returns true the window closes at once; otherwise closing is
            // left to the passed dialog listener, which closes when clicked.
            if (browserView.handleBackPress(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    close();
                }
            })) {
                close();
            }
        } else if (vid == ResUtils.id(activity, R.id.small)) {
            // Shrink: the nav window is removed and the backdrop cleared before the browser scales
            // into the float, so only the browser is visible while it shrinks.
            org.cyritra.bloc.utils.BlocUtils.uploadSocialFloat("float_shrink", "1");
            try {
                windowManager.removeView(naviView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            overlay.setBackgroundColor(Color.TRANSPARENT);
            animateClose(browserView);
        } else if (vid == ResUtils.id(activity, R.id.back)) {
            if (browserView.canGoBack()) {
                // The mute state belongs to the current page, so it is cleared, and the game's
                // sound restored, when navigating away.
                if (voiceState == 1) {
                    unmuteGameVoice();
                }
                voiceState = 0;
                browserView.goBack();
            }
        } else if (vid == ResUtils.id(activity, R.id.forward)) {
            // Same mute reset as for back.
            if (browserView.canGoForward()) {
                if (voiceState == 1) {
                    unmuteGameVoice();
                }
                voiceState = 0;
                browserView.goForward();
            }
        }
    }

    /**
     * The slider value, treated as 0 to 100, sets the opacity of the bar, overlay, backdrop and
     * browser. Below 5 everything is held at 5 percent with backdrop alpha 12, so the window never
     * fully vanishes; 50 gives 0.5 and a backdrop alpha of (int)127.5 = 127.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        naviView.setNaviAlpha(progress);
        if (progress < 5) {
            overlay.setAlpha(0.05f);
            overlay.getBackground().setAlpha(12);
            browserView.setAlpha(0.05f);
        } else {
            overlay.setAlpha(progress / 100.0f);
            overlay.getBackground().setAlpha((int)(progress / 100.0f * 255));
            browserView.setAlpha(progress / 100.0f);
        }
        // At 80 or below the overlay is not touchable, so touches reach the activity beneath; from
        // 81 it takes touches again while passing on those outside it. Neither flag set holds
        // FLAG_NOT_FOCUSABLE.
        if (progress <= 80) {
            overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            windowManager.updateViewLayout(overlay, overlayParams);
        } else {
            overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            windowManager.updateViewLayout(overlay, overlayParams);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Passes true to notifyCloseGameVoice; unmuteGameVoice passes false.
     */
    private void muteGameVoice() {
        BlocManager.notifyCloseGameVoice(true);
    }

    private void unmuteGameVoice() {
        BlocManager.notifyCloseGameVoice(false);
    }

    /**
     * Full shutdown, unlike the shrink button: clears voiceState and lifts the mute, reports
     * entrance status 1, destroys the browser and windows and hides the float, so the next show
     * builds everything again.
     */
    public void close() {
        voiceState = 0;
        unmuteGameVoice();
        org.cyritra.bloc.utils.BlocUtils.notifyEntranceStatus(1);
        releaseBrowser();
        BlocManager.hideFloatView(activity, "window");
        showing = false;
    }

    /**
     * Static like the flag it reads, so callers need no instance.
     */
    public static boolean isShowing() {
        return showing;
    }
}
