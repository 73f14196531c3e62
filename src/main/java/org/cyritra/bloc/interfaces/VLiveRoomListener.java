package org.cyritra.bloc.interfaces;

/**
 * Told what happens in the voice room that SwSdkUtil joined; each call comes on the thread that
 * first built SwSdkUtil.
 */
public interface VLiveRoomListener {
    /** The room was joined */
    void loginVoiceSuccess();

    /** A speaker talks (status 1); uid is "self" for the local user */
    void talkStatus(int status, String uid);

    /** Remote audio is now heard (true) or muted (false) */
    void onVoiceChange(boolean status);
}
