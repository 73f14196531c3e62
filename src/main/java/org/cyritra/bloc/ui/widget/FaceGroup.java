/*
 * A mutable holder of one page's FaceItems; the list starts empty.
 */
package org.cyritra.bloc.ui.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the face panel's emoji.
 */
public class FaceGroup {
    private List<FaceItem> items = new ArrayList<FaceItem>();

    public List<FaceItem> getItems() {
        return items;
    }

    /**
     * Replaces the list reference, with no copy and no null check.
     */
    public void setItems(List<FaceItem> items) {
        this.items = items;
    }
}
