package org.cyritra.bloc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.cyritra.bloc.usercenter.general.PostActivity;
import org.cyritra.photo.PhotoLauncher;
import org.cyritra.photo.activity.PreviewImageActivity;
import org.cyritra.photo.bean.PhotoBean;

/**
 * A see-through activity that does one job of the SDK for its views and finishes. The job is its
 * type: 7 picks images for the post editor ("images", those it holds), 9 previews the images
 * PhotoManager holds from "position".
 */
public class BlocActivity extends Activity {
    /** Request code of the images picked for the post editor; the editor reads it too. */
    private static final int REQUEST_POST_IMAGES = 20001;
    private static final int REQUEST_PREVIEW = 20002;

    /** The context that started the last job; picked images go back to its editor. */
    private static WeakReference<Context> starter;

    public static void startWithType(Activity activity, int type) {
        startWithExtras(activity, type, null);
    }

    public static void startWithExtras(Context context, int type, Bundle extras) {
        Intent intent = new Intent(context, BlocActivity.class);
        intent.putExtra("type", type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter = new WeakReference<Context>(context);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (getIntent().getIntExtra("type", 0)) {
            case 7:
                pickPostImages();
                break;
            case 9:
                previewPostImage();
                break;
            default:
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_POST_IMAGES) {
            returnPostImages(resultCode, data);
        }
        finish();
    }

    /** Type 7: the photo picker, seeded with the editor's images, six at most. */
    @SuppressWarnings("unchecked")
    private void pickPostImages() {
        PhotoLauncher.openFolderList(this, REQUEST_POST_IMAGES,
                (ArrayList<PhotoBean>) getIntent().getSerializableExtra("images"), 6);
    }

    /** The picked images go to the editor of the post activity that asked. */
    private void returnPostImages(int resultCode, Intent data) {
        Context context = starter == null ? null : starter.get();
        if (context instanceof PostActivity) {
            ((PostActivity) context).onActivityResult(REQUEST_POST_IMAGES, resultCode, data);
        }
    }

    /** Type 9: the preview, opened on the tapped image. */
    private void previewPostImage() {
        PreviewImageActivity.launch(this, getIntent().getIntExtra("position", 0), 6, REQUEST_PREVIEW);
    }
}
