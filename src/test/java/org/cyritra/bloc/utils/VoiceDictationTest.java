package org.cyritra.bloc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyritra.bloc.GameTest;
import org.cyritra.bloc.R;
import org.cyritra.bloc.interfaces.OnVoiceDictateListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class VoiceDictationTest extends GameTest {
    private final List<String> sent = new ArrayList<String>();

    private final OnVoiceDictateListener caller = new OnVoiceDictateListener() {
        public void onInitSuccess() {
        }

        public void onInitFailed(String errorMsg) {
        }

        public void onBeginOfSpeech() {
        }

        public void onEndOfSpeech() {
        }

        public void onResult(String result) {
            sent.add(result);
        }

        public void onError(int errorCode, String errorMsg) {
        }

        public void onVolumeChanged(int volume, byte[] data) {
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /** A tap on a button of the popup, whose touches also drag it */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void anErrorOffersRetryAndARecognisedPhraseIsSent() {
        VoiceDictateUtils.startDictate(activity, caller);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        TextView right = (TextView) popup.findViewById(R.id.tv_right);
        assertEquals("说完了", right.getText().toString());

        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("重试", right.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(right);
        assertEquals("说完了", right.getText().toString());
        assertNotSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // the retry counts down afresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4s", ((TextView) popup.findViewById(R.id.tv_time)).getText().toString());

        tap(right);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("集合进攻")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("发送", right.getText().toString());
        tap(right);
        assertEquals(Arrays.asList("集合进攻"), sent);
        assertNull(popup.getParent());
    }
}
