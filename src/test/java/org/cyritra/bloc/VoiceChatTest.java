package org.cyritra.bloc;

import static com.example.game.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cyritra.bloc.interfaces.VLiveRoomListener;
import org.cyritra.bloc.utils.SwSdkUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Voice chat: joining and leaving a room through the voice engine. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest extends GameTest {

    @Test
    public void joinReportsTheRoomAsJoinedThroughTheRoomListener() throws Exception {
        SwSdkUtil voice = SwSdkUtil.getInstance(activity);
        final boolean[] joined = new boolean[1];
        voice.registerVLiveRoomListener(new VLiveRoomListener() {
            @Override
            public void loginVoiceSuccess() {
                joined[0] = true;
            }

            @Override
            public void talkStatus(int status, String uid) {
            }

            @Override
            public void onVoiceChange(boolean status) {
            }
        });
        voice.joinChannel("room-77", "", 7);
        waitFor(() -> joined[0]);
        assertEquals("room-77", voice.playRoomId());
        assertTrue(voice.isAudio());

        assertEquals(0, voice.leaveChannel());
        assertFalse(voice.isLogin());
        SwSdkUtil.recycle();
    }
}
