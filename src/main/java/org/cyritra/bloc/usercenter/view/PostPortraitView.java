/*
 * Portrait composer that lets the user write a title and content and embed one picked photo inline
 * in the content as an image span. Buttons hidden by the imageAllowed and videoAllowed flags stay
 * wired to the click handler. Taps dispatch by view id: rotate asks PostCallback for landscape,
 * image opens a single-photo picker with request code 10001, video starts ThumbSelectActivity, and
 * back forwards to the activity. handleResult takes the picker's result, and the chosen photo is
 * decoded and inserted at the cursor.
 */
package org.cyritra.bloc.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.interfaces.PostCallback;
import org.cyritra.bloc.utils.ResUtils;
import org.cyritra.bloc.utils.StringUtils;
import org.cyritra.photo.PhotoLauncher;
import org.cyritra.photo.activity.ThumbSelectActivity;
import org.cyritra.photo.bean.PhotoBean;

public class PostPortraitView extends FrameLayout implements View.OnClickListener, ActivityCallback {
    private Activity activity;
    private boolean pendingFlag = false;

    private PostCallback callback;

    private EditText titleEdit;
    private EditText contentEdit;
    private TextView rotateButton;

    private ImageView emojiButton;
    private ImageView imageButton;
    private ImageView videoButton;
    private TextView locationText;
    private ImageView locationDelButton;
    private ImageView backButton;

    private boolean videoAllowed = false;
    private boolean imageAllowed = false;

    /**
     * Stores the flags before initViews, which reads them to hide the image and video buttons.
     */
    public PostPortraitView(Activity activity, boolean videoAllowed, boolean imageAllowed, PostCallback callback) {
        super(activity);

        this.activity = activity;
        this.callback = callback;
        this.imageAllowed = imageAllowed;
        this.videoAllowed = videoAllowed;
        initViews();
    }

    public PostPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        // Inflated with this as parent but not attached, so the root's layout params are built for
        // this FrameLayout before addView.
        View view = LayoutInflater.from(activity).inflate(ResUtils.id(activity, R.layout.bloc_post_portrait), this, false);
        addView(view);

        rotateButton = view.findViewById(ResUtils.id(activity, R.id.post_rotate));
        rotateButton.setOnClickListener(this);

        emojiButton = view.findViewById(ResUtils.id(activity, R.id.post_emoji));
        emojiButton.setOnClickListener(this);

        imageButton = view.findViewById(ResUtils.id(activity, R.id.post_image));

        if (!imageAllowed) {
            imageButton.setVisibility(GONE);
        }

        // The listener is set even when the button is hidden; a gone view receives no taps.
        imageButton.setOnClickListener(this);

        videoButton = view.findViewById(ResUtils.id(activity, R.id.post_video));
        if (!videoAllowed) {
            videoButton.setVisibility(GONE);
        }
        videoButton.setOnClickListener(this);


        locationText = view.findViewById(ResUtils.id(activity, R.id.post_location));
        locationText.setOnClickListener(this);
        locationDelButton = view.findViewById(ResUtils.id(activity, R.id.post_location_del));
        locationDelButton.setOnClickListener(this);

        titleEdit = view.findViewById(ResUtils.id(activity, R.id.post_title));
        contentEdit = view.findViewById(ResUtils.id(activity, R.id.post_content));

        backButton = view.findViewById(ResUtils.id(activity, R.id.post_back));
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResUtils.id(activity, R.id.post_rotate)) {
            // Only content text blocks the switch to landscape, and an inserted photo counts
            // because it sits in the content as text.
            if (!StringUtils.isEmpty(contentEdit.getEditableText().toString().trim())){
                Toast.makeText(activity, "已有内容，不支横屏显示", Toast.LENGTH_SHORT).show();
                return;
            }
            if (callback != null) {
                callback.onOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
            }
        } else if (viewId == ResUtils.id(activity, R.id.post_emoji)) {
            // the emoji button has no action in this view
        } else if (viewId == ResUtils.id(activity, R.id.post_image)) {
            // Single-photo pick; the result arrives in handleResult under request code 10001.
            PhotoLauncher.openSingleSelect(activity, 10001);
        } else if (viewId == ResUtils.id(activity, R.id.post_video)) {
            // The picked video comes back to the activity under request code 10002.
            Intent intent = new Intent(activity, ThumbSelectActivity.class);
            activity.startActivityForResult(intent, 10002);
        } else if (viewId == ResUtils.id(activity, R.id.post_back)) {
            activity.onBackPressed();
        } else if (viewId == ResUtils.id(activity, R.id.post_location)) {
            // Location taps only show a toast.
            Toast.makeText(activity, "定位中...", Toast.LENGTH_SHORT).show();
        } else if (viewId == ResUtils.id(activity, R.id.post_location_del)) {
            Toast.makeText(activity, "删除定位", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, including the video pick, are ignored here. An empty or missing
        // list inserts nothing, and only the first photo is used.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            List<PhotoBean> list = (List<PhotoBean>) data.getSerializableExtra("list");
            if (list == null || list.size() == 0) {
                return;
            }
            String path = list.get(0).path;
            insertImage(path);

        }
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void handleDestroy() {

    }

    /**
     * Decodes the file into a reduced bitmap, wraps it in an ImageSpan over the three-character
     * placeholder "pic", and places that span in the content at the cursor.
     */
    private void insertImage(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // A sample size above 1 makes the decoder return a bitmap smaller than the file's full
            // size.
            options.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            ImageSpan imageSpan = new ImageSpan(activity, bitmap);
            String str = "pic";
            SpannableString spannableString = new SpannableString(str);
            // The span covers exactly the placeholder's characters, so the picture is drawn in
            // their place, and the exclusive flags keep text typed at either edge out of the span.
            spannableString.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int curIndex = contentEdit.getSelectionStart();
            Editable editable = contentEdit.getEditableText();
            // No cursor (-1), or a cursor at the end, appends; otherwise the span goes in at the
            // cursor. For example, with "abcd" and the cursor at 2, the text becomes "ab", then
            // the placeholder, then "cd".
            if (curIndex < 0 || curIndex >= editable.length()) {
                editable.append(spannableString);
            } else {
                editable.insert(curIndex, spannableString);
            }

            System.out.println("插入的图片：" + spannableString.toString());
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
