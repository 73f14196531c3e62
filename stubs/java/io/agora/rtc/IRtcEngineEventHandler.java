/*
 * Stand-in for the Agora voice SDK's io.agora.rtc.IRtcEngineEventHandler, a voice service that is
 * not rebuilt here. Only what SwSdkUtil uses.
 */
package io.agora.rtc;

/**
 * What the engine reports to its creator. Each method does nothing until overridden.
 */
public abstract class IRtcEngineEventHandler {

    /** One speaker's loudness; uid 0 is the local user */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel() {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }
}
