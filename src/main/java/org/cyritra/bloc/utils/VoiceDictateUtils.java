package org.cyritra.bloc.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;

import java.util.ArrayList;

import org.cyritra.bloc.interfaces.OnVoiceDictateListener;
import org.cyritra.bloc.service.floatview.VoiceDictateFloatView;
import org.cyritra.bloc.url.AppConfig;

/**
 * Voice dictation: a popup over the caller's activity records the player's speech, Android's
 * speech recogniser turns it into text, and the text the player sends goes to the caller's
 * listener. Needs the RECORD_AUDIO permission; call it on the main thread.
 */
public class VoiceDictateUtils {
    /** The caller's listener; the popup hands the recogniser's events and the sent text on to it. */
    public static OnVoiceDictateListener listener;
    private static SpeechRecognizer recognizer;

    public static void startDictate(Activity activity, OnVoiceDictateListener callerListener) {
        listener = callerListener;
        VoiceDictateFloatView view = new VoiceDictateFloatView(activity);
        view.show(Gravity.CENTER, 0, 0);
        startListening(activity, view.voiceListener);
    }

    /**
     * Starts a recognition, anew after an earlier one, that reports to the popup's listener.
     */
    public static void startListening(Activity activity, final OnVoiceDictateListener viewListener) {
        cancel();
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                viewListener.onInitSuccess();
            }

            @Override
            public void onBeginningOfSpeech() {
                viewListener.onBeginOfSpeech();
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                viewListener.onVolumeChanged((int) rmsdB, null);
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                viewListener.onEndOfSpeech();
            }

            @Override
            public void onError(int error) {
                if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
                    viewListener.onError(AppConfig.ErrorCode.errorNoAuth, "没有录音权限");
                } else {
                    viewListener.onError(error, "转换失败，请重试");
                }
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                viewListener.onResult(texts == null || texts.isEmpty() ? null : texts.get(0));
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                viewListener.onEvent(eventType, 0, 0, params);
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
    }

    /** The player has finished speaking: the recogniser converts what it heard. */
    public static void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /** Drops the recognition under way. */
    public static void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }
}
