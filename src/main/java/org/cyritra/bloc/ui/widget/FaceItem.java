/*
 * A holder for one face's text, where null marks the delete key.
 */
package org.cyritra.bloc.ui.widget;

/**
 * One emoji of the face panel. A null face is the delete key.
 */
public class FaceItem {
    private String face;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
