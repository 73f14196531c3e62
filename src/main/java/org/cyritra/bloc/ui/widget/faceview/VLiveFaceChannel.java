/*
 * A holder for one page's face list, which stays null until setFaceInfoList is called.
 */
package org.cyritra.bloc.ui.widget.faceview;

import java.util.List;

/**
 * The faces of one page of the emoji panel.
 */
public class VLiveFaceChannel {
    /**
     * VLivePageView reads this list both for display and for taps.
     */
    private List<VLiveFaceInfo> faceInfoList;

    public List<VLiveFaceInfo> getFaceInfoList() {
        return faceInfoList;
    }

    public void setFaceInfoList(List<VLiveFaceInfo> faceInfoList) {
        this.faceInfoList = faceInfoList;
    }
}
