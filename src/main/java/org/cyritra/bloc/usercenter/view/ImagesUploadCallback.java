/*
 * Continues a post after its photos are uploaded. A non-null list of picture strings is copied
 * into an array, and PostPicturesCallback is built from this callback, the list and the array and
 * then passed to the role-token fetch. A null list ends the attempt through onPostResult(null),
 * which shows the failure toast.
 */
package org.cyritra.bloc.usercenter.view;

import java.util.ArrayList;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.utils.CommonUtils;

class ImagesUploadCallback implements CallBack {
    final PostLandView view;
    final String[] talkIds;

    ImagesUploadCallback(PostLandView view, String[] talkIds) {
        this.view = view;
        this.talkIds = talkIds;
    }

    public void onUploaded(ArrayList<String> pictures) {
        if (pictures != null) {
            SdkLogger.warning("qiniu success");

            // The array copy keeps list order; a list of three entries gives a three-element
            // array.
            String[] pictureArray = new String[pictures.size()];
            for (int i = 0; i < pictures.size(); i++) {
                pictureArray[i] = pictures.get(i);
            }

            CallBack tokenCallback = new PostPicturesCallback(this, pictures, pictureArray);
            CommonUtils.fetchRoleToken(view.activity, tokenCallback);
        } else {
            view.onPostResult(null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCall(Object o) {
        onUploaded((ArrayList) o);
    }
}
