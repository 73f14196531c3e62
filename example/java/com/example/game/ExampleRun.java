package com.example.game;

import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example game under Robolectric and prints what the SDK did:
 * mvn -B -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("sdk: started for game " + UserCenterImpl.getGameId() + " on channel "
                + UserCenterImpl.getChannelId() + ", api " + UrlConfig.getApiBase());
        game.pause().stop().destroy();
        System.out.println("sdk: stopped, instance " + UserCenterImpl.getInstance());
    }
}
