/*
 * Checks the user's posting permissions once a role token arrives and records in PostLandView
 * whether video upload is permitted. The flag becomes true only when the check succeeds with a
 * non-empty bbs_up_video value. A failed check or a missing token only logs, leaving the flag as
 * it was.
 */
package org.cyritra.bloc.usercenter.view;

import android.util.Log;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.entry.BbsUserAuthResult;
import org.cyritra.bloc.utils.CommunityApi;
import org.cyritra.bloc.utils.StringUtils;

class UserAuthCallback implements CallBack {
    final PostLandView view;

    UserAuthCallback(PostLandView view) {
        this.view = view;
    }

    public void onTokenFetched(String token) {
        if (!StringUtils.isEmpty(token)) {
            CallBack callback = new CallBack() {
                public void onResult(BbsUserAuthResult result) {
                    if(result != null && result.code == 0) {
                        SdkLogger.infoMessage("bbsCheckUserAuth success:bbs_up_video=" + result.data.auth_list.bbs_up_video);
                        // For example, an empty bbs_up_video sets the flag to false even after a
                        // successful check.
                        view.videoUploadAllowed = !StringUtils.isEmpty(result.data.auth_list.bbs_up_video);
                    } else {
                        Log.e("bloc", "bbsCheckUserAuth fail");
                    }
                }

                @Override
                public void onCall(Object o) {
                    onResult((BbsUserAuthResult) o);
                }
            };
            CommunityApi.checkUserAuth(view.activity, token, callback);
        } else {
            Log.e("bloc", "checkUserAuth token is null");
        }
    }

    @Override
    public void onCall(Object o) {
        onTokenFetched((String) o);
    }
}
