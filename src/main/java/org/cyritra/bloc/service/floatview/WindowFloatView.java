/*
 * Shows a small draggable floating icon in the host activity's window and, on a tap, a full-screen
 * overlay menu docked to the side the icon sits on. A tap on the icon adds menuView to the
 * WindowManager and hides the icon. Tapping the overlay, a menu icon or an item removes the
 * overlay again. A one-shot 3 s Timer, started on attach, after a drag and when the menu closes,
 * posts to fadeHandler; the handler dims the icon and then slides half of it outward, and a tap, a
 * drag or a re-attach undoes both. Dragging ends with a snap to the nearer side and an animated
 * move, and the result is stored in AppConfig. A red-dot callback sets hasRedDot, which decides
 * whether the dot shows on the icon or on the menu's home item.
 */
package org.cyritra.bloc.service.floatview;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.R;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.interfaces.IRedPotCallBack;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.usercenter.common.BrowserWindowController;
import org.cyritra.bloc.usercenter.common.ScreenCapture;
import org.cyritra.bloc.usercenter.common.ScreenUtils;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.DisplayUtils;
import org.cyritra.bloc.utils.ResUtils;

public class WindowFloatView extends BaseFloat {

    private View menuView;
    private LinearLayout leftMenuLayout;
    private LinearLayout rightMenuLayout;
    private LinearLayout leftMenuParent;
    private LinearLayout rightMenuParent;
    private ImageView leftMenuIcon;//  菜单
    private ImageView rightMenuIcon;
    private ImageView leftDeleteIcon;//  删除
    private ImageView rightDeleteIcon;
    private FrameLayout leftIconLayout;
    private FrameLayout rightIconLayout;
    private ImageView leftMainIcon;// 主板块
    private ImageView rightMainIcon;
    private ImageView leftPublishIcon;// 发布
    private ImageView rightPublishIcon;
    private ImageView leftCutIcon;//  系统截图
    private ImageView rightCutIcon;

    /**
     * True after the user recently interacted with the icon. HideTimerTask clears it on its
     * closed-menu path, and the menu icons and delete items set it false directly.
     */
    private Boolean isFocused = true;
    /**
     * True once fadeHandler has dimmed the icon. A tap, the first drag move and addToWindow reset
     * it together with the alpha and the edge margins.
     */
    private Boolean isFaded = false;
    /**
     * True while menuView is attached to the WindowManager. Each listener that calls removeView on
     * menuView sets it back to false.
     */
    private Boolean isMenuOpen = false;

    /**
     * Last decision of the red-dot callback. While true, an open menu shows the dot on its side's
     * home item and a closed menu shows it on the icon.
     */
    private Boolean hasRedDot = false;
    /**
     * Non-null while a countdown is pending or running. startHideTimer uses it as the guard
     * against scheduling a second task.
     */
    private HideTimerTask hideTask;
    /**
     * Recreated for each countdown because cancelHideTimer cancels it, and a cancelled Timer
     * accepts no further tasks.
     */
    private Timer hideTimer;


    public WindowFloatView(Activity activity) {
        super(activity);
    }

    /**
     * Container of the collapsed icon and redDot. Its visibility, alpha and margins carry the
     * shown, faded and edge-hidden states.
     */
    private FrameLayout iconLayout;
    private ImageView iconImage;
    /**
     * Dot on the collapsed icon. leftRedDot and rightRedDot are its counterparts on the menu's
     * home item, and they stay null unless the home entrance is enabled.
     */
    private View redDot;
    private View leftRedDot;
    private View rightRedDot;
    /**
     * The edge the icon was last snapped to by onDragEnd. It picks the menu side, the start x of
     * the snap animation and the direction of the edge slide.
     */
    private boolean isOnRight = false;
    /**
     * Set from a vendor system feature. When true, onDragEnd also keeps the icon out of a band
     * around the middle of the screen height.
     */
    private boolean hasNotch = false;
    float[] floatOffset = {0.0F, 0.0F};


    /**
     * Window params for menuView. They are built once in onAttach and reused each time the menu
     * opens.
     */
    private WindowManager.LayoutParams menuParams;
    /**
     * Last docked position. show records the requested position, and onDragEnd records the snapped
     * target, which is also written to AppConfig.
     */
    private int lastX, lastY;
    @Override
    public void show(int gravity, int x, int y) {
        super.show(gravity, x, y);
        lastX = x;
        lastY = y;
    }
    @Override
    View createView() {
        return View.inflate(activity, ResUtils.id(activity, R.layout.bloc_sdk_window_float_view_little), null);
    }



    /**
     * Schedules a single fade check 3 s ahead. A call while a task is pending does nothing, so
     * repeated calls from the close paths and from drag end neither stack checks nor push the
     * deadline back. It is synchronized with cancelHideTimer and with the task's own cleanup,
     * because those run on the UI thread and on the Timer thread.
     */
    private synchronized void startHideTimer() {
        if( hideTask != null){
            return;
        }
        if (hideTimer == null)
            hideTimer = new Timer();

        if (hideTask == null) {
            hideTask = new HideTimerTask();
        }
        if (hideTimer != null && hideTask != null){
            // 去执行定时器
            hideTimer.schedule(hideTask, 3000);
        }


        SdkLogger.info("WindowFloatView","定时器已经打开");

    }

    /**
     * Stops the Timer thread and the pending task and drops both, so startHideTimer can schedule
     * again. It is called when the menu opens, on each drag move, when the float leaves the
     * window, and by the task when it finishes.
     */
    private synchronized void cancelHideTimer() {
        if (hideTimer != null){
            hideTimer.cancel();
            hideTimer = null;
        }

        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
            SdkLogger.info("WindowFloatView","timerTask=="+hideTask);
        }
        SdkLogger.info("WindowFloatView","定时器已经关闭");
    }
    

    /**
     * Runs off the UI thread. It only reads and sets the flags and hands every visible change to
     * fadeHandler with what = 1.
     */
    private class HideTimerTask extends TimerTask{

        /**
         * Runs once, 3 s after startHideTimer, on the Timer's own thread. If the icon is visible
         * and not yet faded, it is faded; on the isFocused branch only when the menu is closed,
         * and isFocused is cleared first. It ends by cancelling its Timer, so the next
         * startHideTimer builds a fresh one.
         */
        @Override
        public void run() {
            // 当悬浮按钮处于最上层显示，开始进行判断
            if (iconLayout.getVisibility() == View.VISIBLE) {
                //如果悬浮按钮近期之前没有被点击

                if (!isFocused){
                    SdkLogger.info("WindowFloatView","按钮近期未被点击，isfoucse=="+isFocused+"即将检测按钮是否被透明化");

                    // 判断是否被透明化，如果没有就将其透明化，如果已经透明化则不进行操作
                    if (!isFaded){
                        SdkLogger.info("WindowFloatView","按钮还未被透明化，isAlpha=="+isFaded+"即将透明化按钮");
                        // what = 1 selects the dimming branch of fadeHandler, which then queues
                        // the edge slide by itself.
                        Message message = new Message();
                        message.what = 1;
                        fadeHandler.sendMessage(message);
                    }else {
                        SdkLogger.info("WindowFloatView","按钮已经透明化，isAlpha=="+isFaded+"无需进行操作");
                    }
                }else {
                    SdkLogger.info("WindowFloatView","按钮近期被点击，isfoucse=="+isFocused+"即将检测按钮是否被透明化");

                    if (!isFaded){
                        SdkLogger.info("WindowFloatView","按钮还未被透明化，isAlpha=="+isFaded+"即将检测按钮是否展开");
                        //如果按钮是处于关闭状态
                        if (!isMenuOpen) {
                            SdkLogger.info("WindowFloatView","按钮关闭，isopen=="+isMenuOpen+"即将设置isfoucse的值");
                            isFocused = false;
                            SdkLogger.info("WindowFloatView","设置isfoucse的值，isfoucse=="+isMenuOpen);
                            Message message = new Message();
                            message.what = 1;
                            fadeHandler.sendMessage(message);
                        }

                    }
                }
            }
            // A newer timer, started meanwhile, is left running.
            synchronized (WindowFloatView.this) {
                if (hideTask == this)
                    cancelHideTimer();
            }

        }

    }


    @Override
    public void addToWindow() {
        // Clears the edge offset and fade that fadeHandler may have applied while the float was
        // away, then starts a fresh 3 s fade countdown.
        super.addToWindow();
        // Menu items other than the close paths remove the overlay but leave the icon GONE, so it
        // is made visible again here.
        iconLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        iconLayout.setLayoutParams(layoutParams);
        iconLayout.setAlpha(1.0f);
        isFocused = true;
        isFaded = false;
        startHideTimer();

    }

    @Override
    public void removeFromWindow() {
        // Cancelling here keeps a pending check from dimming a float that is no longer in the
        // window.
        super.removeFromWindow();
        cancelHideTimer();

    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // Inflated once per attach. The same instance is added to and removed from the
        // WindowManager each time the menu opens and closes.
        menuView = View.inflate(activity, ResUtils.id(activity, R.layout.bloc_window_float_bigbg), null);

        // A tap on the overlay outside the items closes the menu. The red dot moves back from the
        // home item to the icon, the icon returns and a new countdown starts. isFocused keeps the
        // true value set when the menu opened, so the next check takes the focused path.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasRedDot) {
                    redDot.setVisibility(View.VISIBLE);
                    if(isOnRight){
                        if (rightRedDot != null) {
                            rightRedDot.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        if (leftRedDot != null) {
                            leftRedDot.setVisibility(View.INVISIBLE);
                        }
                    }
                }else {
                    redDot.setVisibility(View.INVISIBLE);
                    if (leftRedDot != null) {
                        leftRedDot.setVisibility(View.INVISIBLE);
                    }
                    if (rightRedDot != null) {
                        rightRedDot.setVisibility(View.INVISIBLE);
                    }
                }
                windowManager.removeView(menuView);
                iconLayout.setVisibility(View.VISIBLE);
                isMenuOpen = false;
                startHideTimer();
            }
        });

        // Full-screen and translucent. FLAG_NOT_FOCUSABLE keeps key input with the activity
        // window.
        menuParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        // FLAG_TRANSLUCENT_NAVIGATION exists from API 19 on, so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        leftMenuLayout = menuView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_menu_left_root));
        rightMenuLayout = menuView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_menu_right_root));
        leftMenuParent = menuView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_menu_view_parent));
        leftMenuIcon = menuView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_left_menu_img));
        rightMenuIcon = menuView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_right_menu_img));
        // Closing through a menu icon differs from the overlay tap only in clearing isFocused, so
        // the next check fades through the not-focused branch.
        leftMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasRedDot) {
                    redDot.setVisibility(View.VISIBLE);
                    if(isOnRight){
                        if (rightRedDot != null) {
                            rightRedDot.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        if (leftRedDot != null) {
                            leftRedDot.setVisibility(View.INVISIBLE);
                        }
                    }
                }else {
                    redDot.setVisibility(View.INVISIBLE);
                    if (leftRedDot != null) {
                        leftRedDot.setVisibility(View.INVISIBLE);
                    }
                    if (rightRedDot != null) {
                        rightRedDot.setVisibility(View.INVISIBLE);
                    }
                }
                windowManager.removeView(menuView);
                iconLayout.setVisibility(View.VISIBLE);
                isMenuOpen = false;
                isFocused = false;
                startHideTimer();
            }
        });
        rightMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasRedDot) {
                    redDot.setVisibility(View.VISIBLE);
                    if(isOnRight){
                        if (rightRedDot != null) {
                            rightRedDot.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        if (leftRedDot != null) {
                            leftRedDot.setVisibility(View.INVISIBLE);
                        }
                    }
                }else {
                    redDot.setVisibility(View.INVISIBLE);
                    if (leftRedDot != null) {
                        leftRedDot.setVisibility(View.INVISIBLE);
                    }
                    if (rightRedDot != null) {
                        rightRedDot.setVisibility(View.INVISIBLE);
                    }
                }
                windowManager.removeView(menuView);
                iconLayout.setVisibility(View.VISIBLE);
                isMenuOpen = false;
                isFocused = false;
                startHideTimer();
            }
        });


        rightMenuParent = menuView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_menu_view_parent_right));
        leftDeleteIcon = menuView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_menu_delet_img));
        rightDeleteIcon = menuView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_menu_delet_img_right));
        // Shared by both delete icons. It closes the menu and the browser window, re-enables
        // dragging and clears isFocused, but it leaves the icon GONE and starts no countdown. Only
        // rightRedDot is hidden here, whichever side is open.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasRedDot) {
                    redDot.setVisibility(View.VISIBLE);
                    if(rightRedDot != null){
                        rightRedDot.setVisibility(View.INVISIBLE);
                    }
                }else{
                    redDot.setVisibility(View.INVISIBLE);
                    if(rightRedDot != null){
                        rightRedDot.setVisibility(View.INVISIBLE);
                    }
                }
                windowManager.removeView(menuView);
                isMenuOpen = false;
                dragEnabled = true;
                isFocused = false;
                BrowserWindowController.getInstance(activity).close();
            }
        };
        leftDeleteIcon.setOnClickListener(listener);
        rightDeleteIcon.setOnClickListener(listener);
        // Needs leftMenuParent and rightMenuParent, found above, because the optional items are
        // added to them.
        initMenuItems();

        hasNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        iconLayout = (FrameLayout) findViewByResId(R.id.bloc_window_float_icon_layout);
        iconImage = rootView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_icon));
        // A tap undoes any fade and moves the red dot onto the home item on the menu side. It
        // aligns that side's menu row with the float window's y and swaps the icon for the
        // overlay. The countdown is cancelled so nothing fades the hidden icon while the menu is
        // open.
        bindDragListener(iconLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFaded) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    iconLayout.setLayoutParams(layoutParams);
                    iconLayout.setAlpha(1.0f);
                    isFaded = false;
                }

                if (hasRedDot) {
                    redDot.setVisibility(View.INVISIBLE);
                    if(isOnRight){
                        if (rightRedDot != null) {
                            rightRedDot.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if (leftRedDot != null) {
                            leftRedDot.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    redDot.setVisibility(View.INVISIBLE);
                    if (leftRedDot != null) {
                        leftRedDot.setVisibility(View.INVISIBLE);
                    }
                    if (rightRedDot != null) {
                        rightRedDot.setVisibility(View.INVISIBLE);
                    }
                }

                if(isOnRight){
                    rightMenuLayout.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rightMenuLayout.getLayoutParams();
                    // layoutParams here is the float window's WindowManager params, not the local
                    // at the top of this listener, so the row opens at the icon's height.
                    lp.topMargin = layoutParams.y;
                    rightMenuLayout.setLayoutParams(lp);

                    leftMenuLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.GONE);
                }else {
                    leftMenuLayout.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) leftMenuLayout.getLayoutParams();
                    lp.topMargin = layoutParams.y;
                    leftMenuLayout.setLayoutParams(lp);

                    rightMenuLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.GONE);
                }
                windowManager.addView(menuView, menuParams);

                isMenuOpen = true;
                isFocused = true;
                cancelHideTimer();
            }
        });

        redDot = rootView.findViewById(ResUtils.id(activity, R.id.bloc_window_float_redpoint));
        // destroy clears this callback. For the one key handled here, BlocManager decides the
        // visibility, and hasRedDot records it for the menu open and close paths.
        CommonUtils.setRedPotCallBack(new IRedPotCallBack() {
            @Override
            public void onReceiveMessage(String message) {
                if (message != null && message.equals("gonglvspot")) {
                    if (BlocManager.isShowRedPot(activity,"gonglvspot")) {
                        if (redDot != null) {
                            redDot.setVisibility(View.VISIBLE);
                            hasRedDot = true;
                        }

                    } else {
                        if (redDot != null) {
                            redDot.setVisibility(View.INVISIBLE);
                            hasRedDot = false;
                        }
                    }
                }
            }
        });
    }


    
    /**
     * Builds three optional items: home, publish and screenshot. Each is built as separate left
     * and right ImageViews, since a view can sit in only one row. The views and listeners are
     * always created, but both are added to the rows only when BlocManager enables the item's
     * entrance key. The order of the addView calls sets the order in the rows.
     */
    private void initMenuItems() {
        //初始化机友圈
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(menuView);
                isMenuOpen = false;
                BlocManager.showEntranceTactic(activity);
                CommonUtils.uploadSocialFloat("float_scoial", "1");
            }
        };


        leftMainIcon = new ImageView(activity);
        rightMainIcon = new ImageView(activity);
        leftMainIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_main));
        rightMainIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_main));
        leftMainIcon.setOnClickListener(clickListener);
        rightMainIcon.setOnClickListener(clickListener);
        // The menu red dots exist only in this branch. This is why every other use of leftRedDot
        // and rightRedDot checks for null.
        if(BlocManager.isShowEntrance(activity, "home")) {
            leftIconLayout = new FrameLayout(activity);
            rightIconLayout = new FrameLayout(activity);
            leftRedDot = new View(activity);
            rightRedDot = new View(activity);
            leftRedDot.setBackgroundResource(ResUtils.id(activity, R.drawable.bloc_window_float_redpoint));
            leftRedDot.setVisibility(View.VISIBLE);
            rightRedDot.setBackgroundResource(ResUtils.id(activity, R.drawable.bloc_window_float_redpoint));
            rightRedDot.setVisibility(View.VISIBLE);
            //添加小红点
            FrameLayout.LayoutParams redDotParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(activity, 5), DisplayUtils.dip2px(activity, 5));
            redDotParams.setMargins(0, DisplayUtils.dip2px(activity, 5), DisplayUtils.dip2px(activity, 5), 0);
            redDotParams.gravity = Gravity.RIGHT;
            leftRedDot.setLayoutParams(redDotParams);
            rightRedDot.setLayoutParams(redDotParams);

            LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Left-row items are spaced by a 10 dp left margin, and right-row items by a 10 dp
            // right margin.
            leftIconParams.setMargins(DisplayUtils.dip2px(activity, 10), 0, 0, 0);
            leftIconLayout.setLayoutParams(leftIconParams);
            leftIconLayout.addView(leftMainIcon);
            leftIconLayout.addView(leftRedDot);
            leftMenuParent.addView(leftIconLayout);

            LinearLayout.LayoutParams rightIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightIconParams.setMargins(0, 0, DisplayUtils.dip2px(activity, 10), 0);
            rightIconLayout.setLayoutParams(rightIconParams);
            rightIconLayout.addView(rightMainIcon);
            rightIconLayout.addView(rightRedDot);
            rightMenuParent.addView(rightIconLayout);
        }


        //发布
        View.OnClickListener publishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(menuView);
                isMenuOpen = false;
                BrowserWindowController.getInstance(activity).loadAndShow(0, new String[0]);
                CommonUtils.uploadSocialFloat("float_publish", "1");
            }
        };

        leftPublishIcon = new ImageView(activity);
        rightPublishIcon = new ImageView(activity);
        leftPublishIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_post));
        leftPublishIcon.setOnClickListener(publishListener);
        rightPublishIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_post));
        rightPublishIcon.setOnClickListener(publishListener);
        if (BlocManager.isShowEntrance(activity, "publish")) {
            LinearLayout.LayoutParams leftPublishParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftPublishParams.setMargins(DisplayUtils.dip2px(activity, 10), 0, 0, 0);
            leftPublishIcon.setLayoutParams(leftPublishParams);
            leftMenuParent.addView(leftPublishIcon);

            LinearLayout.LayoutParams rightPublishParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightPublishParams.setMargins(0, 0, DisplayUtils.dip2px(activity, 10), 0);
            rightPublishIcon.setLayoutParams(rightPublishParams);
            rightMenuParent.addView(rightPublishIcon);
        }

        /*系统自带截图*/
        View.OnClickListener screenshotListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(menuView);
                isMenuOpen = false;
                int i = BrowserWindowController.getInstance(activity).getImageCount();
                CommonUtils.uploadSocialFloat("float_cutView", "1");
                if (i >= 6) {
                    BlocManager.showFloatView(activity, "window");
                    Toast.makeText(activity,
                            activity.getResources().getString(ResUtils.id(activity, R.string.bloc_pic_num_limit)),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                takeScreenshot();
            }
        };
        leftCutIcon = new ImageView(activity);
        leftCutIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_screenshot));
        leftCutIcon.setOnClickListener(screenshotListener);

        rightCutIcon = new ImageView(activity);
        rightCutIcon.setImageResource(ResUtils.id(activity, R.drawable.bloc_window_float_screenshot));
        rightCutIcon.setOnClickListener(screenshotListener);

        if (BlocManager.isShowEntrance(activity, "cutview")) {
            LinearLayout.LayoutParams leftCutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftCutParams.setMargins(DisplayUtils.dip2px(activity, 10), 0, 0, 0);
            leftCutIcon.setLayoutParams(leftCutParams);
            leftMenuParent.addView(leftCutIcon);

            LinearLayout.LayoutParams rightCutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightCutParams.setMargins(0, 0, DisplayUtils.dip2px(activity, 10), 0);
            rightCutIcon.setLayoutParams(rightCutParams);
            rightMenuParent.addView(rightCutIcon);
        }
    }

    /**
     * Linear interpolation between two FloatPoints for ValueAnimator.ofObject. From (0, 100) to
     * (0, 300) at fraction 0.25 it gives (0, 150). A new point is returned for each frame.
     */
    public class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            FloatPoint startPoint = (FloatPoint) startValue;
            FloatPoint endPoint = (FloatPoint) endValue;
            float x = startPoint.x + fraction * (endPoint.x - startPoint.x);
            float y = startPoint.y + fraction * (endPoint.y - startPoint.y);
            return new FloatPoint(x, y);
        }
    }

    /**
     * Plain x/y pair in the float window's gravity-relative coordinates.
     */
    private class FloatPoint {
        public float x, y;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }


    @Override
    protected void onDragMove(View view, int x, int y) {

        cancelHideTimer();
        Log.e("onMove----------->", "isopen===" + isMenuOpen);
        if (isFaded){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            iconLayout.setLayoutParams(layoutParams);
            iconLayout.setAlpha(1.0f);
            isFocused = true;
            isFaded = false;
        }

    }

    @Override
    protected void onDragEnd(View view, int x, int y) {
        // dragEnabled is inherited. When it is off, the icon neither snaps nor starts a countdown.
        if (!dragEnabled) {
            return;
        }
        // animate to sides
        SdkLogger.info("onMove", "tartfunction----onMoveEnd");
        boolean lastIsRight = isOnRight;
        // Width and height are taken as the max and min of the two screen sizes, so the snap math
        // treats the screen as landscape whatever ScreenUtils reports.
        int screenWidth = Math.max(ScreenUtils.getScreenWidth(activity),ScreenUtils.getScreenHeight(activity));
        int screenHeight = Math.min(ScreenUtils.getScreenWidth(activity),ScreenUtils.getScreenHeight(activity));

        // Example: on a 2340-wide screen, x = 1000 docks left and x = 1200 docks right. Both sides
        // use x = 0 because gravity makes x an offset from that edge.
        if (x < screenWidth / 2) {
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            isOnRight = false;

        } else {
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.x = 0;
            isOnRight = true;
        }

        // With screenHeight 1080, screenHeight/5 is 216. y below 216 snaps to 216, and y above 864
        // snaps to 216*11/3 = 792. On notched screens, y from 321 to 539 also goes to 216 and y
        // from 541 to 701 goes to 792, while any other y leaves layoutParams.y as it stands. On
        // other screens a y between the limits is used as dropped.
        if (hasNotch) {
            // 有刘海屏手机
            if (y < screenHeight/5) {
               layoutParams.y = screenHeight/5 ;
            } else if (y > (screenHeight/5)*4) {
                layoutParams.y = (screenHeight/5)*11/3;
            } else if (y > screenHeight/2 - 220 && y < screenHeight/2) {
                layoutParams.y = screenHeight/5 ;
            } else if (y > screenHeight/2 && y < screenHeight/2 + 162) {
                layoutParams.y = (screenHeight/5)*11/3;
            }
        } else {
            //其他手机
            if (y < screenHeight/5) {
                layoutParams.y = screenHeight/5 ;
            } else if (y > (screenHeight/5)*4) {
                layoutParams.y = (screenHeight/5)*11/3;
            } else {
                layoutParams.y = y;
            }
        }
        lastX = layoutParams.x;
        lastY = layoutParams.y;

        // The start x depends only on the new side. On the left it is x. On the right it is the
        // distance from the right edge, screenWidth - x - icon width, to match RIGHT gravity; for
        // example 2340 - 2200 - 120 = 20.
        if (lastIsRight == isOnRight) {
            if (!lastIsRight) {
                animateTo(new FloatPoint(x, y), new FloatPoint(layoutParams.x, layoutParams.y));
            } else {
                animateTo(new FloatPoint(screenWidth - x - iconLayout.getMeasuredWidth(), y), new FloatPoint(layoutParams.x, layoutParams.y));
            }
        } else {
            if (!lastIsRight) {
                animateTo(new FloatPoint(screenWidth - x - iconLayout.getMeasuredWidth(), y), new FloatPoint(layoutParams.x, layoutParams.y));
            } else {
                animateTo(new FloatPoint(x, y), new FloatPoint(layoutParams.x, layoutParams.y));
            }
        }
        // Restarted only here, after the snap begins, since onDragMove cancelled the countdown.
        startHideTimer();


        // 保存 X,Y 坐标
        AppConfig.posX = lastX;
        AppConfig.posY = lastY;
    }

    /**
     * On each animation frame, writes the interpolated point into the float window's params and
     * relayouts rootView, with ValueAnimator's default duration. Exceptions from updateViewLayout,
     * such as when the view has left the window during the animation, are only printed.
     */
    private void animateTo(FloatPoint start, FloatPoint end) {
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    final FloatPoint p = (FloatPoint) animation.getAnimatedValue();
                    layoutParams.x = (int) p.x;
                    layoutParams.y = (int) p.y;
                    windowManager.updateViewLayout(rootView, layoutParams);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animator.start();
    }

    @Override
    public void destroy() {
        super.destroy();
        CommonUtils.setRedPotCallBack(null);
    }

    /**
     * Where ScreenCapture is supported, asks it to write a JPEG under the screenshot dir, creating
     * the dir first. Otherwise a toast appears and the float is shown again through BlocManager.
     */
    private void takeScreenshot(){
        if (ScreenCapture.isSupported()) {
            // The millisecond timestamp keeps successive captures from overwriting each other.
            final String screenshotPath = AppConfig.PathConfig.screenshotDir + "/Screenshot_" + System.currentTimeMillis() + ".jpg";
            final File file = new File(screenshotPath);
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            ScreenCapture.getInstance(activity).requestCapture(activity, screenshotPath, new CallBack() {

                // Runs when the capture finishes. errorCode is not read; success is judged only by
                // whether the file exists, and the media scan broadcast is sent before that check.
                // On success the image is shown in a new full-screen window, and
                // FloatImageCallback gets that window, its ImageView and the path as Picasso's
                // load callback.
                public void onScreenshotSaved(Integer errorCode) {
                    // process normally
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    if (!file.exists()){
                        SdkLogger.warningTagged("bloc", "Screenshot fail!");

                        // 截图失败则恢复悬浮窗
                        BlocManager.showFloatView(activity, "window");

                        return;
                    }
                    final FrameLayout container = new FrameLayout(activity);
                    // Same not-focusable, not-touch-modal, full-screen flags as the menu overlay,
                    // anchored to the top.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);

                    params.gravity = Gravity.TOP;
                    windowManager.addView(container, params);
                    ImageView view = new ImageView(activity);
                    container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    Picasso.with(activity)
                            .load(file)
                            .into(view, new org.cyritra.bloc.service.floatview.FloatImageCallback(WindowFloatView.this, screenshotPath, container, view));

                }

                @Override
                public void onCall(Object arg) {
                    // The CallBack argument is cast to Integer, so any other type would throw
                    // ClassCastException here.
                    onScreenshotSaved((Integer) arg);
                }
            });
        } else {
            // no screenshot
            Toast.makeText(activity, activity.getResources().getString(ResUtils.id(activity, R.string.bloc_shot_system_limit)), Toast.LENGTH_SHORT).show();

            // 恢复悬浮窗
            BlocManager.showFloatView(activity, "window");

        }
    }

    public boolean isOnRight() {
        return isOnRight;
    }

    /**
     * Created by the no-argument Handler constructor while the view is constructed, so its
     * messages run on that thread's Looper. HideTimerTask posts here instead of touching views
     * from the Timer thread. what = 1 dims the icon to 0.2 alpha and posts a message whose what
     * keeps its default 0. One millisecond later, that message shifts half the icon outward past
     * its side with a negative margin.
     */
    private Handler fadeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 悬浮按钮隐藏到边沿
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
                    int iconSize = iconLayout.getMeasuredWidth();
                    // Example: a measured width of 120 gives a 60 px margin. Before the first
                    // layout the width is 0, and 40 px is used instead.
                    if (iconSize <= 0) {
                        iconSize = 40;
                    } else {
                        iconSize /= 2;
                    }
                    if (isOnRight) {
                        SdkLogger.info("alex", "浮标在屏幕右侧，往右隐藏");
                        layoutParams.setMargins(0, 0, -iconSize, 0);
                    } else {
                        SdkLogger.info( "alex", "浮标在屏幕左侧，往左隐藏");
                        layoutParams.setMargins(-iconSize, 0, 0, 0);
                    }
                    iconLayout.setLayoutParams(layoutParams);
                    break;

                case 1:
                    // 悬浮按钮透明化
                    isFaded = true;
                    iconLayout.setAlpha(0.2f);
                    Message message = new Message();
                    fadeHandler.sendMessageDelayed(message,1);
                    break;
            }
        }
    };



}
