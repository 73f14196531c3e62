/*
 * Sends a text-only post once a role token arrives. A non-empty token leads to
 * CommunityApi.createPost with the view's stored title and content, the talk ids and three null
 * arguments, and that call's result goes to the view's onPostResult. An empty token reports
 * failure through onPostResult(null) at once.
 */
package org.cyritra.bloc.usercenter.view;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.entry.BbsPostResult;
import org.cyritra.bloc.utils.CommunityApi;
import org.cyritra.bloc.utils.StringUtils;

class PostSubmitCallback implements CallBack {
    final PostLandView view;
    final String[] talkIds;

    PostSubmitCallback(PostLandView view, String[] talkIds) {
        this.view = view;
        this.talkIds = talkIds;
    }

    public void onTokenFetched(String token) {
        if (!StringUtils.isEmpty(token)) {
            CallBack bbsPostCallback = new CallBack() {
                public void onResult(BbsPostResult result) {

                    SdkLogger.warning("bbsPostResult code=" + result.code);

                    view.onPostResult(result);
                }

                @Override
                public void onCall(Object o) {
                    onResult((BbsPostResult) o);
                }
            };
            // The title and content fields were set by submitPost before this token fetch began.
            CommunityApi.createPost(view.activity, token, view.title, view.content, talkIds,
                    null, null, null, bbsPostCallback);
        } else {
            view.onPostResult(null);
        }
    }

    @Override
    public void onCall(Object o) {
        onTokenFetched((String) o);
    }
}
