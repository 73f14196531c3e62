/*
 * Robolectric test that starting the example game fills the SDK's game id, channel id, app key and
 * API base from GameActivity's constants, with DEBUG off. It also checks that onGameOver clears
 * the user-center instance and the user base.
 */
package org.cyritra.bloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.game.GameActivity;

import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.common.CommonUtils;
import org.cyritra.bloc.utils.ClientInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTest {

    @Test
    public void gameStartsAndStopsTheSdk() {
        assertEquals(GameActivity.GAME_ID, ClientInfo.getGameId());
        assertEquals(GameActivity.CHANNEL_ID, ClientInfo.getChannelId());
        assertEquals(GameActivity.APP_KEY, CommonUtils.getAppKey());
        // The API base ends with /dc followed by the game id, so each game gets its own path.
        assertTrue(UrlConfig.getApiBase().endsWith("/dc" + GameActivity.GAME_ID + "/"));
        assertFalse(SDKConfig.DEBUG);

        // After game over, the user-center singleton and the user base are gone, and home does not
        // read as closed.
        UserCenterHelper.onGameOver(activity);
        assertNull(UserCenterImpl.getInstance());
        assertFalse(UserCenterHelper.isCloseStatus("home"));
        assertNull(UserCenter.userBase());
    }
}
