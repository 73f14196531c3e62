/*
 * Robolectric test of SwSdkUtil. Joining a room must report success through the registered
 * VLiveRoomListener and set the room id and the audio state. Leaving must return 0 and log out. A
 * listener unregistered after login, but before the success callback is delivered, must not be
 * called.
 */
package org.cyritra.bloc;

import static com.example.game.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        // An array, so the anonymous listener can set it from inside.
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

        // leaveChannel returns 0 on a normal leave, and the engine is then logged out.
        assertEquals(0, voice.leaveChannel());
        assertFalse(voice.isLogin());

        // A listener dropped before the join is told is not called.
        joined[0] = false;
        voice.joinChannel("room-78", "", 7);
        // Busy-waits for login, so the listener is removed after login but before the main-looper
        // callback runs.
        while (!voice.isLogin()) {
            Thread.sleep(5);
        }
        voice.unregisterVLiveRoomListener();
        Thread.sleep(100);
        // Runs everything queued on the main looper. A pending success callback would fire now if
        // a listener were still set.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(joined[0]);
        SwSdkUtil.recycle();
    }
}
