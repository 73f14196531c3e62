/*
 * Robolectric tests of sharing. They cover the game's own share flow through BlocActivity and the
 * ShareDialog2 channel grid, and direct share calls for each channel. Channel results reach the
 * listener below as "succeed N", "failed N" or "cancel N", where N is the share type. Tests use
 * launchNext to take the next started activity, such as a channel's answer activity, and then
 * check the recorded results. When no channel is allowed, sharing falls back to the system
 * chooser.
 */
package org.cyritra.bloc;

import static com.example.game.ExampleRun.launchNext;
import static com.example.game.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.facebook.FacebookSdk;

import org.cyritra.bloc.storage.GlobalDataManager;
import org.cyritra.bloc.third.ShareDialog2;
import org.cyritra.bloc.third.ThirdFaceBook;
import org.cyritra.bloc.third.ThirdSina;
import org.cyritra.bloc.third.ThirdWeChat;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.third.sina.BlocWBShareResponseActivity;
import org.cyritra.bloc.wxapi.WXEntryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The share dialog, its channels and their answers, and the game's share through BlocActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends GameTest {
    /**
     * Records every listener result in call order, so a test can check that a channel answered
     * exactly once.
     */
    private final List<String> results = new ArrayList<String>();
    private final OnShareListener listener = new OnShareListener() {
        @Override
        public void onShareSucceed(int shareType) {
            results.add("succeed " + shareType);
        }

        @Override
        public void onShareFailed(int shareType, String msg) {
            results.add("failed " + shareType);
        }

        @Override
        public void onShareCancel(int shareType) {
            results.add("cancel " + shareType);
        }
    };

    private static ShareContent link() {
        // A text share with a title and a URL. The constructor's second argument is null.
        ShareContent content = new ShareContent("击杀 12", null);
        content.setTitle("青锋 赢下了比赛");
        content.setUrl("https://game.example.com/match/f-5001");
        return content;
    }

    @Test
    public void gameSharesALinkToWeChatFriendThroughBlocActivity() throws Exception {
        // The game starts its share. BlocActivity must be the next activity, and it shows the
        // channel dialog.
        activity.shareMatch();
        Activity bloc = launchNext();
        assertTrue(bloc instanceof BlocActivity);
        // The dialog does not show at the same moment as the launch, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        BlocConfig config = BlocManager.getBlocConfig();
        assertEquals("wx5e7b1f0d2c9a4e31", config.getThirdConfig().get("WE_CHAT_APP_ID"));
        assertEquals("1106543210", config.getThirdConfig().get("QQ_APP_ID"));
        // Share types 1 to 5 are all allowed, which matches the five targets in the grid.
        assertTrue(config.getShareTypeList().containsAll(Arrays.asList(1, 2, 3, 4, 5)));
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        assertEquals(5, targets.getCount());
        // Position 0 is share type 1, which the last assertion ties to WeChat friend.
        targets.performItemClick(null, 0, 0);
        // BlocActivity finishes as soon as a target is chosen, before the answer comes back.
        assertTrue(bloc.isFinishing());
        // The WeChat answer activity handles the result and finishes at once.
        Activity answer = launchNext();
        assertTrue(answer instanceof WXEntryActivity && answer.isFinishing());
        // The result reaches the game's own share callback, not this test's listener.
        assertEquals("succeed 1", activity.shareResult);
    }

    @Test
    public void aMissingWeChatAppIdIsFetchedAndKept() throws Exception {
        // With no cached WeChat id, the channel has to ask the backend for one.
        ThirdWeChat.appId = null;
        new ShareDialog2(activity, new HashMap<String, Object>(), Arrays.asList(1)).share(link(), listener);
        launchNext();
        assertEquals(Arrays.asList("succeed 1"), results);
        // The key endpoint was called, and the fetched id is kept in GlobalDataManager for later
        // shares.
        assertTrue(game.calls.contains("share/conf/key"));
        assertEquals("wx5e7b1f0d2c9a4e31", GlobalDataManager.getInstance(activity).getString("WE_CHAT_APP_ID", null));
    }

    @Test
    public void qqAnswersTheListener() throws Exception {
        HashMap<String, Object> keys = new HashMap<String, Object>();
        keys.put("QQ_APP_ID", "1106543210");
        new ShareDialog2(activity, keys, Arrays.asList(3)).share(link(), listener);
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList("succeed 3"), results);
    }

    @Test
    public void qqFailsOnceWhenItsConfigHasNoAppId() throws Exception {
        // The backend's QQ key is blank as well, so fetching cannot fill in the missing id.
        game.shareKeys.put("qq", new String[] {""});
        HashMap<String, Object> keys = new HashMap<String, Object>();
        keys.put("QQ_APP_ID", "");
        new ShareDialog2(activity, keys, Arrays.asList(3)).share(link(), listener);
        waitFor(() -> !results.isEmpty());
        // Exactly one entry: the listener gets one failure and nothing else.
        assertEquals(Arrays.asList("failed 3"), results);
    }

    @Test
    public void facebookSharesALinkWithoutAnImage() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The Facebook app package is registered as installed before sharing.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        FacebookSdk.setApplicationId("fb-1001");
        ThirdFaceBook share = new ThirdFaceBook(activity);
        // The type set here is the number echoed back in the listener result.
        share.setShareType(12);
        share.share(link(), listener);
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList("succeed 12"), results);
    }

    @Test
    public void weiboAnswersThroughBlocWBShareResponseActivity() throws Exception {
        ThirdSina.appId = "";
        // Started with no share in progress, the response activity finishes at once.
        assertTrue(Robolectric.buildActivity(BlocWBShareResponseActivity.class).setup().get().isFinishing());
        // A null key map is accepted for this channel.
        new ShareDialog2(activity, null, Arrays.asList(5)).share(link(), listener);
        Activity answer = launchNext();
        assertTrue(answer instanceof BlocWBShareResponseActivity && answer.isFinishing());
        assertEquals(Arrays.asList("succeed 5"), results);
    }

    @Test
    public void withNoChannelAllowedTheSystemShares() {
        new ShareDialog2(activity, null, Collections.<Integer>emptyList()).share(link(), listener);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text send intent whose EXTRA_TEXT is only the content's text.
        // The title and URL are not added to it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("击杀 12", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
