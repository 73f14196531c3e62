/*
 * startWithExtras is the only way in. It tags the intent with the job type and remembers the
 * caller, and onCreate dispatches on that type. Results of started activities come back to
 * onActivityResult, which routes them by request code and always finishes. Jobs that leave for
 * another app end on return, through the onStop and onResume pair. A permission answer is
 * broadcast and also finishes the activity. The static starter is shared by all instances and lets
 * picked images reach the post editor that asked for them.
 */
package org.cyritra.bloc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.model.ShareConfig;
import org.cyritra.bloc.usercenter.common.BrowserWindowController;
import org.cyritra.bloc.usercenter.common.PhotoPicker;
import org.cyritra.bloc.usercenter.general.PostActivity;
import org.cyritra.bloc.utils.BlocUtils;
import org.cyritra.bloc.utils.PermissionHelper;
import org.cyritra.bloc.utils.ShareManager;
import org.cyritra.photo.PhotoLauncher;
import org.cyritra.photo.activity.PreviewImageActivity;
import org.cyritra.photo.bean.PhotoBean;

/**
 * A translucent activity that does one job of the SDK over the activity that starts it, and
 * finishes. Its type tells the job: 7 picks images for the post editor ("images", those it holds),
 * 9 previews the images PhotoManager holds from "position", 13 shares ShareManager's content, 14
 * its share items, each through the share dialog with BlocConfig's third-party keys and share
 * types, 15 asks for the contacts permission a web page's reportedContact needs. For the floating
 * browser window's page: 10 picks a picture from the album and 11 takes a photo for its file
 * input, 12 picks up to "maxcount" images for its upload; their results go to the window.
 */
public class BlocActivity extends Activity {
    private static final String EXTRA_TYPE = "bloc.type";
    /** Request code of the images picked for the post editor; the editor reads it too. */
    private static final int REQUEST_POST_IMAGES = 20001;
    private static final int REQUEST_PREVIEW = 20002;
    private static final int REQUEST_ALBUM = 20003;
    private static final int REQUEST_CAMERA = 20004;
    private static final int REQUEST_PAGE_IMAGES = 20005;

    /** The context that started the last job; picked images go back to its editor. */
    private static WeakReference<Context> starter;

    /**
     * Set once the activity leaves the foreground. The next resume reads it as the end of the job.
     */
    private boolean stopped;
    /** The album's or the camera's request (types 10 and 11); the camera's names its file. */
    private Intent pickRequest;

    public static void startWithType(Activity activity, int type) {
        startWithExtras(activity, type, null);
    }

    public static void startWithExtras(Context context, int type, Bundle extras) {
        // The extras go in first, so the type put after them wins over any bloc.type the caller
        // passed.
        Intent intent = new Intent(context, BlocActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_TYPE, type);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Held weakly, so a finished starter can be collected. Each start overwrites it, so only
        // the latest job's starter is known.
        starter = new WeakReference<Context>(context);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which falls to the default case and finishes at once.
        final int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        switch (type) {
            case 7:
                pickPostImages();
                break;
            case 9:
                previewPostImage();
                break;
            case 10:
                // The request is kept because onActivityResult passes it to the window with the
                // result, and the camera's request names its file.
                pickRequest = PhotoPicker.pickFromAlbum();
                startActivityForResult(pickRequest, REQUEST_ALBUM);
                break;
            case 11:
                pickRequest = PhotoPicker.takePhoto();
                startActivityForResult(pickRequest, REQUEST_CAMERA);
                break;
            case 12:
                // No request is kept here, because the window needs only the result of
                // REQUEST_PAGE_IMAGES.
                PhotoLauncher.openFolderList(this, REQUEST_PAGE_IMAGES, null, getIntent().getIntExtra("maxcount", 0));
                break;
            case 13:
            case 14:
                // The SDK's config (sys/mod/conf) puts the share channels' keys and types into
                // BlocConfig; the dialog opens with them once it has come.
                BlocUtils.fetchSysConfig(this, new CallBack<ShareConfig>() {
                    @Override
                    public void onCall(ShareConfig sysConfig) {
                        share(type);
                    }
                });
                break;
            case 15:
                // The answer comes to onRequestPermissionsResult, which finishes the activity.
                PermissionHelper.requestContactsPermission(this);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing uses the request code alone. Any code that is not one of these, including
        // REQUEST_PREVIEW, goes to ShareManager.
        if (requestCode == REQUEST_POST_IMAGES) {
            returnPostImages(resultCode, data);
        } else if (requestCode == REQUEST_ALBUM || requestCode == REQUEST_CAMERA) {
            BrowserWindowController.onActivityResultData(pickRequest, requestCode, resultCode, data);
        } else if (requestCode == REQUEST_PAGE_IMAGES) {
            BrowserWindowController.onActivityResult(requestCode, resultCode, data);
        } else {
            ShareManager.dispatchActivityResult(requestCode, resultCode, data);
        }
        // Every result ends the job, whatever its code or outcome.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Back from another app or activity, e.g. the system share sheet or the preview: the job is
     * done.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate with stopped false, so only a return after a stop
        // finishes here. A job that never left waits for its own result or callback.
        if (stopped) {
            finish();
        }
    }

    /**
     * Type 15: granted, the SDK uploads the contacts (broadcast type 6); refused, the page hears 1
     * as the contacts' result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent intent;
        // The outcome is read from the current permission state, not from grantResults, so a grant
        // made earlier also counts.
        if (PermissionHelper.hasContactsPermission(this)) {
            intent = new Intent("org.cyritra.bloc");
            intent.putExtra("type", 6);
        } else {
            intent = new Intent("org.cyritra.bloc.contact");
            intent.putExtra("result", 1);
        }
        // The type 6 broadcast reaches the ContactReceiver that BlocManager registers at init.
        sendBroadcast(intent);
        finish();
    }

    /** Types 13 and 14: the share dialog with BlocConfig's third-party keys and share types. */
    private void share(int type) {
        BlocConfig config = BlocManager.getBlocConfig();
        // Copied, so the dialog gets its own list, apart from BlocConfig's.
        ArrayList<Integer> shareTypes = new ArrayList<Integer>(config.getShareTypeList());
        // The dialog reports false for QQ and Qzone, whose answer comes to onActivityResult; any
        // other choice, a cancel or the manager's release reports true.
        ShareManager.ShareCallback finishWhenDone = new ShareManager.ShareCallback() {
            @Override
            public void onResult(boolean shared) {
                // A false keeps the activity open, so the QQ or Qzone answer can still arrive at
                // onActivityResult.
                if (shared) {
                    finish();
                }
            }
        };
        if (type == 13) {
            ShareManager.getInstance().showShareDialogWithCallback(this, finishWhenDone,
                    config.getThirdConfig(), shareTypes);
        } else {
            ShareManager.getInstance().showShareDialog(this, finishWhenDone, config.getThirdConfig(), shareTypes);
        }
    }

    /** Type 7: the photo picker, seeded with the editor's images, six at most. */
    @SuppressWarnings("unchecked")
    private void pickPostImages() {
        // getSerializableExtra returns null when the editor sent no images.
        PhotoLauncher.openFolderList(this, REQUEST_POST_IMAGES,
                (ArrayList<PhotoBean>) getIntent().getSerializableExtra("images"), 6);
    }

    /**
     * The picked images go to the editor that asked: the post activity's, or else the floating
     * window's.
     */
    private void returnPostImages(int resultCode, Intent data) {
        // starter is null when no job was started in this process, and it is cleared once
        // collected. Either way the images go to the floating window.
        Context context = starter == null ? null : starter.get();
        if (context instanceof PostActivity) {
            ((PostActivity) context).onActivityResult(REQUEST_POST_IMAGES, resultCode, data);
        } else {
            BrowserWindowController.onActivityResult(REQUEST_POST_IMAGES, resultCode, data);
        }
    }

    /** Type 9: the preview, opened on the tapped image. */
    private void previewPostImage() {
        // Uses the same cap of six as the editor's picker.
        PreviewImageActivity.launch(this, getIntent().getIntExtra("position", 0), 6, REQUEST_PREVIEW);
    }
}
