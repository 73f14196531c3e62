/*
 * Shows a small floating button docked to a screen edge and, when it is tapped, a full-screen
 * overlay menu with icons for an entry page, posting, taking a screenshot and closing. A one-shot
 * timer is started when the button is attached and after each drag. When it fires, it fades an
 * idle button to 0.2 alpha and then slides it 40 px past its edge. A tap or drag restores the
 * button. A drag snaps the button to the nearer side, clamps its height into a band, animates the
 * window there and records the spot in AppConfig. The overlay is rebuilt on each open in
 * onFloatClick and torn down by removeFloatView, with canClick blocking taps while animations run.
 */
package org.cyritra.bloc.service.floatview;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.R;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.interfaces.IRedPotCallBack;
import org.cyritra.bloc.ui.widget.AnimationView;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.usercenter.common.BrowserWindowController;
import org.cyritra.bloc.usercenter.common.ScreenCapture;
import org.cyritra.bloc.usercenter.common.ScreenUtils;
import org.cyritra.bloc.usercenter.common.ScreenshotUtils;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.DisplayUtils;
import org.cyritra.bloc.utils.ResUtils;

public class WindowFloatViewOld extends BaseFloat {

    /**
     * Icons handed to animationView.setupItems, in the order added. postIcon and screenshotIcon
     * join only when their entrance is enabled. removeFloatView clears the list so the next open
     * starts empty.
     */
    private List<View> views = new ArrayList<>();


    /**
     * Full-screen overlay inflated anew on every open. onFloatClick adds it to windowManager and
     * removeFloatView removes it.
     */
    private View floatView;

    /**
     * Found inside floatView, so it stays null until the menu has been opened once.
     */
    AnimationView animationView;
    /**
     * Set by onDragEnd. It picks the side the faded button slides toward, the sign of the rotation
     * in rotateView and the side passed to animationView.toggle.
     */
    boolean isRightSide = false;

    // 展开后的各个icon
    private ImageView iconDown;
    private ImageView mainIcon;
    private ImageView postIcon;
    private ImageView screenshotIcon;
    private ImageView deleteIcon;

    /**
     * Badge on the small button. Its visibility is driven by the callback registered in onAttach.
     */
    private View redPoint;
    /**
     * True when onAttach finds the system feature it checks. onDragEnd then uses a stricter rule
     * for the vertical position.
     */
    private boolean hasHeteromorphism = false;


// 浮标缩进动画相关的变量
    /** 存储浮标的变量是否获取过焦点，如果当前变量为true，代表获取过焦点，如果为false，则未获取焦点 */
    private Boolean isFocused = true;
    /** 存储浮标的变量是否经过透明化，如果当前变量为true，代表经过透明化，如果为false，则未经过透明化 */
    private Boolean isAlpha = false;
    /** 存储浮标的展开是否开启变量，如果当前变量为true，代表展开开启，如果为false，则未展开 */
    private Boolean isOpen = false;
    /** 定义隐藏定时器 */
    private Timer hideTimer;
    /** 声明隐藏定时器的TimerTask任务对象变量 */
    private HideTimerTask hideTimerTask;
    /** 获取浮标所在的FrameLayout布局 */
    private FrameLayout iconLayout;
    /**
     * Mirrors the badge's visibility, so each newly built menu gets the same state through
     * setRedPointStatus.
     */
    private Boolean hasRedPoint=false;

    /**
     * Runs once, 3000 ms after startHideTimer, on the Timer's own thread. The fade is posted to
     * fadeHandler so the view changes run on that handler's thread. A not-focused button fades. A
     * focused one that isn't faded or open has isFocused cleared and fades too.
     */
    private class HideTimerTask extends TimerTask {
        @Override
        public void run() {
            // A hidden layout is never faded, but the teardown below still runs.
            if (iconLayout.getVisibility() == View.VISIBLE) {
                // 按钮可见的状态下，才可以进行隐藏
                if (isFocused == false) {
                    // 按钮近期未被点击
                    SdkLogger.info("WindowFloatView", "按钮近期未被点击，isfoucse==" + isFocused + "即将检测按钮是否被透明化");
                    if (isAlpha == false) {
                        // 按钮还未被透明化
                        SdkLogger.info("WindowFloatView", "按钮还未被透明化，isAlpha==" + isAlpha + "即将透明化按钮");
                        // Message 1 makes fadeHandler lower the alpha and then schedule the edge
                        // slide.
                        Message message = new Message();
                        message.what = 1;
                        fadeHandler.sendMessage(message);
                    } else {
                        //按钮已经透明化
                        SdkLogger.info("WindowFloatView", "按钮已经透明化，isAlpha==" + isAlpha + "无需进行操作");
                    }
                } else {
                    SdkLogger.info("WindowFloatView", "按钮近期被点击，isfoucse==" + isFocused + "即将检测按钮是否被透明化");
                    // 按钮近期被点击
                    if (isAlpha == false) {
                        // 按钮还未被透明化
                        SdkLogger.info("WindowFloatView", "按钮还未被透明化，isAlpha==" + isAlpha + "即将检测按钮是否展开");
                        // While the menu is open the button is left alone and isFocused stays
                        // true.
                        if (isOpen == false) {
                            // 按钮关闭
                            SdkLogger.info("WindowFloatView", "按钮关闭，isopen==" + isOpen + "即将设置isfoucse的值");
                            // Clearing the flag means later checks treat the button as idle.
                            isFocused = false;
                            SdkLogger.info("WindowFloatView", "设置isfoucse的值，isfoucse==" + isOpen);
                            Message message = new Message();
                            message.what = 1;
                            fadeHandler.sendMessage(message);
                        }
                    }
                }
            }
            // The task is one-shot. It tears down its Timer so the next startHideTimer builds a
            // fresh one, unless a newer one has been started meanwhile.
            synchronized (WindowFloatViewOld.this) {
                if (hideTimerTask == this)
                    cancelHideTimer();
            }
        }
    }

    /**
     * Runs the fade in two steps. Message 1 sets isAlpha, drops alpha to 0.2 and posts message 0
     * after 100 ms. Message 0 gives iconLayout a negative margin on its docked side. Any other
     * value is ignored. A Handler built without a Looper argument binds to the looper of the
     * thread that constructs this object.
     */
    private Handler fadeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    //隐藏动画
                    FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();

                    if (isRightSide == true) {
                        // 在屏幕右侧,往右隐藏
                        SdkLogger.info("tom", "浮标在屏幕右侧，往右隐藏");
                        // A right margin of -40 pushes the layout 40 px beyond the right edge, so
                        // only part of the button stays visible.
                        llp.setMargins(0, 0, -40, 0);
                    } else {
                        // 在屏幕左侧,往左隐藏
                        SdkLogger.info("tom", "浮标在屏幕左侧，往左隐藏");
                        llp.setMargins(-40, 0, 0, 0);
                    }
                    iconLayout.setLayoutParams(llp);
                    break;
                case 1:
                    isAlpha = true;
                    iconLayout.setAlpha(0.2f);
                    Message message = new Message();
                    message.what = 0;
                    fadeHandler.sendMessageDelayed(message, 100);
                    break;
                default:
                    break;
            }
        }
    };

    /** 开启浮标隐藏的定时器 */
    private synchronized void startHideTimer() {
        // Only one task can be pending. While one is scheduled, further calls do nothing, so the
        // 3000 ms countdown is not restarted.
        if (hideTimerTask != null) {
            return;
        }
        if (hideTimer == null) {
            hideTimer = new Timer();
        }
        if (hideTimerTask == null) {
            hideTimerTask = new HideTimerTask();
        }
        if (hideTimer != null && hideTimerTask != null) {
            // Scheduled once with no period. The task cancels the timer itself when it finishes.
            hideTimer.schedule(hideTimerTask, 3000);
        }
        SdkLogger.info("WindowFloatView", "定时器已经打开");
    }

    /** 取消浮标隐藏的定时器 */
    private synchronized void cancelHideTimer() {
        // A cancelled Timer cannot schedule again, so the field is nulled and startHideTimer
        // creates a new one.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTimerTask != null) {
            hideTimerTask.cancel();
            hideTimerTask = null;
            SdkLogger.info("WindowFloatView", "timerTask==" + hideTimerTask);
        }
        SdkLogger.info("WindowFloatView", "定时器已经关闭");
    }


    public WindowFloatViewOld(Activity activity) {
        super(activity);
    }

    @Override
    public void addToWindow() {
        // Relies on iconLayout, which onAttach assigns. It undoes any fade left from before the
        // button was removed, so the button reappears whole, and then restarts the countdown.
        super.addToWindow();
        // 为了防止当开启隐藏后，再次打开，浮标仍然是隐藏的
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
        llp.setMargins(0, 0, 0, 0);
        iconLayout.setLayoutParams(llp);
        // 设置透明度(1.0为完全不透明,0.0为完全透明)
        iconLayout.setAlpha(1.0f);
        // 保证当前浮标再次打开时，不会产生隐藏透明化的动画
        isFocused = true;
        isAlpha = false;
        startHideTimer();
    }

    @Override
    public void removeFromWindow() {
        super.removeFromWindow();
        // Stops a pending fade from touching the button after it has left the window.
        cancelHideTimer();
    }

    /**重写绘制浮标的方法*/
    @Override
    public void show(int gravity, int x, int y) {
        // x and y are kept as lastX and lastY. onFloatClick passes them to
        // animationView.setOffset when the menu opens.
        super.show(gravity, x, y);

        this.lastX = x;
        this.lastY = y;
    }
    // 悬浮球的位置位移的中心位置
    private int lastX;
    /**
     * Also overwritten by onDragEnd with the snapped layout position.
     */
    private int lastY;

    @Override
    protected void onAttach() {
        super.onAttach();
        PackageManager pmm = activity.getPackageManager();
        // The feature flag is read once per attach. It affects only how onDragEnd clamps the
        // vertical position.
        hasHeteromorphism = pmm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");

        // WindowFloatView 小悬浮球显示的布局
        iconLayout = (FrameLayout) findViewByResId(R.id.bloc_window_float_icon_layout);
        // WindowFloatView 悬浮球中心点的图片
        iconView = rootView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_icon));
        redPoint = rootView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_redpoint));
        // Registers one callback with CommonUtils, and destroy clears it by passing null. Only the
        // single matching key is handled, and BlocManager.isShowRedPot decides whether the badge
        // is shown. INVISIBLE keeps the badge's layout space.
        CommonUtils.setRedPotCallBack(new IRedPotCallBack() {
            @Override
            public void onReceiveMessage(String msg) {
                if (msg != null && msg.equals("gonglvspot")) {
                    if (BlocManager.isShowRedPot(activity, "gonglvspot") == true) {
                        if (redPoint != null) {
                            redPoint.setVisibility(View.VISIBLE);
                                hasRedPoint=true;
                        }
                    } else {
                        if (redPoint != null) {
                            redPoint.setVisibility(View.INVISIBLE);
                                hasRedPoint=false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Mutable pair of floats used as the value animated by animateTo.
     */
    private class Point2 {
        public float x;
        public float y;

        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Interpolates linearly on each axis. For example, fraction 0.25 from (100, 400) to (0, 300)
     * gives (75, 375).
     */
    public class PointEvaluator implements TypeEvaluator<Point2> {
        public Point2 evaluate(float fraction, Point2 startValue, Point2 endValue) {
            float x = startValue.x + fraction * (endValue.x - startValue.x);
            float y = startValue.y + fraction * (endValue.y - startValue.y);
            return new Point2(x, y);
        }
    }

    @Override
    View createView() {
       // Inflated with no parent.
       return View.inflate(activity, ResUtils.id(activity, R.layout.bloc_sdk_window_float_view_little_old), null);
    }


    /**
     * Builds the menu icons in this order: iconDown, mainIcon, optional postIcon, optional
     * screenshotIcon. deleteIcon is passed to setupItems separately and never joins views. Each
     * action icon first removes the overlay and then acts. The method must run after animationView
     * is found.
     */
    private void initIcons() {


        iconDown = new ImageView(activity);
        iconDown.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_icondown));
        views.add(iconDown);

        mainIcon = new ImageView(activity);
        mainIcon.setId(2222222);
        mainIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_main));
        mainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay goes away before the entrance is shown.
                removeFloatView();
                BlocManager.showEntranceTactic(activity);

            }
        });
        views.add(mainIcon);


        postIcon = new ImageView(activity);
        postIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_post));
        postIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFloatView();
                BrowserWindowController bc = BrowserWindowController.getInstance(activity);
                // Opens the browser in mode 0.
                bc.loadAndShow(0);
            }
        });

        if (BlocManager.isShowEntrance(activity, "publish")) {
            views.add(postIcon);
        }

        screenshotIcon = new ImageView(activity);
        screenshotIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_screenshot));
        screenshotIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFloatView();
                 BrowserWindowController bc = BrowserWindowController.getInstance(activity);
                // 判断图片数量是否已达上限
                if (bc.getImageCount() >= 6) {
                    BlocManager.showFloatView(activity, "window");
                    Toast.makeText(activity, activity.getResources().getString(ResUtils.id(activity, R.string.bloc_pic_num_limit)), Toast.LENGTH_SHORT).show();
                    return;
                }
                takeScreenshot();
            }
        });
        if (BlocManager.isShowEntrance(activity, "cutview")) {
            views.add(screenshotIcon);
        }


        deleteIcon = new ImageView(activity);
        deleteIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_del));
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                removeFloatView();
                BrowserWindowController bc = BrowserWindowController.getInstance(activity);
                // Deleting releases the browser and hides the small button too, so nothing of this
                // window stays on screen.
                bc.releaseBrowser();
                BlocManager.hideFloatView(activity, "window");
            }
        });


        // The delete icon goes in its own argument rather than in the list.
        animationView.setupItems(views, deleteIcon, animationView);

    }

     /**
      * Center image of the small button, found in onAttach. rotateView spins it when the overlay
      * closes.
      */
     ImageView iconView;

    /**
     * Cancels the countdown first so no fade lands while the menu opens. Taps are dropped when
     * throttled or while canClick is false. If the button is faded, a tap only restores it and
     * restarts the countdown. Otherwise the method hides the small button, inflates the overlay,
     * wires the two close paths, adds the window and plays the opening toggle.
     */
    @Override
    protected void onFloatClick(View view) {
        SdkLogger.info("TonDeBug", "onFloatClick");
        cancelHideTimer();
        if (org.cyritra.bloc.usercenter.common.CommonUtils.isThrottled(2)) {
            return; // 如果回调过于频繁，则不处理
        }
        if (canClick == false) {
            return;
        }
        if (isAlpha == true) {
            FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
            llp.setMargins(0, 0, 0, 0);
            iconLayout.setLayoutParams(llp);
            // 设置透明度(1.0为完全不透明,0.0为完全透明)
            iconLayout.setAlpha(1.0f);
            isFocused = true;
            isAlpha = false;
            startHideTimer();
            return;
        }

        BlocManager.hideFloatView(activity, "window");
        floatView = View.inflate(activity, ResUtils.id(activity, R.layout.bloc_sdk_window_float_view), null);
        // Tapping the overlay backdrop closes the menu. It shows the small button again, runs the
        // toggle, which removes the overlay in onToggle, and rotates iconView back to 0. canClick
        // returns only when the 300 ms rotation ends.
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClick == false) {
                    return;
                }
                canClick = false;
                BlocManager.showFloatView(activity, "window");
                animationView.toggle(new AnimationView.ToggleListener() {
                    @Override
                    public void onToggle() {
                        removeFloatView();
                    }
                }, isRightSide);

                rotateView(iconView, isRightSide, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        canClick = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // The order matters. initIcons needs animationView, and setOffset places the items around
        // the last docked position.
        animationView = floatView.findViewById(ResUtils.id(activity, R.id.animation_view));
        animationView.setActivity(activity);
        initIcons();
        animationView.setOffset(lastX, lastY);
        animationView.setRedPointStatus(hasRedPoint);
        iconDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClick == false) {
                    return;
                }
                canClick = false;
                BlocManager.showFloatView(activity, "window");
                animationView.toggle(new AnimationView.ToggleListener() {
                    @Override
                    public void onToggle() {
                        removeFloatView();
                    }
                }, isRightSide);

                rotateView(iconView, isRightSide, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        canClick = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        // Full-screen application window that never takes focus, so key events stay with the
        // activity. The flags below replace the flags given here.
        WindowManager.LayoutParams flayParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both branches keep the window non-focusable and non-touch-modal. From KITKAT on,
            // translucent navigation is added as well.
            flayParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            flayParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        }
        // Blocks taps until the opening toggle reports through onToggle.
        canClick = false;
        windowManager.addView(floatView, flayParams);

        animationView.toggle(new AnimationView.ToggleListener() {
            @Override
            public void onToggle() {
                canClick = true;
            }
        }, isRightSide);
    }

    /**
     * Shared by the open and close paths, so only one animation sequence runs at a time.
     */
    boolean canClick = true;


    /**
     * Rotates the view from +45 degrees on the left side, or -45 on the right, back to 0 around
     * its center in 300 ms. fillAfter holds the final angle of 0.
     */
    private void rotateView(View target, boolean isRightSide, Animation.AnimationListener animationListener) {
        float x = 45;
        float y = 0;
        float px = 0.5f;
        float py = 0.5f;
        if (isRightSide) {
            x = -45;
        }
        RotateAnimation rotate = new RotateAnimation(x, y, Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF,
                py);
        rotate.setAnimationListener(animationListener);

        rotate.setDuration(300);
        rotate.setFillAfter(true);
        rotate.setFillBefore(false);
        target.startAnimation(rotate);
    }

    /**
     * Must run only while floatView is attached to windowManager. It also empties the icon list so
     * initIcons can refill it.
     */
    final void removeFloatView() {
        windowManager.removeView(floatView);
        animationView.removeAllViews();
        views.clear();
    }

    @Override
    protected void onDragMove(View rootView, int x, int y) {
        cancelHideTimer();
        if (isAlpha == true) {
            // 开启透明化的情况下，拖动
            FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
            // 显示
            llp.setMargins(0, 0, 0, 0);
            iconLayout.setLayoutParams(llp);
            // 设置透明度(1.0为完全不透明,0.0为完全透明)
            iconLayout.setAlpha(1.0f);
            isFocused = true;
            isAlpha = false;
        }
    }

    @Override
    protected void onDragEnd(View rootView, int x, int y) {
        // With dragging disabled, nothing snaps and the countdown is not restarted here.
        if (dragEnabled == false) {
            return;
        }

        SdkLogger.info("onMove", "tartfunction----onMoveEnd");
        // Uses the larger screen dimension as the width. On a 1080 by 2340 screen that is 2340, so
        // an x below 1170 docks left.
        int screenWidth = Math.max(ScreenUtils.getScreenHeight(activity), ScreenUtils.getScreenWidth(activity));
        if (x < screenWidth / 2) {
// 左侧
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // With LEFT or RIGHT gravity, x 0 sits flush against that edge.
            layoutParams.x = 0;
            isRightSide = false;
        } else {
// 右侧
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.x = 0;
            isRightSide = true;
        }
        // Uses the smaller dimension as the height. For 1080, a fifth is 216: y below 216 becomes
        // 216, and y above 864 becomes 216 * 11 / 3 = 792. In this branch, y in (320, 540) also
        // becomes 216 and y in (540, 702) becomes 792. Any other y leaves layoutParams.y as it
        // was.
        int screenHeight = Math.min(ScreenUtils.getScreenHeight(activity), ScreenUtils.getScreenWidth(activity));
        if (hasHeteromorphism) {
            // 适配异型屏高度，浮标不能放在摄像头上面
            if (y < (screenHeight / 5)) {
                layoutParams.y = screenHeight / 5;
            } else if (y > (screenHeight / 5) * 4) {
                layoutParams.y = (screenHeight / 5) * 11 / 3;
            } else if (y > screenHeight / 2 - 220 && y < screenHeight / 2) {
                // 中间
                layoutParams.y = screenHeight / 5;
            } else if (y > (screenHeight / 2) && y < screenHeight / 2 + 162) {
                layoutParams.y = (screenHeight / 5) * 11 / 3;
            }

        } else {
            if (y < (screenHeight / 5)) {
                layoutParams.y = screenHeight / 5;
            } else if (y > (screenHeight / 5) * 4) {
                layoutParams.y = (screenHeight / 5) * 11 / 3;
            } else {
                // Inside the middle band, the released y is kept as is.
                layoutParams.y = y;
            }
        }

        // Both branches set x to 0, so lastX is always 0 here.
        lastX = layoutParams.x;
        lastY = layoutParams.y;
        if (isRightSide) {
            // With RIGHT gravity, x counts from the right edge, so the start point is mirrored.
            // For width 2340 and a release at x 2000, the window slides from 340 to 0.
            animateTo(new Point2(screenWidth - x, y), new Point2(layoutParams.x, layoutParams.y));
        } else {
            animateTo(new Point2(x, y), new Point2(layoutParams.x, layoutParams.y));
        }
// 用户操作后，再次开启定时器
        startHideTimer();
        // Publishes the snapped position through AppConfig's static fields.
        AppConfig.floatX = lastX;
        AppConfig.floatY = lastY;

    }

    /**
     * Animates rootView's window position frame by frame, using ValueAnimator's default 300 ms
     * duration. If the view is detached mid-run, updateViewLayout throws, and the exception is
     * caught and printed rather than crashing.
     */
    private void animateTo(Point2 old, Point2 nnn) {
        ValueAnimator mAnimator = ValueAnimator.ofObject(new PointEvaluator(), old, nnn);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    Point2 xy = (Point2) animation.getAnimatedValue();
                    layoutParams.x = (int) xy.x;
                    layoutParams.y = (int) xy.y;
                    windowManager.updateViewLayout(rootView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clears the red-point callback that onAttach registered.
        CommonUtils.setRedPotCallBack(null);
    }

    /**
     * When ScreenCapture is supported, the capture is asynchronous to a .jpg, and the directory is
     * created first. Otherwise ScreenshotUtils writes a .png synchronously. Both paths ask the
     * media scanner to index the file. If the file is missing they show the button again. If it
     * exists they show it in a full-screen preview window.
     */
    private void takeScreenshot() {
        if (ScreenCapture.isSupported()) {
            // The millisecond timestamp keeps successive captures from overwriting each other.
            final String path = AppConfig.PathConfig.screenshotDir + "/Screenshot_" + System.currentTimeMillis() + ".jpg";
            final File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            ScreenCapture.getInstance(activity).requestCapture(activity, path, new CallBack() {
                @Override
                public void onCall(Object result) {
                    onScreenshotSaved((Integer) result);
                }

                void onScreenshotSaved(Integer k) {
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri);
                    // Lets gallery apps find the new image.
                    activity.sendBroadcast(intent);

                    // No file means the capture failed, so the hidden small button comes back.
                    if (!file.exists()) {
                        SdkLogger.warningTagged("bloc", "Screenshot fail!");
                        BlocManager.showFloatView(activity, "window");
                        return;
                    }

                    final FrameLayout layout = new FrameLayout(activity);
                    WindowManager.LayoutParams lp =
                            new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.TYPE_APPLICATION,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                    PixelFormat.TRANSPARENT);
                    lp.gravity = Gravity.TOP;
                    // Preview window pinned to the top, full-screen and non-focusable, holding the
                    // captured image.
                    windowManager.addView(layout, lp);

                    final ImageView iconView = new ImageView(activity);
                    layout.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));

                    // Completion is handed to OldFloatImageCallback along with this instance, the
                    // path, the preview window and its image view.
                    Picasso.with(activity).load(file).into(iconView, new OldFloatImageCallback(WindowFloatViewOld.this, path, layout, iconView));
                }



            });
        } else {
            final String path = AppConfig.PathConfig.screenshotDir + "/Screenshot_" + System.currentTimeMillis() + ".png";
            final File file = new File(path);
            // Writes the file before returning, so the existence check below sees the result.
            ScreenshotUtils.saveScreenshot(activity, file);

            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri);
            activity.sendBroadcast(intent);

            if (!file.exists()) {
                SdkLogger.warningTagged("bloc", "Screenshot fail!");
                BlocManager.showFloatView(activity, "window");
                return;
            }

            final FrameLayout layout = new FrameLayout(activity);
            WindowManager.LayoutParams lp =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.TOP;
            windowManager.addView(layout, lp);

            final ImageView iconView = new ImageView(activity);
            layout.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            Picasso.with(activity).load(file).into(iconView, new Callback() {
                @Override
                public void onSuccess() {
                    int screenHeight = Math.min(ScreenUtils.getScreenHeight(activity), ScreenUtils.getScreenWidth(activity));
                    // Moves the image from (0, 0) to (30 dp, screenHeight - 50 dp) while scaling
                    // it from 1 to 0 around its top-left corner. For a height of 1080 at density
                    // 3, that is a move of 90 px right and 930 px down.
                    TranslateAnimation taa = new TranslateAnimation(0, DisplayUtils.dip2px(activity, 30), 0, screenHeight - DisplayUtils.dip2px(activity, 50));
                    //(x轴开始位置,x轴结束位置,y轴开始位置,y轴结束位置)
                    ScaleAnimation saa = new ScaleAnimation(1.0f, 0.0f,
                            1.0f, 0.0f);
                    AnimationSet as = new AnimationSet(true);
                    // At the end of the animation the preview window is removed and the browser
                    // opens in mode 1 with the saved path.
                    as.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            windowManager.removeView(layout);
                            BrowserWindowController bc = BrowserWindowController.getInstance(activity);
                            bc.loadAndShow(1, path);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    as.addAnimation(saa);
                    as.addAnimation(taa);
                    as.setInterpolator(new LinearInterpolator());
                    as.setDuration(250);
                    as.setFillAfter(false);
                    as.setFillBefore(true);
                    as.setRepeatMode(Animation.REVERSE);
                    as.setRepeatCount(Animation.INFINITE);
                    as.setStartOffset(500);

                    as.cancel();
                    as.reset();
                    iconView.startAnimation(as);
                }

                @Override
                public void onError() {
                    // If loading fails, the preview window is dropped and the small button is
                    // shown again.
                    windowManager.removeView(layout);
                    BlocManager.showFloatView(activity, "window");
                }
            });
        }
    }
}
