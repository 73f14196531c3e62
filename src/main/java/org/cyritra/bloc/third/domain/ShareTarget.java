/*
 * Pairs a share platform's ShareService with an integer type, plus an icon and label for display;
 * platform and type are fixed by the constructor and have no setters.
 */
package org.cyritra.bloc.third.domain;

import android.graphics.drawable.Drawable;

import org.cyritra.bloc.third.ShareService;

public class ShareTarget {

    private ShareService platform;

    private int type;

    private Drawable icon;

    private String label;

    /**
     * Leaves platform null and type 0.
     */
    public ShareTarget() {
    }

    public ShareTarget(int type, ShareService platform) {
        this.type = type;
        this.platform = platform;
    }

    public ShareService getPlatform() {
        return this.platform;
    }

    public int getType() {
        return this.type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
