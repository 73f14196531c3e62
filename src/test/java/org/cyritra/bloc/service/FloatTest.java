/*
 * Drives the floating button, its menus and the floating browser window over the example game
 * under Robolectric, and checks what each touch or click leaves behind: window positions, menu
 * contents, loaded page URLs, screenshots and the broadcasts sent to the game. Tests show the
 * button through showButton, touch it with synthetic events, and then read the views back through
 * the shadow window manager's list. That list keeps windows in the order they were added, so the
 * newest menu or browser window is always last. runUntil advances the main looper and polls,
 * because snapping, fading and page loads finish later. Tests that switch a static flag on restore
 * it in finally, so later tests start from the defaults.
 */
package org.cyritra.bloc.service;

import static com.example.game.ExampleRun.callPage;
import static com.example.game.ExampleRun.launchNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.cyritra.bloc.BlocActivity;
import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.GameTest;
import org.cyritra.bloc.R;
import org.cyritra.bloc.SDKConfig;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.ModuleEnabledCache;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.common.BrowserWindowController;
import org.cyritra.bloc.utils.BlocUtils;
import org.cyritra.bloc.utils.DisplayUtils;
import org.cyritra.photo.bean.PhotoBean;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The floating button over the example game, its menu, screenshots and the floating browser
 * window. The screen is 320 x 470 px; the button's code takes its long side as the width.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTest extends GameTest {

    @Override
    protected void beforeStart() {
        // The SDK host is pointed at the test backend before the activity starts, so switch
        // requests and page URLs reach that backend. This is why loaded URLs are compared with
        // backend.url().
        UrlConfig.setSdkHost(backend.url());
    }

    /** The windows over the game's, the game's own first. */
    private List<View> windows() {
        // The shadow records each view added through this window manager in order: index 0 is the
        // game's window, and later indices are the button, menu or browser windows as they were
        // added.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** The floating button, shown once the module switches are in. */
    private View showButton() throws Exception {
        // The menu's entries follow the module switches (see the menu test), so the button is only
        // asked for once the module result is cached.
        runUntil(() -> ModuleEnabledCache.getInstance(activity).getModuleResult() != null);
        BlocManager.showFloatView(activity, "window");
        // showFloatView adds the button as a new window, so it is the last one in the list.
        return windows().get(windows().size() - 1);
    }

    /**
     * A finger down at x, y on the screen that lifts at toX, toY, 20 px into the view all along
     * (the window follows it).
     */
    private static void touch(View view, int x, int y, int toX, int toY) {
        // All three events share one timestamp. With equal start and end points the sequence is a
        // tap; with different points it is a drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, toX, toY));
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, toX, toY));
    }

    private static MotionEvent event(long time, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        // obtain has already set the screen (raw) coordinates. setLocation then moves only the
        // view-local point to 20, 20, so the finger stays 20 px inside the view while the window
        // follows it.
        event.setLocation(20, 20);
        return event;
    }

    /** Taps the button and gives the menu's row of items on the button's side. */
    private ViewGroup openMenu(View button, int row) {
        View icon = button.findViewById(R.id.bloc_window_float_icon_layout);
        // Down and up at the same point, so the icon sees a tap, not a drag, and opens the menu.
        touch(icon, 5, 100, 5, 100);
        // The menu is the window just added, so the row is looked up in the last window.
        return windows().get(windows().size() - 1).findViewById(row);
    }

    /** The page of the floating browser window. */
    private WebView page() {
        // Every window is searched because the browser's index depends on what else is shown: it
        // is 1 when the page is opened directly and 2 when the button is up.
        for (View window : windows()) {
            if (window.findViewById(R.id.browser_webview) != null) {
                return window.findViewById(R.id.browser_webview);
            }
        }
        return null;
    }

    private Uri pageUrl() throws Exception {
        // The browser window and its load arrive asynchronously, so this waits until the window
        // exists and has recorded a URL.
        runUntil(() -> page() != null && shadowOf(page()).getLastLoadedUrl() != null);
        return Uri.parse(shadowOf(page()).getLastLoadedUrl());
    }

    /** The "org.cyritra.bloc" broadcasts sent, as "type [action] data" */
    private List<String> toGame() {
        List<String> sent = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("org.cyritra.bloc".equals(intent.getAction())) {
                // For example, a broadcast with type 4 and data 1 but no action gives "4 1"; type
                // 1 with action closeGameVoice and data 1 gives "1 closeGameVoice 1".
                sent.add(intent.getIntExtra("type", -1) + (intent.hasExtra("action") ? " " + intent.getStringExtra("action") : "")
                        + " " + intent.getExtras().get("data"));
            }
        }
        return sent;
    }

    /** Runs the main looper with the clock going (animations, Picasso's batches) until it holds. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds, so at most 10 s of looper time. The short real sleep lets work on
        // other threads move on between rounds.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // If the condition never held within the rounds, this assertion fails the test instead of
        // letting it go on in a wrong state.
        assertTrue(condition.call());
    }

    @Test
    public void theButtonDragsToTheNearerEdgeSavesItAndFades() throws Exception {
        View button = showButton();
        View icon = button.findViewById(R.id.bloc_window_float_icon_layout);
        // The drag starts at 100, 300 and lifts at 400, 320; the window sits 20 px behind the
        // finger.
        touch(icon, 100, 300, 400, 320);
        // Dropped at x 380 of 470: the right edge; y 300 is below 4/5 of 320, so the band's end.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        // The snap is animated, so the end position is polled. With RIGHT gravity, x 0 means flush
        // against the right edge.
        runUntil(() -> params.x == 0 && params.y == 234);
        assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
        // The offset is stored under the "window" key that showButton passed to showFloatView.
        assertEquals(234, FloatService.getOrCreate(activity).getPosition("window").offsetY);
        assertTrue(windows().contains(button));

        // The idle fade only starts after about three seconds, so the test waits past that before
        // polling the alpha.
        Thread.sleep(3100);
        runUntil(() -> icon.getAlpha() == 0.2f);
        // A negative right margin pushes the faded icon partly past the right edge.
        runUntil(() -> ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).rightMargin < 0);
    }

    @Test
    public void theMenuOffersWhatTheSwitchesAllowWithTheRedDotOnMain() throws Exception {
        runUntil(() -> ModuleEnabledCache.getInstance(activity).getModuleResult() != null);
        // The fake game switches the "cutview" module off. REFRESH_SWITCH makes onInit fetch the
        // switches again, and it is reset in finally so other tests keep the cached behaviour.
        game.modules.put("cutview", 0);
        SDKConfig.REFRESH_SWITCH = true;
        try {
            UserCenterHelper.onInit(activity);
            runUntil(() -> !BlocManager.isShowEntrance(activity, "cutview"));
        } finally {
            SDKConfig.REFRESH_SWITCH = false;
        }
        // The red dot flag has to be set before the button is built, so the button shows its dot
        // on creation.
        runUntil(() -> BlocManager.isShowRedPot(activity, "gonglvspot"));
        View button = showButton();
        runUntil(() -> button.findViewById(R.id.bloc_window_float_redpoint).getVisibility() == View.VISIBLE);

        ViewGroup items = openMenu(button, R.id.bloc_window_float_menu_view_parent);
        // With cutview off, the screenshot entry (the third child in the screenshot test) is
        // absent, so two items remain.
        assertEquals(2, items.getChildCount());
        ViewGroup main = (ViewGroup) items.getChildAt(0);
        // The button sits on the left edge, so the first item is inset by 10 dp on its left.
        assertEquals(DisplayUtils.dip2px(activity, 10), ((ViewGroup.MarginLayoutParams) main.getLayoutParams()).leftMargin);
        // The main item's second child is its red dot. While the menu is open the dot moves there
        // from the button.
        assertEquals(View.VISIBLE, main.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, button.findViewById(R.id.bloc_window_float_redpoint).getVisibility());
    }

    @Test
    public void mainOpensTacticInTheWindowShrinkBringsTheButtonAndDeleteRemovesBoth() throws Exception {
        View button = showButton();
        ((ViewGroup) openMenu(button, R.id.bloc_window_float_menu_view_parent).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(pageUrl().toString().startsWith(backend.url() + "?&gameid=1001&data="));
        // Opening the page records a stay for module "tactic" at the backend, which is reported
        // asynchronously.
        runUntil(() -> game.stays.toString().contains("\"module\":\"tactic\""));

        // With the button up, the windows are the game, the button and the browser, so the browser
        // is index 2.
        windows().get(2).findViewById(R.id.small).performClick();
        // Shrinking removes the browser window and brings the button's icon back.
        runUntil(() -> windows().size() == 2 && button.findViewById(R.id.bloc_window_float_icon_layout).isShown());
        openMenu(button, R.id.bloc_window_float_menu_view_parent);
        // The delete image in the reopened menu removes the button together with the menu.
        windows().get(2).findViewById(R.id.bloc_window_float_menu_delet_img).performClick();
        assertEquals(1, windows().size());
        // "4 1" is the broadcast the game gets when the floating UI closes, matching the "4 0"
        // sent on opening in the close test.
        assertTrue(toGame().contains("4 1"));
    }

    @Test
    public void aScreenshotOpensTheEditorWithThatImage() throws Exception {
        View button = showButton();
        // The third menu item takes a screenshot and opens the editor window with it.
        openMenu(button, R.id.bloc_window_float_menu_view_parent).getChildAt(2).performClick();
        final BrowserWindowController window = BrowserWindowController.getInstance(activity);
        runUntil(() -> window.getImageCount() == 1);
        assertEquals(1, new File(AppConfig.PathConfig.screenshotDir).list().length);
        // Game, button and editor: the menu has closed.
        assertEquals(3, windows().size());

        // Loading the same file five more times brings the editor to six images.
        for (int i = 0; i < 5; i++) {
            window.loadAndShow(1, new File(AppConfig.PathConfig.screenshotDir).listFiles()[0].getPath());
        }
        BlocManager.showFloatView(activity, "window");
        // With six images, a seventh screenshot is refused with the limit toast and the count
        // stays at 6.
        openMenu(button, R.id.bloc_window_float_menu_view_parent).getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.bloc_pic_num_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(6, window.getImageCount());

        ((EditText) windows().get(2).findViewById(R.id.post_content)).setText("截图");
        windows().get(2).findViewById(R.id.post_send).performClick();
        runUntil(() -> !game.posts.isEmpty());
        // The post sends every image the editor holds.
        assertEquals(6, game.posts.get(0).getJSONArray("pictures").length());
    }

    @Test
    public void tacticMatchAndExtendLoadTheirPagesWithTheSignedParams() throws Exception {
        UserCenterHelper.showTactic(activity);
        Uri tactic = pageUrl();
        String data = tactic.getQueryParameter("data");
        // The data parameter is Base64 JSON with the role, and the sign is computed from data and
        // timestamp in that order.
        JSONObject role = new JSONObject(new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8"));
        assertEquals("r10086", role.getString("roleId"));
        assertEquals(BlocUtils.signParams(true, new String[] {"data", data, "timestamp", tactic.getQueryParameter("timestamp")}),
                tactic.getQueryParameter("sign"));

        UserCenterHelper.showMatch(activity);
        // Each show replaces the page's URL, so the new path is polled for.
        runUntil(() -> pageUrl().getPath().equals("/match/index.html"));
        assertEquals("1001", pageUrl().getQueryParameter("gameid"));

        UserCenterHelper.showExtend(activity, "shop", "from-game", "shop/index.html");
        runUntil(() -> pageUrl().getPath().equals("/shop/index.html"));
        // The extend page carries the caller's data as cpdata and is signed too.
        assertEquals("from-game", pageUrl().getQueryParameter("cpdata"));
        assertTrue(pageUrl().getQueryParameter("sign").length() > 0);
    }

    @Test
    public void closeReleasesTheWindowUnmutesAndTellsTheGame() throws Exception {
        UserCenterHelper.showTactic(activity);
        pageUrl();
        // The page reports a playing video (status 1), and the game is told to mute.
        callPage(page(), "appJSVideoStatus", "{\"data\":{\"status\":1}}");
        assertTrue(toGame().contains("1 closeGameVoice 1"));

        // No button is shown here, so the browser is the window at index 1.
        windows().get(1).findViewById(R.id.close).performClick();
        assertEquals(1, windows().size());
        assertFalse(BrowserWindowController.isShowing());
        // The expected order is open (4 0), mute, unmute on close, then the close notice (4 1).
        assertEquals(Arrays.asList("4 0", "1 closeGameVoice 1", "1 closeGameVoice 0", "4 1"), toGame());
    }

    @Test
    public void goingBackFromTheMutingPageGivesTheGameItsSound() throws Exception {
        UserCenterHelper.showTactic(activity);
        pageUrl();
        callPage(page(), "appJSVideoStatus", "{\"data\":{\"status\":1}}");
        // Back goes back in the page's history, which unmutes the game. The window stays, so no "4
        // 1" follows.
        shadowOf(page()).setCanGoBack(true);
        windows().get(1).findViewById(R.id.back).performClick();
        assertEquals(Arrays.asList("4 0", "1 closeGameVoice 1", "1 closeGameVoice 0"), toGame());
    }

    @Test
    public void picturesForThePageAndTheEditorComeBackToTheWindow() throws Exception {
        UserCenterHelper.showTactic(activity);
        pageUrl();
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> input = value -> chosen[0] = value;
        shadowOf(page()).getWebChromeClient().onShowFileChooser(page(), input, null);
        // Item 0 chooses the album, which is handled by a BlocActivity started for the pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity album = launchNext();
        assertTrue(album instanceof BlocActivity);
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "p.jpg");
        picture.createNewFile();
        // The album's result reaches the page's file input through the callback handed to
        // onShowFileChooser.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture), chosen[0][0]);

        // Index 0 opens the editor with no image yet.
        BrowserWindowController.getInstance(activity).loadAndShow(0);
        windows().get(2).findViewById(R.id.post_image).performClick();
        Activity picker = launchNext();
        Intent folders = shadowOf(picker).getNextStartedActivityForResult().intent;
        PhotoBean photo = new PhotoBean();
        photo.path = picture.getPath();
        // The picker answers with a "list" of PhotoBean, which the editor adds to its images.
        shadowOf(picker).receiveResult(folders, Activity.RESULT_OK,
                new Intent().putExtra("list", new ArrayList<>(Arrays.asList(photo))));
        assertEquals(1, BrowserWindowController.getInstance(activity).getImageCount());
    }

    @Test
    public void theArcButtonFadesAgainAfterATapAndItsMenuClosesWhole() throws Exception {
        // arcMenu is a static switch, so it is cleared in finally; otherwise later tests would get
        // the arc menu.
        FloatService.arcMenu = true;
        try {
            View button = showButton();
            View icon = button.findViewById(R.id.bloc_window_float_icon_layout);
            Thread.sleep(3100);
            runUntil(() -> icon.getAlpha() == 0.2f);
            long t = SystemClock.uptimeMillis();
            // The touch goes to the button view itself, not the icon; the tap restores full alpha.
            button.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 5, 100));
            button.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 5, 100));
            assertEquals(1.0f, icon.getAlpha(), 0);
            Thread.sleep(3100);
            // The fade timer restarts after the tap, so the icon fades again.
            runUntil(() -> icon.getAlpha() == 0.2f);

            // On the right edge the menu opens and closes on that side.
            touch(button, 100, 300, 400, 320);
            Thread.sleep(2100);
            touch(button, 5, 100, 5, 100);
            View menu = windows().get(windows().size() - 1);
            assertEquals(View.VISIBLE, menu.findViewById(1121212).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // One click on the menu window hides the whole menu view.
            menu.performClick();
            assertEquals(View.GONE, menu.findViewById(1121212).getVisibility());
        } finally {
            FloatService.arcMenu = false;
        }
    }

    @Test
    public void theArcMenuDoesTheSame() throws Exception {
        FloatService.arcMenu = true;
        try {
            View button = showButton();
            touch(button, 5, 100, 5, 100);
            View menu = windows().get(windows().size() - 1);
            // While the arc menu shows, the button window is taken off the screen.
            assertFalse(button.isAttachedToWindow());
            menu.findViewById(2222222).performClick();
            // The menu's entry opens the same tactic page as the plain menu's main item.
            assertTrue(pageUrl().toString().startsWith(backend.url() + "?&gameid=1001&data="));
        } finally {
            FloatService.arcMenu = false;
        }
    }
}
