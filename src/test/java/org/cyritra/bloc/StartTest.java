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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void gameStartsAndStopsTheSdk() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

        assertEquals(GameActivity.GAME_ID, ClientInfo.getGameId());
        assertEquals(GameActivity.CHANNEL_ID, ClientInfo.getChannelId());
        assertEquals(GameActivity.APP_KEY, CommonUtils.getAppKey());
        assertTrue(UrlConfig.getApiBase().endsWith("/dc" + GameActivity.GAME_ID + "/"));
        assertFalse(SDKConfig.DEBUG);

        game.pause().stop().destroy();
        assertNull(UserCenterImpl.getInstance());
        assertFalse(UserCenterHelper.isCloseStatus("home"));
    }
}
