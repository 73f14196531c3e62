/*
 * Runs one shared dialog where the user types a comment for a target given by a pending id and
 * type, then sends it to a callback. Callers set the callback, id and type, then call show. On
 * show, a saved draft comes back only if it was written for the same id and type. Every dismiss,
 * including Back and taps on the root area, saves the trimmed text as the draft for the current
 * target and then clears the pending id and type, so they must be set again before each show.
 */
package org.cyritra.bloc.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.StringUtils;

public class CommentDialog extends Dialog {

	/**
	 * One shared dialog; later getInstance calls ignore their activity and return the dialog built
	 * with the first one, until release clears it.
	 */
	private static CommentDialog instance;

	private Activity activity;
	private FrameLayout rootLayout;
	private EditText commentEdit;
	private TextView sendView;
	private CommentListener callback;
	/**
	 * The draft fields hold the text saved at the last dismiss and the target it belongs to. The
	 * pending fields name the target of the current session.
	 */
	private String draftText, draftId, draftType, pendingId, pendingType;

	private CommentDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		initWindow();
	}

	public static CommentDialog getInstance(Activity activity) {
		if (instance == null) {
			synchronized (CommentDialog.class) {
				if (instance == null) {
					instance = new CommentDialog(activity);
				}
			}
		}
		return instance;
	}

	public interface CommentListener {
		void onSend(String id, String type, String content);
	}

	/**
	 * requestFeature must come before setContentView, or Android throws, so all window setup runs
	 * before the layout is inflated.
	 */
	private void initWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(true);
		// Back still cancels, and cancel calls dismiss, so the draft is saved. Outside touches are
		// handled by the root click listener instead.
		setCanceledOnTouchOutside(false);

		setContentView(ResUtils.id(activity, R.layout.usercenter_sdk_comment_layout));

		initViews();
	}

	private void initViews() {
		// show makes the window MATCH_PARENT, so the root catches taps around the input. The
		// keyboard is hidden before the dismiss.
		rootLayout = findViewById(ResUtils.id(activity, R.id.root));
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(activity, commentEdit);
				CommentDialog.this.dismiss();
			}
		});

		commentEdit = findViewById(ResUtils.id(activity, R.id.usercenter_sdk_comment_edit));
		sendView = findViewById(ResUtils.id(activity, R.id.usercenter_sdk_comment_send));

		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so whitespace-only input shows the toast and never reaches
				// the callback.
				String commentText = CommentDialog.this.commentEdit.getText().toString().trim();
				if (StringUtils.isEmpty(commentText)) {
					Toast.makeText(CommentDialog.this.activity, "请输入内容", Toast.LENGTH_SHORT).show();
				} else {
					CommonUtils.hideSoftInput(activity, commentEdit);
					if (CommentDialog.this.callback != null) {
						CommentDialog.this.callback.onSend(pendingId, pendingType, commentText);
					}
					// This runs after onSend has used the pending id and type. The dialog stays
					// open for the same target.
					clearDraft();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The draft is saved after the window closes, while pendingId and pendingType still name
		// the target.
		saveDraft();
	}

	@Override
	public void show() {
		super.show();
		// initWindow hid the keyboard; here it is forced visible and the window is stretched on
		// every show.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Example: the draft was saved for id "a", type "t" with text "hi". Showing again with
		// "a"/"t" restores "hi". Showing with id "b" or a null type gives an empty field.
		if (StringUtils.isEmpty(draftId) || !draftId.equals(this.pendingId) || StringUtils.isEmpty(draftType) || !draftType.equals(this.pendingType) || StringUtils.isEmpty(draftText)) {
			commentEdit.setText("");
		} else {
			commentEdit.setText(draftText);
		}
	}

	private void saveDraft() {
		draftText = this.commentEdit.getText().toString().trim();
		draftId = this.pendingId;
		draftType = this.pendingType;
		// Clearing these means a show without fresh setPendingId and setPendingType never matches
		// a saved draft.
		pendingId = null;
		pendingType = null;
	}

	public void clearDraft() {
		draftText = null;
		draftId = null;
		draftType = null;
	}


	/**
	 * The setters return this so calls can be chained before show.
	 */
	public CommentDialog setCallback(CommentListener callback) {
		this.callback = callback;
		return this;
	}

	public CommentDialog setPendingId(String pendingId) {
		this.pendingId = pendingId;
		return this;
	}

	public CommentDialog setPendingType(String pendingType) {
		this.pendingType = pendingType;
		return this;
	}

	public static void release(){
		// This only drops the reference; it does not dismiss a dialog that is showing.
		instance = null;
	}
}
