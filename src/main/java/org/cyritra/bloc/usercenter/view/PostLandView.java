/*
 * Landscape composer for a community post: the user fills a title and content, may attach up to
 * six photos and may choose a talk through a PostClassifyView overlay added on top. Sending checks
 * the content and then takes one of two asynchronous paths: a photo upload with
 * ImagesUploadCallback, or a role-token fetch with PostSubmitCallback. Both paths end in
 * onPostResult, which closes the progress dialog and reports the outcome. The callbacks reach back
 * into package-private fields: activity, title and content are read, and videoUploadAllowed is
 * written by UserAuthCallback after the permission check started during construction. PostCallback
 * receives orientation switches and close requests.
 */
package org.cyritra.bloc.usercenter.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.BlocActivity;
import org.cyritra.bloc.R;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.interfaces.PostCallback;
import org.cyritra.bloc.ui.widget.FaceLayout;
import org.cyritra.bloc.usercenter.adapter.PostImageAdapter;
import org.cyritra.bloc.usercenter.entry.BbsPostResult;
import org.cyritra.bloc.usercenter.entry.BbsTalkResult;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.CommunityApi;
import org.cyritra.bloc.utils.DisplayUtils;
import org.cyritra.bloc.utils.ImageLoader;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.StringUtils;
import org.cyritra.bloc.widget.decorator.RecycleViewDivider;
import org.cyritra.photo.bean.PhotoBean;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PostLandView extends FrameLayout implements View.OnClickListener, ActivityCallback {

    /**
     * Package-private so the callbacks can pass it to CommonUtils and CommunityApi as their
     * context.
     */
    Activity activity;

    private ImageView emojiButton;
    private ImageView imageButton;
    private ImageView backButton;
    private ImageView closeButton;

    private LinearLayout classifyRoot;
    private TextView classifyText;

    private EditText titleEdit;
    private EditText contentEdit;
    private TextView rotateButton;

    private TextView cancelButton;
    private TextView sendButton;

    private RecyclerView imageList;
    private PostImageAdapter imageAdapter;

    private PostCallback callback;

    private ArrayList<PhotoBean> images = new ArrayList<>();

    /**
     * Set by submitPost just before the asynchronous send and read later by PostSubmitCallback, so
     * they hold the text as it was when Send was pressed.
     */
    String title;
    String content;

    private int index = 0;
    private ProgressDialog progressDialog = null;
    private FaceLayout faceLayout;

    /**
     * Starts false and is written by UserAuthCallback once the permission check succeeds.
     */
    boolean videoUploadAllowed = false;
    private boolean imageAllowed = false;

    private PostClassifyView classifyView;

    /**
     * Null when nothing or the default talk is chosen, and then the post carries no talk ids.
     */
    private BbsTalkResult.Talk selectedTalk;

    public PostLandView(Activity activity, boolean videoAllowed, boolean imageAllowed, PostCallback callback) {
        super(activity);

        this.activity = activity;
        this.callback = callback;
        this.imageAllowed = imageAllowed;

        this.videoUploadAllowed = false;

        initViews();
    }

    public PostLandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        ImageLoader.init(activity);
        View view = LayoutInflater.from(activity).inflate(ResUtils.id(activity, R.layout.bloc_post_land), null);
        addView(view);

        rotateButton = view.findViewById(ResUtils.id(activity, R.id.post_rotate));
        rotateButton.setOnClickListener(this);

        emojiButton = view.findViewById(ResUtils.id(activity, R.id.post_emoji));
        emojiButton.setOnClickListener(this);

        imageButton = view.findViewById(ResUtils.id(activity, R.id.post_image));
        imageButton.setOnClickListener(this);
        if (!imageAllowed) {
            imageButton.setVisibility(GONE);
        }

        classifyRoot = view.findViewById(ResUtils.id(activity, R.id.post_classify_root));
        classifyRoot.setOnClickListener(this);
        classifyText = view.findViewById(ResUtils.id(activity, R.id.post_classify));

        titleEdit = view.findViewById(ResUtils.id(activity, R.id.post_title));
        contentEdit = view.findViewById(ResUtils.id(activity, R.id.post_content));

        imageList = view.findViewById(ResUtils.id(activity, R.id.post_images));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);
        imageList.setLayoutManager(layoutManager);
        imageList.addItemDecoration(new RecycleViewDivider(activity,
                LinearLayout.VERTICAL, DisplayUtils.dip2px(activity, 2), 0));

        imageAdapter = new PostImageAdapter(ResUtils.id(activity, R.layout.bloc_post_image_item));
        imageList.setAdapter(imageAdapter);

        // setImages is called here and again after every change to images, so the strip shows the
        // current selection.
        imageAdapter.setImages(images);

        cancelButton = view.findViewById(ResUtils.id(activity, R.id.post_cancle));
        cancelButton.setOnClickListener(this);

        sendButton = view.findViewById(ResUtils.id(activity, R.id.post_send));
        sendButton.setOnClickListener(this);

        faceLayout = view.findViewById(ResUtils.id(activity, R.id.post_face_layout));
        // The face panel is bound to the content field as its input target.
        faceLayout.setInputView(contentEdit);

        backButton = view.findViewById(ResUtils.id(activity, R.id.uc_sdk_webviewtool_back_left));
        backButton.setOnClickListener(this);
        closeButton = view.findViewById(ResUtils.id(activity, R.id.uc_sdk_webviewtool_close_left));
        closeButton.setOnClickListener(this);
        // Starts the asynchronous permission check that may set videoUploadAllowed.
        checkUserAuth();
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == ResUtils.id(activity, R.id.post_rotate)) {
            // Switching to portrait is refused while photos are attached or the content is
            // non-blank; the title alone does not block it.
            if (images.size() > 0 || !StringUtils.isEmpty(contentEdit.getEditableText().toString().trim())){
                Toast.makeText(activity, activity.getResources().getString(ResUtils.id(activity, R.string.bloc_has_content)), Toast.LENGTH_SHORT).show();
                return;
            }
            if (callback != null) {
                callback.onOrientationChange(Configuration.ORIENTATION_PORTRAIT);
            }
        } else if (viewID == ResUtils.id(activity, R.id.post_emoji)) {
            // Each tap toggles the face panel between shown and gone.
            if (faceLayout.getVisibility() == View.GONE) {
                faceLayout.setVisibility(View.VISIBLE);
            } else {
                faceLayout.setVisibility(View.GONE);
            }
        } else if (viewID == ResUtils.id(activity, R.id.post_image)) {
            // Six photos is the cap, which addImage also enforces; the picker is handed the
            // current selection under "images".
            if(images.size() >= 6) {
                Toast.makeText(activity, activity.getResources().getString(ResUtils.id(activity, R.string.bloc_pic_num_limit)), Toast.LENGTH_SHORT).show();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("images", images);
            BlocActivity.startWithExtras(activity, 7, bundle);
        } else if (viewID == ResUtils.id(activity, R.id.post_location) || viewID == ResUtils.id(activity, R.id.post_location_del)) {
            // location clicks have no action in this view
        } else if (viewID == ResUtils.id(activity, R.id.post_cancle) || viewID == ResUtils.id(activity, R.id.uc_sdk_webviewtool_back_left)
                    || viewID == ResUtils.id(activity, R.id.uc_sdk_webviewtool_close_left)) {
            // Cancel, back and close all report a close without a sent post.
            if (callback != null) {
                callback.onClose(false);
            }
        } else if (viewID == ResUtils.id(activity, R.id.post_send)) {
            submitPost();
        } else if(viewID == ResUtils.id(activity, R.id.post_classify_root)) {
            // A fresh overlay is created and added on each tap. It removes itself on a pick or a
            // dismissal and clears the field, which dismissClassifyView also checks.
            classifyView = new PostClassifyView(activity);
            classifyView.setOnClassifyListener(new PostClassifyView.OnClassifyListener() {
                @Override
                public void onClassifySelected(BbsTalkResult.Talk talk) {
                    // Only non-default talks are recorded in selectedTalk; the default clears it. The
                    // label always shows the pick.
                    if(talk != null && !talk.name.equals("综合交流")) {
                        selectedTalk = talk;
                    } else if(talk != null) {
                        selectedTalk = null;
                    }
                    if(talk != null) {
                        classifyText.setText(talk.name);
                    }
                    // Removing and nulling the overlay lets dismissClassifyView report that
                    // nothing is open.
                    removeView(classifyView);
                    classifyView = null;
                }

                @Override
                public void onDismiss() {
                    removeView(classifyView);
                    classifyView = null;
                }
            });
            addView(classifyView);
        }
    }

    private void submitPost() {
        // Title and content are trimmed and stored in fields first because the send callbacks read
        // them from there; an empty title is allowed.
        title = titleEdit.getText().toString().trim();
        content = contentEdit.getText().toString().trim();
        // Blank content stops here with a toast, before any progress dialog or network call.
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(activity, activity.getString(ResUtils.id(activity, R.string.bloc_post_content_not_null)), Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, a chosen talk with id "12" gives {"12"}, while no talk or the default gives
        // null.
        String[] talkIds = selectedTalk == null ? null : new String[]{selectedTalk.talk_id};
        // With photos, the upload runs first and its callback continues to the post; without
        // photos, the token fetch leads straight to createPost.
        if (images.size() > 0) {
            showProgress();

            CallBack callback = new ImagesUploadCallback(this, talkIds);
            CommunityApi.uploadPhotos(activity, images, callback);
        } else {
            showProgress();

            CallBack callback = new PostSubmitCallback(this, talkIds);
            CommonUtils.fetchRoleToken(activity, callback);
        }

    }

    /**
     * Ends both send paths. Null means the request failed or no token was obtained. Code 0 closes
     * the composer with onClose(true), and any other code shows the server's msg, or the generic
     * failure text when msg is empty.
     */
    void onPostResult(BbsPostResult result) {
        hideProgress();

        if (result == null) {
            Toast.makeText(activity, activity.getString(ResUtils.id(activity, R.string.bloc_send_failed)), Toast.LENGTH_SHORT).show();
        } else {
            if (result.code == 0) {
                Toast.makeText(activity, activity.getString(ResUtils.id(activity, R.string.bloc_send_success)), Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onClose(true);
                }
            } else {
                // For example, code 3 with an empty msg shows the generic failure string.
                String msg = StringUtils.isEmpty(result.msg) ? activity.getString(ResUtils.id(activity, R.string.bloc_send_failed)) : result.msg;
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showProgress() {
        // Not cancelable, so the user cannot dismiss it while a send is in flight; it stays until
        // onPostResult calls hideProgress.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 20001 is handled. Its "list" extra replaces
        // the whole selection, and a missing list leaves the selection unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == 20001) {
            List<PhotoBean> photoList = (List<PhotoBean>) data.getSerializableExtra("list");
            if (photoList == null) {
                return;
            }
            images.clear();
            images.addAll(photoList);
            imageAdapter.setImages(images);
        }
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void handleDestroy() {

    }

    /**
     * Title text is not counted, so blank content with no photos returns false.
     */
    public boolean hasContent() {
        if (!StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
            return true;
        }
        if (images.size() > 0) {
            return true;
        }
        return false;
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * Appends one photo path. An empty path is logged and ignored, and at six photos a toast is
     * shown instead.
     */
    public void addImage(String path) {
        if(StringUtils.isEmpty(path)) {
            Log.e("bloc", "Path is empty");
            return;
        }
        if(images.size() >= 6) {
            Toast.makeText(activity, activity.getResources().getString(ResUtils.id(activity, R.string.bloc_pic_num_limit)), Toast.LENGTH_SHORT).show();
            return;
        }
        PhotoBean photoBean = new PhotoBean();
        photoBean.path = path;
        // 1-based position of the new photo: with two already attached, it gets 3.
        photoBean.selectedIndex = (images.size() + 1);
        images.add(photoBean);
        imageAdapter.setImages(images);
    }

    private void checkUserAuth() {
        CallBack tokenCallback = new UserAuthCallback(this);
        CommonUtils.fetchRoleToken(activity, tokenCallback);
    }

    /**
     * Returns whether an open talk overlay was removed, so the caller can tell whether there was
     * one to close.
     */
    public boolean dismissClassifyView() {
        if(classifyView != null) {
            removeView(classifyView);
            classifyView = null;
            return true;
        }
        return false;
    }
}
