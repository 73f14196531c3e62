package org.cyritra.bloc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.cyritra.bloc.utils.ShareManager;

/**
 * A translucent activity that does one job of the SDK over the activity that starts it, and
 * finishes. Its type tells the job: 13 shares ShareManager's content, 14 its share items, each
 * through the share dialog with BlocConfig's third-party keys and share types.
 */
public class BlocActivity extends Activity {
    private static final String EXTRA_TYPE = "bloc.type";

    private boolean stopped;

    public static void startWithType(Activity activity, int type) {
        startWithExtras(activity, type, null);
    }

    public static void startWithExtras(Context context, int type, Bundle extras) {
        Intent intent = new Intent(context, BlocActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BlocConfig config = BlocManager.getBlocConfig();
        ArrayList<Integer> shareTypes = new ArrayList<Integer>(config.getShareTypeList());
        // The dialog reports false for QQ and Qzone, whose answer comes to onActivityResult; any
        // other choice, a cancel or the manager's release reports true.
        ShareManager.ShareCallback finishWhenDone = new ShareManager.ShareCallback() {
            @Override
            public void onResult(boolean shared) {
                if (shared) {
                    finish();
                }
            }
        };
        switch (getIntent().getIntExtra(EXTRA_TYPE, 0)) {
            case 13:
                ShareManager.getInstance().showShareDialogWithCallback(this, finishWhenDone,
                        config.getThirdConfig(), shareTypes);
                break;
            case 14:
                ShareManager.getInstance().showShareDialog(this, finishWhenDone, config.getThirdConfig(), shareTypes);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.dispatchActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Back from another app, e.g. the system share sheet: the job is done.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (stopped) {
            finish();
        }
    }
}
