/*
 * Loads the talk list for PostClassifyView after a role token is fetched, calling
 * CommunityApi.sendTalk with 0. The view's progress dialog is hidden when either the result or a
 * token failure arrives.
 */
package org.cyritra.bloc.usercenter.view;

import android.util.Log;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.usercenter.entry.BbsTalkResult;
import org.cyritra.bloc.utils.CommunityApi;
import org.cyritra.bloc.utils.StringUtils;

class TalkLoadCallback implements CallBack {
    final PostClassifyView view;

    TalkLoadCallback(PostClassifyView view) {
        this.view = view;
    }

    public void onTokenFetched(String token) {
        if (!StringUtils.isEmpty(token)) {
            CallBack callback = new CallBack() {
                public void onTalksLoaded(BbsTalkResult result) {
                    view.hideProgress();

                    // On success the list is rebuilt with the default entry first and the server's
                    // talks after it, so four returned talks give five rows. On failure the
                    // existing rows, at least the default one, stay as they are.
                    if(result != null && result.code == 0) {
                        view.talks.clear();
                        BbsTalkResult.Talk talk = new BbsTalkResult.Talk();
                        talk.talk_id = String.valueOf(1);
                        talk.name = "综合交流";
                        view.talks.add(talk);

                        view.talks.addAll(result.data.all);
                        view.adapter.notifyDataSetChanged();
                    } else {
                        Log.e("bloc", "bbsGetTalk fail");
                    }
                }

                @Override
                public void onCall(Object o) {
                    onTalksLoaded((BbsTalkResult) o);
                }
            };
            CommunityApi.sendTalk(view.context, token, 0, callback);
        } else {
            // Without a token no request is made, so the dialog is closed here.
            view.hideProgress();

            Log.e("bloc", "bbsGetTalk fetchToken fail");
        }
    }

    @Override
    public void onCall(Object o) {
        onTokenFetched((String) o);
    }
}
