/*
 * Floating panel for voice dictation with three layouts: recording, recorded and converting, of
 * which setLayoutVisibility shows one at a time. addToWindow shows the recording layout and starts
 * a 5.5 s countdown that ticks every 50 ms, showing the whole seconds left and raising the
 * progress bar. The recognizer's callbacks in voiceListener switch the panel to converting at end
 * of speech, to send when text arrives, or to retry on error, and forward most events to
 * VoiceDictateUtils.listener. The right button's text doubles as the state: onClick reads it to
 * stop listening, deliver the result or restart, while the left button always closes the panel.
 */
package org.cyritra.bloc.service.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyritra.bloc.R;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.interfaces.OnVoiceDictateListener;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.VoiceDictateUtils;

/**
 * 提供展示语音识别结果的界面
 */
public class VoiceDictateFloatView extends BaseFloat implements View.OnClickListener {

    private static final String TAG = "Bloc.VoiceFloatView";
    private LinearLayout recordedLayout;
    private RelativeLayout recordingLayout;
    private LinearLayout convertingLayout;

    //录音时进度条
    private ProgressBar recordingProgress;
    //显示文本区域
    private TextView contentText;
    private TextView leftText;
    //录制中 "说完了"按钮；失败 "重试"按钮; 完成 "发送"按钮
    private TextView rightText;
    //语音录制秒数显示
    private TextView timeText;
    /**
     * These labels are compared with the right button's text to tell the state, so changing one
     * changes how onClick and the state setters recognise it.
     */
    private String stopLabel = "说完了";
    private String sendLabel = "发送";
    private String retryLabel = "重试";
    /**
     * Shown by setRetryState; onError swaps in the recognizer's message for one call and then
     * restores this default.
     */
    private String errorMessage = "转换失败，请重试";
    private ImageView convertingIcon;
    private CountDownTimer countDownTimer;
    /**
     * 5500 ms in 50 ms steps gives about 110 ticks, and the first tick shows "5s".
     */
    private int totalMillis = 5500;
    private int intervalMillis = 50;
    private int progress = 0;

    /**
     * 语音录制回调。负责处理界面的变化，以及将录音过程中的相关回调传递到 {@link VoiceDictateUtils#listener} 中
     */
    public OnVoiceDictateListener voiceListener = new OnVoiceDictateListener() {
        @Override
        public void onInitSuccess() {
            Log.d(TAG, "onInitSuccess");
            if (VoiceDictateUtils.listener != null) {
                VoiceDictateUtils.listener.onInitSuccess();
            }
        }

        @Override
        public void onInitFailed(String errorMsg) {
            Log.d(TAG, "onInitFailed:" + errorMsg);
            if (VoiceDictateUtils.listener != null) {
                VoiceDictateUtils.listener.onInitFailed(errorMsg);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech");
            //开始录音时，显示录音中layout
            setLayoutVisibility(View.VISIBLE,View.GONE,View.GONE);
            if (VoiceDictateUtils.listener != null) {
                VoiceDictateUtils.listener.onBeginOfSpeech();
            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech");
            resetTimer();
            setConvertingState();
            if (VoiceDictateUtils.listener != null) {
                VoiceDictateUtils.listener.onEndOfSpeech();
            }
        }

        @Override
        public void onResult(String str) {
            Log.d(TAG, "onResult:" + str);
            progress = 0;
            //如果返回文本不为空，则显示到contentText中
            if (!TextUtils.isEmpty(str)) {
                contentText.setText(str);
                setSendState();
            } else {
                //如果返回文本为空的话，则默认结束录音功能
                removeFromWindow();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Log.d(TAG, "onError errorCode:" + errorCode + ",errorMsg:" + errorMsg);
            if (errorCode == AppConfig.ErrorCode.errorNoAuth) {
                // An authorization error closes the panel and is not forwarded to
                // VoiceDictateUtils.listener.
                removeFromWindow();
            } else {
                // setRetryState returns early if retry is already shown, so a second error leaves
                // the first message on screen.
                errorMessage = errorMsg;
                setRetryState();
                errorMessage = "转换失败，请重试";
                if (VoiceDictateUtils.listener != null) {
                    VoiceDictateUtils.listener.onError(errorCode, errorMsg);
                }
            }
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * The countdown starts when addToWindow shows the view.
     */
    public VoiceDictateFloatView(Activity activity) {
        super(activity);
        Log.d(TAG, "VoiceDictateFloatView");
    }

    @Override
    View createView() {
        Log.d(TAG, "getShowView");
        return View.inflate(activity, ResUtils.id(activity, R.layout.bloc_voice_dictate_float_view), null);
    }

    @Override
    protected void onAttach() {
        Log.d(TAG, "initView");
        //录音完成后发送按钮layout
        recordedLayout = (LinearLayout) findViewByResId(R.id.ll_recorded);

        //录音中按钮layout
        recordingLayout = (RelativeLayout) findViewByResId(R.id.rl_recording);

        //转化中按钮layout
        convertingLayout = (LinearLayout) findViewByResId(R.id.ll_record_converting);
        //录音中进度条
        recordingProgress = (ProgressBar) findViewByResId(R.id.pb_recording);

        //显示识别结果或错误提示
        contentText = (TextView) findViewByResId(R.id.tv_content);
        // Clears any text left from an earlier use of the panel.
        contentText.setText("");
        //左侧取消按钮
        leftText = (TextView) findViewByResId(R.id.tv_left);
        //右侧按钮
        rightText = (TextView) findViewByResId(R.id.tv_right);
        //录音中倒计时文字
        timeText = (TextView) findViewByResId(R.id.tv_time);
        //转换中加载动画
        convertingIcon = (ImageView) findViewByResId(R.id.iv_converting);
        //设置按钮监听
        bindDragListener(leftText, this);
        bindDragListener(rightText, this);
        //重置按钮状态
        resetRightButton();
        // Runs after all views are bound.
        super.onAttach();
    }

    public void onClick(View view) {
        Log.d(TAG, "onClick");
        // Ids are compared through ResUtils.id, the same lookup used to inflate the layout.
        if (view.getId() == ResUtils.id(activity, R.id.tv_left)) {
            removeFromWindow();
        } else if (view.getId() == ResUtils.id(activity, R.id.tv_right)) {
            //按钮中显示的文字
            String content = rightText.getText().toString();
            if (content.equals(stopLabel)) {
                // Stops recording; the text then arrives through onResult, which switches to the
                // send state or closes the panel.
                VoiceDictateUtils.stopListening();
                resetTimer();
                setConvertingState();
            } else if (content.equals(sendLabel)) {
                //如果显示文字为空，则设置为重试状态
                if (TextUtils.isEmpty(contentText.getText())) {
                    // Empty text on send shows the retry state with the default error message.
                    setRetryState();
                } else {
                    //最后返回内容
                    String result = contentText.getText().toString().trim();
                    // The trimmed text is delivered before removeFromWindow clears contentText.
                    if (VoiceDictateUtils.listener != null) {
                        VoiceDictateUtils.listener.onResult(result);
                    }
                    removeFromWindow();
                }
            } else if (content.equals(retryLabel)) {
                //重新开始：清空文本，显示录音中layout并重新计时
                contentText.setText("");
                setLayoutVisibility(View.VISIBLE,View.GONE,View.GONE);
                recordingProgress.setProgress(0);
                // The earlier timer, running or finished, is dropped so a fresh countdown starts.
                resetTimer();
                // startTimer only builds a timer when none exists, which is why resetTimer has to
                // run first.
                startTimer();
                resetRightButton();
                // Restarts recognition with the same callbacks.
                VoiceDictateUtils.startListening(activity, voiceListener);
            }
        }
    }

    /**
     * 显示界面，并开始录音计时
     */
    @Override
    public void addToWindow() {
        Log.d(TAG, "show");
        super.addToWindow();
        setLayoutVisibility(View.VISIBLE,View.GONE,View.GONE);
        // The bar starts empty for each showing.
        recordingProgress.setProgress(0);
        startTimer();
    }

    /**
     * 隐藏界面，并重置按钮状态与计时
     */
    @Override
    public void removeFromWindow() {
        // Any exception skips the remaining steps and is only printed.
        try {
            // The recognizer is cancelled before the view leaves the window and its text and timer
            // are reset.
            VoiceDictateUtils.cancel();
            super.removeFromWindow();
            Log.d(TAG, "hide");
            contentText.setText("");
            resetRightButton();
            resetTimer();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void resetRightButton() {
        // White, enabled and labelled "说完了", the state in which a tap stops recording.
        rightText.setTextColor(Color.parseColor("#ffffff"));
        rightText.setText(stopLabel);
        rightText.setEnabled(true);
    }

    private void setLayoutVisibility(int recording, int recorded, int converting) {
        Log.d(TAG, "setLlytVisibility");
        // Each layout is null-checked, so a call before onAttach binds the views skips it.
        if (recordingLayout != null) {
            recordingLayout.setVisibility(recording);
        }
        if (recordedLayout != null) {
            recordedLayout.setVisibility(recorded);
        }
        if (convertingLayout != null) {
            convertingLayout.setVisibility(converting);
        }
    }

    private void setRetryState() {
        Log.d(TAG, "setRetryState");
        // Once retry is shown, further calls leave the message and layout as they are.
        if(rightText.getText().equals(retryLabel)){
            return;
        }
        //将发送按钮显示文字置为“重试”
        rightText.setText(retryLabel);
        rightText.setEnabled(true);
        rightText.setTextColor(Color.parseColor("#dbbc16"));
        //设置内容文字
        contentText.setText(errorMessage);
        //将layout中转化中layout状态隐藏
        setLayoutVisibility(View.GONE,View.VISIBLE,View.GONE);
    }

    private void setConvertingState() {
        Log.d(TAG, "setConvertingState");
        // A late end-of-speech after an error does not replace the retry layout with the
        // converting one.
        if(rightText.getText().equals(retryLabel)){
            return;
        }
        // The right button stays disabled while converting, so it can't be tapped until a result
        // or error arrives.
        rightText.setEnabled(false);
        rightText.setTextColor(Color.GRAY);
        setLayoutVisibility(View.GONE,View.GONE,View.VISIBLE);
        startRotateAnimation();
    }

    private void setSendState() {
        Log.d(TAG, "setSendState");
        //将发送按钮显示文字置为“发送”
        rightText.setText(sendLabel);
        rightText.setEnabled(true);
        rightText.setTextColor(Color.parseColor("#dbbc16"));
        //将layout中转化中layout状态隐藏
        setLayoutVisibility(View.GONE,View.VISIBLE,View.GONE);
        // Stops the countdown and empties the bar once text has arrived.
        resetTimer();
    }

    //开始进度旋转动画
    public void startRotateAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity, ResUtils.id(activity, R.anim.bloc_voice_dictate_rotate));
        LinearInterpolator interpolator = new LinearInterpolator();  //设置旋转插值器，匀速
        rotateAnimation.setInterpolator(interpolator);
        if (rotateAnimation != null) {
            // Restarted every time the converting state is entered.
            convertingIcon.startAnimation(rotateAnimation);
        }
    }

    private void startTimer(){
        try {
            // Only one timer exists at a time; calling this while one is running does nothing.
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds, rounded down: 4999 ms left shows "4s".
                        int current = (int) (millisUntilFinished / 1000);
                        timeText.setText(String.valueOf(current) + "s");
                        // The counter rises by one per tick and stops after it reaches 101.
                        if (progress <= 100) {
                            recordingProgress.setProgress(++progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only the counter is reset; the bar, the time text and the recording
                        // layout stay as they are.
                        progress = 0;
                    }
                };
                countDownTimer.start();
            }
        }catch (Exception e){
            // Leaving the field null lets the next startTimer call try again.
            countDownTimer = null;
        }
    }

    private void resetTimer() {
        try {
            Log.d(TAG, "resetTimer");
            //停止定时器
            progress = 0;
            recordingProgress.setProgress(0);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }catch (Exception e){
            countDownTimer = null;
        }
    }
}
