/*
 * A holder for one face's text code.
 */
package org.cyritra.bloc.ui.widget.faceview;

/**
 * One face of the emoji panel: its text, e.g. one emoji.
 */
public class VLiveFaceInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
