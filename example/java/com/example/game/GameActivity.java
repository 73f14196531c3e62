package com.example.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.cyritra.bloc.ISDKCallBack;
import org.cyritra.bloc.usercenter.UserCenterHelper;

/**
 * An example game: it does the game's part of embedding the SDK and prints what the SDK tells it.
 */
public class GameActivity extends Activity {
    public static final int GAME_ID = 1001;
    public static final String APP_KEY = "example-app-key";
    public static final String CHANNEL_ID = "example";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuilder sb = new StringBuilder("game: broadcast org.cyritra.bloc");
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
                }
            }
            System.out.println(sb);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCenterHelper.setGameId(GAME_ID);
        UserCenterHelper.setAppKey(APP_KEY);
        UserCenterHelper.setChannelId(CHANNEL_ID);
        UserCenterHelper.setDebugURL(false);
        UserCenterHelper.setEventObserver(new ISDKCallBack() {
            @Override
            public void onEntranceChange() {
                System.out.println("game: entrances changed");
            }
        });
        registerReceiver(receiver, new IntentFilter("org.cyritra.bloc"));
        UserCenterHelper.onInit(this);
    }

    @Override
    protected void onDestroy() {
        UserCenterHelper.onGameOver(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
