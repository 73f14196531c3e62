/*
 * Hosts a photo and video upload screen whose whole content is an ActivityCallback view, built in
 * landscape at startup. The upload flags come from the launching intent and are fixed at creation.
 * Activity results, new intents and destruction go to the current view, and onClose, passed to
 * each view as its PostCallback, leaves as the back key does.
 */
package org.cyritra.bloc.usercenter.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import org.cyritra.bloc.interfaces.PostCallback;
import org.cyritra.bloc.usercenter.view.ActivityCallback;
import org.cyritra.bloc.usercenter.view.PostLandView;
import org.cyritra.bloc.usercenter.view.PostPortraitView;
import org.cyritra.bloc.utils.ImageLoader;

/**
 * @Description: 调用视频或图片上传功能
 */
public class PostActivity extends Activity implements PostCallback{

	/**
	 * Null until onOrientationChange builds a view, so each forwarding method checks it first.
	 */
	private ActivityCallback postView;
	private boolean allowUploadVideo = false;
	private boolean allowUploadPhoto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoader.init(this);

		Intent intent = getIntent();
		if(null != intent) {
			// A missing intent or extra leaves that upload disallowed; the flags must be read
			// before the view is built below, since the view receives them only when it is
			// constructed.
			allowUploadPhoto = intent.getBooleanExtra("isAllowUploadPhoto", false);
			allowUploadVideo = intent.getBooleanExtra("isAllowUploadVideo", false);
		}

		onOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(postView != null)
			postView.handleResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if(postView != null)
			postView.handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(postView != null)
			postView.handleDestroy();
	}

	/**
	 * Each matching call builds a fresh view and replaces the content, so state held by the old
	 * view is dropped; any other value, such as ORIENTATION_UNDEFINED, changes nothing.
	 */
	public void onOrientationChange(int orientation) {
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			postView = new PostPortraitView(this, allowUploadVideo, allowUploadPhoto, this);
			setContentView((View)postView);
		} else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			postView = new PostLandView(this, allowUploadVideo, allowUploadPhoto, this);
			setContentView((View)postView);
		}
	}

	/** 关闭回调 **/
	@Override
	public void onClose(final boolean allVideoResultUploaded) {
		// The upload flag is ignored; closing always behaves like pressing back.
		onBackPressed();
	}
}
