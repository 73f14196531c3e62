/*
 * Base class for the SDK's Robolectric tests. It starts a fresh Backend for each test and points
 * all the SDK's hosts and the upload host at it. Then it registers the example game and builds
 * GameActivity through setup(), which runs the game's start code. The hosts must be set before
 * setup(), because that start code already talks to the server. beforeStart is the one hook
 * between the two steps.
 */
package org.cyritra.bloc;

import backend.Backend;

import com.example.game.GameActivity;

import org.cyritra.bloc.url.UrlConfig;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example game against a fresh backend stand-in before each test and stops both after.
 */
public abstract class GameTest {
    protected Backend backend;
    protected Backend.Game game;
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() throws Exception {
        backend = new Backend();
        UrlConfig.setApiHost(backend.url());
        UrlConfig.setRedHost(backend.url());
        UrlConfig.setBbsApiHost(backend.url());
        System.setProperty("qiniu.upHost", backend.url() + "img/");
        game = backend.game(GameActivity.GAME_ID);
        // Runs after game exists but before the activity starts, so callbacks a subclass registers
        // here see events fired during start-up.
        beforeStart();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    /** What a test sets up before the game starts */
    protected void beforeStart() {
    }

    @After
    public void stopGame() {
        // The activity is taken through pause, stop and destroy while the backend is still
        // running, and only then is the backend stopped.
        controller.pause().stop().destroy();
        backend.stop();
    }
}
