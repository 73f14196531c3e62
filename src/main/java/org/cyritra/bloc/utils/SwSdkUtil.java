/*
 * Wraps a single RtcEngine voice session as a process-wide singleton. getInstance stores the
 * newest context and creates the instance on first use; the constructor creates the engine with
 * the event handler below and turns on volume reports. Most methods forward to the engine after a
 * null check, logging and returning -1, "0" or nothing when it is missing. The roomId, isLogin,
 * playing and recording fields are changed by leaveChannel, the two mute calls, the join-success
 * callback and destroy. Engine callbacks reach the registered room listener through posts to the
 * instance's Handler.
 */
package org.cyritra.bloc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.cyritra.bloc.interfaces.VLiveRoomListener;

/**
 * 语音类
 */
public class SwSdkUtil {
    /**
     * Guards against creating a second engine; initSdk and destroy both check it.
     */
    private boolean initialized = false;
    /**
     * Static context, replaced on every getInstance call. It is used to create the engine and to
     * show error toasts.
     */
    static Context context;

    private static SwSdkUtil instance;
    /**
     * Static engine; it stays null if creation fails, which the null checks in each forwarding
     * method rely on.
     */
    private static RtcEngine engine;
    private static String appId;

    //是否正在播放
    boolean playing = false;
    /**
     * Follows the last muteLocalAudioStream call: true after an unmute.
     */
    private boolean recording = false;

    public String roomId = "";

    public boolean isLogin = false;

    VLiveRoomListener roomListener;
    private VoiceChangeListener voiceListener;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the instance, so the
     * first getInstance needs a Looper thread. Room-listener callbacks run on that thread.
     */
    Handler handler = new Handler();

    private SwSdkUtil() {
        if (!initialized)
            initSdk();
    }

    public static SwSdkUtil getInstance(Context activity) {
        // The context is updated before the existence check, so an existing instance also uses the
        // newest context.
        context = activity;
        if (instance == null) {
            synchronized (SwSdkUtil.class) {
                if (instance == null) {
                    instance = new SwSdkUtil();
                }
            }
        }
        return instance;
    }

    /**
     * If create throws, initialized stays false and engine keeps its old value, null at first.
     */
    public void initSdk() {
        try {
            if (initialized) {
                Log.e("bloc", "SwSdkUtil:RtcEngine has init!!");
                return;
            }
            engine = RtcEngine.create(context, appId, engineEventHandler);
            // Asks the engine to report speaker volumes every 500 ms with smoothing 3; the reports
            // feed onAudioVolumeIndication.
            engine.enableAudioVolumeIndication(500, 3);
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入房间
     *
     * @param roomName 房间id
     * @param info     附加信息
     * @param uid      用户uid
     */
    public void joinChannel(String roomName, String info, int uid) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return;
        }
        // The join completes asynchronously. State changes only in onJoinChannelSuccess, not here.
        engine.joinChannel("", roomName, info, uid);
    }

    //    退出房间
    public int leaveChannel() {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return -1;
        }
        int value = engine.leaveChannel();
        // Only a 0 result resets the room state; any other result leaves the session marked as
        // logged in.
        if (value == 0) {
            isLogin = false;
            playing = false;
            this.roomId = "";
        } else {
            isLogin = true;
        }
        return value;
    }

    public String playRoomId() {
        return roomId;
    }


    //    用来配置音频属性
    public int setAudioProfile(int profile, int scenario) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return -1;
        }
        return engine.setAudioProfile(profile, scenario);
    }

    //    音频路由设置
    public void setEnableSpeakerphone(boolean enabled) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return;
        }
        engine.setEnableSpeakerphone(enabled);
    }

    //   设置声音音量
    public void setSpeakerphoneVolume(int volume) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return;
        }
        engine.setSpeakerphoneVolume(volume);
    }

    //  设置log文件路径
    public void setLogFile(String filePath) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return;
        }
        engine.setLogFile(filePath);
    }

    //    是否静音本地音频流
    public int muteLocalAudioStream(boolean mute) {
        // Without an engine this returns 0 and leaves recording unchanged, unlike most methods
        // here, which return -1.
        if (engine == null) {
            return 0;
        }
        // recording is set before the engine call, whatever that call returns.
        if (mute) {
            recording = false;
        } else {
            recording = true;
        }
        return engine.muteLocalAudioStream(mute);
    }

    public boolean isRecording() {
        return recording;
    }

    //    停止接收远端音频流
    public int muteAllRemoteAudioStreams(boolean mute) {
        if (engine == null) {
            return 0;
        }
        int out = engine.muteAllRemoteAudioStreams(mute);
        // Flags and listeners change only on a 0 result. Listeners get !mute, so true means remote
        // audio is playing again. Both are called directly on the caller's thread, not posted.
        if (out == 0) {
            if (mute) {
                playing = false;
            } else {
                playing = true;
            }
            if (roomListener != null) {
                //播放状态改变监听
                roomListener.onVoiceChange(!mute);
            }
            if (voiceListener != null) {
                voiceListener.onVoiceChange(!mute);
            }
        }
        return out;
    }

    public boolean isPlaying() {
        return playing;
    }

    //    停止接收指定用户播放流
    public int muteRemoteAudioStream(int uid, boolean mute) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return -1;
        }
        return engine.muteRemoteAudioStream(uid, mute);
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return -1;
        }
        return engine.startAudioMixing(filePath, loopback, replace, cycle);
    }

    public int stopAudioMixing() {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return -1;
        }
        return engine.stopAudioMixing();
    }

    public int resumeAudioMixing() {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return -1;
        }
        return engine.resumeAudioMixing();
    }

    public void pauseAudioMixing() {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return;
        }
        engine.pauseAudioMixing();
    }

    public int startAudioRecording(String filePath, int quality) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return -1;
        }
        return engine.startAudioRecording(filePath, quality);
    }

    public int stopAudioRecording() {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return -1;
        }
        return engine.stopAudioRecording();
    }

    public String getCallId() {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return "0";
        }
        return engine.getCallId();
    }

    public void monitorConnectionEvent(boolean monitor) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return;
        }
        engine.monitorConnectionEvent(monitor);
    }

    public void enableAudio() {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return;
        }
        engine.enableAudio();
    }

    public void disableAudio() {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return;
        }
        engine.disableAudio();
    }

    public void enableAudioVolumeIndication(int interval, int smooth) {
        if (engine == null) {
            Log.e("bloc", "SwSdkUtil:RtcEngine not init!!");
            return;
        }
        engine.enableAudioVolumeIndication(interval, smooth);
    }

    public static void recycle() {
        if (instance != null) {
            instance.destroy();
        }
        instance = null;
    }

    public void destroy() {
        try {
            // When not initialized this returns at once, leaving the instance reference in place
            // unless recycle is used.
            if (!initialized) {
                return;
            }

            roomId = null;
            isLogin = false;
            playing = false;
            initialized = false;
            // Clearing instance makes the next getInstance build a new object, whose constructor
            // creates the engine again.
            instance = null;
            RtcEngine.destroy();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isAudio() {
        // True only while joined and remote audio is unmuted.
        if (isLogin()) {
            if (playing) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // State is set at once on the callback's thread; only the listener call is posted to
            // the handler.
            roomId = channel;
            isLogin = true;
            playing = true;

            if (roomListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomListener != null)
                            roomListener.loginVoiceSuccess();
                    }
                });
            }
        }

        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
            if (roomListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run inside the posted task, which may run after the listener
                        // was unregistered.
                        if (speakers == null || roomListener == null) {
                            return;
                        }
                        for (AudioVolumeInfo info : speakers) {
                            // Only speakers above volume 50 are reported, always with status 1,
                            // and quieter speakers produce no call. uid 0 is sent as "self".
                            // Example: uid 1234 at volume 80 gives talkStatus(1, "1234"); volume
                            // 50 gives nothing.
                            if (info.volume > 50) {
                                if (info.uid == 0) {
                                    roomListener.talkStatus(1, "self");
                                } else {
                                    roomListener.talkStatus(1, String.valueOf(info.uid));
                                }
                            }
                        }
                    }
                });
            }
        }


        @Override
        public void onError(final int err) {
            super.onError(err);
            // Posted to the main Looper rather than the instance handler, so the toast shows
            // whichever thread created the instance.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "onError：" + err, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
        }
    };


    public void registerVLiveRoomListener(VLiveRoomListener roomListener) {
        // One listener slot; registering replaces the previous listener.
        this.roomListener = roomListener;
    }

    public void unregisterVLiveRoomListener() {
        this.roomListener = null;
    }

    /**
     * 播放状态改变
     */
    public void registerOnVoiceChangeListener(VoiceChangeListener voiceListener) {
        this.voiceListener = voiceListener;

    }

    public void unregisterOnVoiceChangeListener() {
        this.voiceListener = null;
    }

    /**
     * Called from muteAllRemoteAudioStreams with true when remote audio is unmuted and false when
     * it is muted.
     */
    public interface VoiceChangeListener {
        void onVoiceChange(boolean status);
    }
}
