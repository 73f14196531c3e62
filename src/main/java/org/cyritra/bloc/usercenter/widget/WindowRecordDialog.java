/*
 * Dialog that asks the user to confirm a recording with a sound switch and an HD switch. Both
 * switches start from per-user boolean flags read from files under the app root path, defaulting
 * to on when absent. Sure passes both switch states to the optional listener and then dismisses;
 * cancel closes without calling it. Each show sizes the root layout from the screen's longer and
 * shorter sides, so the result is the same in either orientation.
 */
package org.cyritra.bloc.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cyritra.bloc.R;
import org.cyritra.bloc.url.AppConfig;
import com.kyleduo.switchbutton.SwitchButton;
import org.cyritra.bloc.usercenter.common.ScreenUtils;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.FileUtils;
import org.cyritra.bloc.utils.ImageLoader;
import org.cyritra.bloc.utils.ResUtils;

/**
 * The dialog is the click listener for both buttons and tells them apart by resolved id.
 */
public class WindowRecordDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private LinearLayout rootLayout;
	private SwitchButton soundSwitch, hdSwitch;
	private RecordConfirmListener confirmListener;

	public WindowRecordDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		initWindow();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Ids are resolved through ResUtils the same way initViews does when attaching listeners,
		// so the comparisons match.
		if (viewId == ResUtils.id(activity, R.id.sure)) {//确定
			if (confirmListener != null) {
				confirmListener.onConfirm(soundSwitch.isChecked(), hdSwitch.isChecked());
			}
			// Dismisses whether or not a listener is set.
			dismiss();

		} else if (viewId == ResUtils.id(activity, R.id.cancle)) {//取消
			// cancel fires any cancel listener and then dismisses; the confirm listener is not
			// called.
			cancel();
		}
	}

	public interface RecordConfirmListener {
		void onConfirm(boolean sound, boolean hd);
	}

	public void setConfirmListener(RecordConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	private void initWindow() {
		ImageLoader.init(activity.getApplicationContext());
		Window window = getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// setFlags takes its bits from the first argument only within the mask, so on KitKat and
		// later fullscreen is set and translucent navigation is cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Must precede setContentView below, or Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(ResUtils.id(activity, R.layout.bloc_window_record));
		initViews();
	}

	private void initViews() {
		rootLayout = findViewById(ResUtils.id(activity, R.id.root));
		soundSwitch = findViewById(ResUtils.id(activity, R.id.sound_switch));
		hdSwitch = findViewById(ResUtils.id(activity, R.id.hd_switch));

		findViewById(ResUtils.id(activity, R.id.sure)).setOnClickListener(this);
		findViewById(ResUtils.id(activity, R.id.cancle)).setOnClickListener(this);

		// For user id u, the sound flag is read from rootPath + "record_sound_u". A missing flag
		// defaults to true.
		String flagKey = "record_sound_" + CommonUtils.getUserId(activity);
		boolean isSoundChecked = FileUtils.getBoolean(AppConfig.PathConfig.rootPath + flagKey, true);
		soundSwitch.setCheckedImmediately(isSoundChecked);

		// Same scheme with the "record_hd_" prefix.
		String hdflagKey = "record_hd_" + CommonUtils.getUserId(activity);
		boolean isHdChecked = FileUtils.getBoolean(AppConfig.PathConfig.rootPath + hdflagKey, true);
		hdSwitch.setCheckedImmediately(isHdChecked);
	}

	@Override
	public void show() {
		super.show();
		// The cast relies on the root view sitting directly in a FrameLayout. The size is applied
		// after super.show.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
		layoutParams.width = getDialogWidth();
		layoutParams.height = getDialogHeight();
		rootLayout.setLayoutParams(layoutParams);
	}

	public int getDialogWidth() {
		// 45% of the longer screen side, e.g. 1920 x 1080 gives 1920 * 0.45 = 864.
		return (int) ((float) Math.max(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity)) * 0.45);
	}

	public int getDialogHeight() {
		// Half of the shorter side, e.g. 1080 * 0.5 = 540 for a 1920 x 1080 screen.
		return (int) ((float) Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity)) * 0.5);
	}
}
