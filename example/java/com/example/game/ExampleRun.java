/*
 * Drives the example game through one scripted session under Robolectric and prints each effect as
 * it appears. Every SDK host points at a local Backend, and GameActivity is started against it.
 * The session then checks module switches and a red dot, uploads a role, a position, a match and a
 * stay, shares, opens the user centre and uses the floating button. All steps share the main
 * looper and the application's queue of started activities. Each step therefore waits with
 * waitFor, which idles the looper until the backend or the UI shows the result. The order matters
 * because later steps use what earlier ones leave behind, such as the share dialog, the user
 * centre activity or the floating menu.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import backend.Backend;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.R;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.ModuleEnabledCache;
import org.cyritra.bloc.usercenter.UsageTimer;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the example game under Robolectric against the backend stand-in and prints what the SDK
 * did: mvn -B -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        final Backend backend = new Backend();
        // The hosts are set before the activity is built, because GameActivity.onCreate starts the
        // SDK, and it begins fetching at once. All three hosts name the same backend.
        UrlConfig.setApiHost(backend.url());
        UrlConfig.setRedHost(backend.url());
        UrlConfig.setSdkHost(backend.url());
        // game holds what the backend stores for GAME_ID. Its lists (roles, positions, fights,
        // stays) are what the later waits poll.
        final Backend.Game game = backend.game(GameActivity.GAME_ID);
        Application app = RuntimeEnvironment.getApplication();
        // Both the permissions and the enabled provider must exist before setup, because onCreate
        // already calls LocationHelper.requestLocation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // setup() runs create, start and resume. The SDK's init and the first role upload
        // therefore begin during this call.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        final Context context = controller.get();
        // Printed right after setup, so these values show what the SDK took from the settings made
        // in onCreate.
        System.out.println("sdk: started for game " + UserCenterImpl.getGameId() + " on channel "
                + UserCenterImpl.getChannelId() + ", api " + UrlConfig.getApiBase());

        // The module switches arrive from the thread that init starts. Reading the entrances
        // before the cache holds a result would not reflect the backend's answer.
        waitFor(() -> ModuleEnabledCache.getInstance(context).getModuleResult() != null);
        for (String module : new String[] {"home", "publish", "cutview", "voice"}) {
            System.out.println("sdk: entrance " + module + (BlocManager.isShowEntrance(context, module) ? " open" : " closed"));
        }
        // The red-dot states come from the same fetch thread, so this wait also shows that
        // MessageModuleHelper parsed the backend's status.
        waitFor(() -> BlocManager.isShowRedPot(context, "gonglvspot"));
        System.out.println("sdk: red dot gonglvspot shown");

        // The role upload runs on its own thread. This wait therefore polls the backend's list
        // rather than any SDK state.
        waitFor(() -> !game.roles.isEmpty());
        System.out.println("backend: role stored " + game.roles);

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix is delivered through the shadow LocationManager. The wait after it polls the
        // backend's positions for the upload that follows.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> !game.positions.isEmpty());
        System.out.println("backend: position stored " + game.positions);

        controller.get().onMatchEnd();
        waitFor(() -> !game.fights.isEmpty());
        System.out.println("backend: fight stored " + game.fights);

        // The sleep of 3100 ms makes the measured stay on the home module a little over three
        // seconds before stopAndReport sends it.
        UsageTimer stay = UsageTimer.create(context, 0, "home", null);
        Thread.sleep(3100);
        stay.stopAndReport();
        waitFor(() -> !game.stays.isEmpty());
        System.out.println("backend: stay stored " + game.stays);

        // shareMatch makes the app request an activity, and Robolectric does not start it on its
        // own. launchNext builds that activity, and the share dialog appears from there.
        controller.get().shareMatch();
        launchNext();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The types and keys printed are the ones the SDK config fetch put into BlocConfig before
        // the dialog opened.
        System.out.println("sdk: share dialog with types " + BlocManager.getBlocConfig().getShareTypeList()
                + ", keys " + BlocManager.getBlocConfig().getThirdConfig());
        // The grid holds one cell per share target. Clicking position 0 picks the first target,
        // which requests yet another activity, and launchNext builds it.
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        System.out.println("player: taps the first of " + targets.getCount() + " share targets");
        targets.performItemClick(null, 0, 0);
        System.out.println("wechat: answered through " + launchNext().getClass().getName());

        // openUserCenter starts UserCenterActivity. launchNext builds it, and openedPage waits
        // until its root holds the WebView.
        controller.get().openUserCenter();
        WebView page = openedPage(launchNext());
        System.out.println("user centre: loads " + shadowOf(page).getLastLoadedUrl());
        System.out.println("page: asks the game to open its bag");
        // This calls the bridge method directly, as the page's script would, with a redirect
        // asking the game for open_bag. Idling the looper afterwards runs whatever the call posted
        // to the main thread.
        callPage(page, "onResponseSdkRedirect", "game", "open_bag", "{\"slot\":1}", false);
        shadowOf(Looper.getMainLooper()).idle();

        final GameActivity world = controller.get();
        // The floating button is added as a window over the activity, which is why it is found
        // with windowView and not findViewById.
        world.enterWorld();
        System.out.println("sdk: floating button shown; the player taps it");
        View button = windowView(world, R.id.bloc_window_float_icon_layout);
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same moment and spot, (10, 10), make a tap. The menu is then
        // looked up as another window view.
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 10, 0));
        ViewGroup menu = (ViewGroup) windowView(world, R.id.bloc_window_float_menu_view_parent);
        // Each menu child is a group whose first child is the clickable item, and the statement
        // below clicks the first item.
        System.out.println("sdk: its menu offers " + menu.getChildCount() + " items and delete; the player taps the first");
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // Both conditions are needed because the browser window's view can exist before its
        // WebView has loaded anything.
        waitFor(() -> windowView(world, R.id.browser_webview) != null
                && shadowOf((WebView) windowView(world, R.id.browser_webview)).getLastLoadedUrl() != null);
        System.out.println("floating window: loads "
                + shadowOf((WebView) windowView(world, R.id.browser_webview)).getLastLoadedUrl());
        // After the close, idling the looper and looking the WebView up again tells the result:
        // null means its window was removed.
        windowView(world, R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("player: closes it; the floating window is " + (windowView(world, R.id.browser_webview) == null ? "gone" : "still there"));

        // Destroying the activity runs GameActivity.onDestroy, which ends the SDK. The printed
        // instance shows what UserCenterImpl holds afterwards.
        controller.pause().stop().destroy();
        System.out.println("sdk: stopped, instance " + UserCenterImpl.getInstance());
        backend.stop();
    }

    /**
     * Starts the activity the app asked for next, as Android would: the one the manifest gives for
     * the intent. Waits for the request first.
     */
    public static Activity launchNext() throws Exception {
        // Robolectric only records startActivity calls, so nothing runs until this method builds
        // one. Peeking leaves the queue untouched while waiting.
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent. Each call therefore consumes one request,
        // oldest first, and a later call waits for the next request.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // asSubclass throws if the resolved class is not an Activity. The built activity gets the
        // same intent, so its extras reach it.
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The web page the user centre opened, once its WebView is made. */
    public static WebView openedPage(Activity userCenter) throws Exception {
        final ViewGroup root = (ViewGroup) userCenter.findViewById(R.id.uc_sdk_webview_root);
        // The user centre adds its WebView to this root only after setup. Polling continues while
        // the first child is missing or is not a WebView.
        waitFor(() -> root.getChildAt(0) instanceof WebView);
        return (WebView) root.getChildAt(0);
    }

    /** Calls the page's bridge (local_obj) the way the page's script does, and gives its answer. */
    public static Object callPage(WebView page, String name, Object... args) throws Exception {
        // Methods are matched by name only, and the first declared method with that name wins. The
        // arguments must fit its parameters, or invoke throws.
        Object bridge = shadowOf(page).getJavascriptInterface("local_obj");
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                // This lets invoke reach a bridge method or class that is not public.
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The view of that id in the windows over the activity (the SDK's floats), or null. */
    public static View windowView(Activity activity, int id) {
        // The first window that contains the id wins. Returning null lets callers test for a
        // window that has gone, as the close check does.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (window.findViewById(id) != null) {
                return window.findViewById(id);
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The bound is 500 rounds of 20 ms sleeps, and the time spent idling comes on top. Each
        // idle lets callbacks that background threads posted to the main looper run.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a result that came in the last
        // round still counts. Otherwise the run fails.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
