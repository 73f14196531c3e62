/*
 * Stand-in for the Agora voice SDK's io.agora.rtc.RtcEngine, a voice service that is not rebuilt
 * here. Only the members SwSdkUtil calls: it sends and plays no audio, accepts each call and
 * answers a join with onJoinChannelSuccess and a leave with onLeaveChannel from its own thread,
 * as the engine does.
 */
package io.agora.rtc;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static RtcEngine current;

    private final IRtcEngineEventHandler handler;
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private String callId = "";

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        destroy();
        current = new RtcEngine(handler);
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.thread.shutdown();
            current = null;
        }
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, final int uid) {
        callId = UUID.randomUUID().toString();
        thread.execute(new Runnable() {
            @Override
            public void run() {
                // Hands back whatever uid was given, 0 included, and an elapsed time of 0; for uid
                // 0 the Agora engine picks a uid and reports that one.
                handler.onJoinChannelSuccess(channelName, uid, 0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        callId = "";
        thread.execute(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel();
            }
        });
        return 0;
    }

    public String getCallId() {
        return callId;
    }

    /**
     * Like the calls below it, this does nothing and returns 0; onAudioVolumeIndication is never
     * called here, while the Agora engine reports loudness every interval milliseconds.
     */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setSpeakerphoneVolume(int volume) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int resumeAudioMixing() {
        return 0;
    }

    public int pauseAudioMixing() {
        return 0;
    }

    public int startAudioRecording(String filePath, int quality) {
        return 0;
    }

    public int stopAudioRecording() {
        return 0;
    }

    public int monitorConnectionEvent(boolean monitor) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }
}
