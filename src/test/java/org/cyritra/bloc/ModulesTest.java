/*
 * Robolectric tests of the module-switch cache, the SDK event fired when entrances change, red-dot
 * delivery and the app-key check, all run against the per-test backend. The red-dot callback is
 * registered in beforeStart so keys pushed during start-up are caught. The switch test edits the
 * backend's modules map and reruns onInit with REFRESH_SWITCH set, so the SDK fetches the switches
 * again.
 */
package org.cyritra.bloc;

import static com.example.game.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.interfaces.IRedPotCallBack;
import org.cyritra.bloc.usercenter.ModuleEnabledCache;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.ConnectionUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Module switches, the entrance-change event, red dots and the request sign. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest extends GameTest {
    private final List<String> redDots = new ArrayList<String>();
    /**
     * A one-element array, because the lambda below may only capture effectively final variables
     * but must still count.
     */
    private final int[] entranceChanges = new int[1];

    @Override
    protected void beforeStart() {
        CommonUtils.setRedPotCallBack(new IRedPotCallBack() {
            @Override
            public void onReceiveMessage(String key) {
                redDots.add(key);
            }
        });
    }

    @Test
    public void switchesOpenAndCloseEntrancesAndChangesAreTold() throws Exception {
        // Switch results load in the background after start, so the test waits for them first. At
        // that point home is open and voice is closed.
        waitFor(() -> ModuleEnabledCache.getInstance(activity).getModuleResult() != null);
        assertTrue(BlocManager.isShowEntrance(activity, "home"));
        assertFalse(BlocManager.isShowEntrance(activity, "voice"));
        assertTrue(UserCenterHelper.isCloseStatus("voice"));

        BlocManager.setSDKEventCallback(() -> entranceChanges[0]++);
        // Turning voice on at the backend should open its entrance and fire the event callback
        // exactly once after the refresh.
        game.modules.put("voice", 1);
        SDKConfig.REFRESH_SWITCH = true;
        try {
            UserCenterHelper.onInit(activity);
            waitFor(() -> BlocManager.isShowEntrance(activity, "voice"));
            waitFor(() -> entranceChanges[0] == 1);
            // Setting base to 0 is expected to close the home entrance on the next refresh.
            game.modules.put("base", 0);
            UserCenterHelper.onInit(activity);
            waitFor(() -> !BlocManager.isShowEntrance(activity, "home"));
        } finally {
            // REFRESH_SWITCH is static, so it is switched back off in finally.
            SDKConfig.REFRESH_SWITCH = false;
        }
    }

    @Test
    public void redDotReachesTheCallback() throws Exception {
        // The key arrives on its own after start, through the callback installed in beforeStart.
        waitFor(() -> redDots.contains("gonglvspot"));
        assertTrue(BlocManager.isShowRedPot(activity, "gonglvspot"));
        // A key that was never sent reads as hidden.
        assertFalse(BlocManager.isShowRedPot(activity, "never-sent"));
    }

    @Test
    public void aWrongAppKeyIsRefused() throws Exception {
        ConnectionUtil connection = new ConnectionUtil(activity);
        assertTrue(connection.getModuleControl().isSuccess());
        UserCenterHelper.setAppKey("not-the-key");
        // The connection was built before the key changed, yet now gets code -3. This shows each
        // request uses the current app key, not one fixed when the connection was built.
        assertEquals(Integer.valueOf(-3), connection.getModuleControl().getCode());
    }
}
