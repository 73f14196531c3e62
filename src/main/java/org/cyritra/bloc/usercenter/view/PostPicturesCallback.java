/*
 * Runs after a post's images are uploaded and the role token is fetched. onCall casts its argument
 * to the token string, and onTokenFetched either creates the post or reports failure to the view.
 * It reads the view and the talk ids through the ImagesUploadCallback it was built with, and the
 * title and content from that view. The result of CommunityApi.createPost comes back to the view's
 * onPostResult.
 */
package org.cyritra.bloc.usercenter.view;

import java.util.ArrayList;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.entry.BbsPostResult;
import org.cyritra.bloc.utils.CommunityApi;
import org.cyritra.bloc.utils.StringUtils;

/**
 * Post path with images, once they are uploaded: with the role token the post is created with the
 * view's title, content, talk ids and the pictures' URLs. An empty token reports failure through
 * onPostResult(null).
 */
class PostPicturesCallback implements CallBack {
    final ImagesUploadCallback upload;
    /**
     * The list only goes into the log; pictureArray is what is posted.
     */
    final ArrayList<String> pictures;
    final String[] pictureArray;

    PostPicturesCallback(ImagesUploadCallback upload, ArrayList<String> pictures, String[] pictureArray) {
        this.upload = upload;
        this.pictures = pictures;
        this.pictureArray = pictureArray;
    }

    public void onTokenFetched(String token) {
        final PostLandView view = upload.view;
        if (!StringUtils.isEmpty(token)) {
            CallBack bbsPostCallback = new CallBack() {
                @Override
                public void onCall(Object o) {
                    BbsPostResult result = (BbsPostResult) o;
                    // A null result is logged with code null and still passed on to the view.
                    SdkLogger.warning("bbsPostResult code=" + (result == null ? null : result.code));
                    view.onPostResult(result);
                }
            };
            SdkLogger.warning("post pictures " + pictures);
            CommunityApi.createPost(view.activity, token, view.title, view.content, upload.talkIds,
                    null, null, pictureArray, bbsPostCallback);
        } else {
            view.onPostResult(null);
        }
    }

    @Override
    public void onCall(Object o) {
        // The argument must be a String or null; anything else throws ClassCastException.
        onTokenFetched((String) o);
    }
}
