package org.cyritra.bloc.usercenter.view;

import android.content.Intent;

/**
 * A view that lives in an activity and is handed the activity's events.
 */
public interface ActivityCallback {
    /** The activity's onActivityResult. */
    void handleResult(int requestCode, int resultCode, Intent data);

    /** The activity's onNewIntent. */
    void handleIntent(Intent intent);

    /** The activity is going away. */
    void handleDestroy();
}
