/*
 * Plays the game's side of the SDK. onCreate gives UserCenterHelper the ids, key, channel and an
 * event observer, registers for the SDK's broadcasts and starts the SDK. It then fills the role
 * stores through UserCenter and uploads them. The public methods are the player's actions, which
 * ExampleRun calls in turn: ending a match, sharing, opening the user centre and entering the
 * world. The upload calls take no data of their own, so the builders must be filled before each
 * one. onDestroy ends the SDK and unregisters the receiver.
 */
package com.example.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.IFighter;
import org.cyritra.bloc.ISDKCallBack;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.cyritra.bloc.utils.LocationHelper;
import org.cyritra.bloc.utils.ShareManager;

/**
 * An example game: it does the game's part of embedding the SDK and prints what the SDK tells it.
 */
public class GameActivity extends Activity {
    public static final int GAME_ID = 1001;
    public static final String APP_KEY = "example-app-key";
    public static final String CHANNEL_ID = "example";

    /** What the SDK last said of a share, e.g. "succeed 1" */
    public String shareResult;

    /**
     * Prints every extra of the SDK's org.cyritra.bloc broadcasts, such as type 1 closeGameVoice
     * requests or type 6 contacts uploads. A broadcast may carry no extras at all, hence the null
     * check.
     */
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
        // The ids, key and URL switch are set before onInit below, so the SDK starts with them.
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
        // Registered before onInit, so broadcasts sent while the SDK starts can reach the game.
        // onDestroy unregisters it.
        registerReceiver(receiver, new IntentFilter("org.cyritra.bloc"));
        UserCenterHelper.onInit(this);

        // The player has entered with a role: the game describes it and uploads it.
        UserCenter.userBase().setServer(3, "华东三区").setRole("r10086", "青锋").setGameUserId("u2020");
        // The setters chain on the same data store, so this one statement fills the role's data
        // before the upload.
        UserCenter.userData().setLevel(32).setLevelExp(15800L).setVipLevel(5).setRankLevel(12)
                .setGold1(98000L).setKillData(1200, 300, 2.5f, 9f, 14).setMainWeaponId(7);
        UserCenter.userExt().setRoleAvatar("avatar_07");
        UserCenter.userExt().setTeamName("风暴");
        UserCenter.userExt().setItemComposes(Arrays.asList(
                UserCenter.createItemCompose().setCid("c1").setName("烈焰套").setType(2).setItems(Arrays.asList(11, 12))));
        // Uploads only when the base, data or ext store changed since its last successful upload.
        UserCenterHelper.onGameRoleAttr(this);
        // Asks for a location. ExampleRun later simulates a fix and waits for it to reach the
        // backend as a position.
        LocationHelper.requestLocation(this);
    }

    /**
     * A match is over: the game records it with its two fighters.
     */
    public void onMatchEnd() {
        // Both fighters go into one list set on the single fight store. They differ in group,
        // result and score, and setWinner(1) names group 1, whose fighter has result 1.
        List<IFighter> fighters = new ArrayList<IFighter>();
        fighters.add(UserCenter.createFighter().setGroupId(1).setOriGroupId(1).setServerId(3).setRoleId("r10086")
                .setResult(1).setKill(12).setDead(3).setScore(2400));
        fighters.add(UserCenter.createFighter().setGroupId(2).setOriGroupId(2).setServerId(3).setRoleId("r20417")
                .setResult(0).setKill(5).setDead(9).setScore(1100));
        // The end time is 900000 ms, fifteen minutes, after the start time.
        UserCenter.fight().setFightId("f-5001").setRoomId("room-77").setSTime(new Date(1700000000000L))
                .setETime(new Date(1700000900000L)).setType(1).setMode(2).setWinner(1).setFighter(fighters);
        // Sends the fight just set; the store must be filled first.
        UserCenterHelper.onGameRoleMatch(this);
    }

    /**
     * The player shares the match: the SDK offers the channels the backend has set up.
     */
    public void shareMatch() {
        ShareContent content = new ShareContent();
        content.setTitle("青锋 赢下了比赛");
        content.setText("击杀 12，得分 2400");
        content.setUrl("https://game.example.com/match/f-5001");
        // Each outcome becomes a short text for onShared. A failure also carries the SDK's
        // message, e.g. "failed 2 msg".
        ShareManager.getInstance().shareContent(this, content, new OnShareListener() {
            @Override
            public void onShareSucceed(int shareType) {
                onShared("succeed " + shareType);
            }

            @Override
            public void onShareFailed(int shareType, String msg) {
                onShared("failed " + shareType + " " + msg);
            }

            @Override
            public void onShareCancel(int shareType) {
                onShared("cancel " + shareType);
            }
        });
    }

    /**
     * The player opens the SDK's user centre on its forum page, for the role the game set.
     */
    public void openUserCenter() {
        // The map repeats, as strings, the ids and role that onCreate gave the SDK, because the
        // user centre takes its role as a string map.
        HashMap<String, String> role = new HashMap<String, String>();
        role.put("gameId", String.valueOf(GAME_ID));
        role.put("channelId", CHANNEL_ID);
        role.put("serverId", "3");
        role.put("roleId", "r10086");
        role.put("roleName", "青锋");
        startActivity(UserCenterActivity.createIntent(this, "bbs", "sdk/bbs.html", null, true, false, false,
                null, null, null, null, null, role, null, null, false));
    }

    /**
     * The player is in the game's world: the SDK's floating button shows over it.
     */
    public void enterWorld() {
        // The button is added as a window over this activity, so it shows only while the activity
        // has a window manager to add it to.
        BlocManager.showFloatView(this, "window");
    }

    private void onShared(String result) {
        shareResult = result;
        System.out.println("game: share " + result);
        // Releasing the manager after any outcome lets the next share start afresh. Per
        // BlocActivity's callback, the release also reports true, which finishes the share
        // activity.
        ShareManager.release();
    }

    @Override
    protected void onDestroy() {
        // The SDK is ended while the activity is still alive, before its receiver is dropped.
        UserCenterHelper.onGameOver(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
