/*
 * Callbacks for one dictation: whether setup worked, the start and end of speech, the recognised
 * text or an error, volume with raw audio bytes, and raw recogniser events.
 */
package org.cyritra.bloc.interfaces;

import android.os.Bundle;

/**
 * What a voice dictation tells its caller, from the recogniser's start to its result or error.
 */
public interface OnVoiceDictateListener {
    void onInitSuccess();

    void onInitFailed(String errorMsg);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(String result);

    void onError(int errorCode, String errorMsg);

    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
