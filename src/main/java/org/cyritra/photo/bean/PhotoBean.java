package org.cyritra.photo.bean;

import java.io.Serializable;
import java.net.URI;

/**
 * One photo of the device, or one folder entry in the folder list (then path is the folder's
 * newest photo, name the folder and count its photos). Lists of these go through intents, so
 * every field is serializable. Two beans are equal when their paths are.
 */
public class PhotoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public String name;
    public int    count;
    /** 1-based order in the selection; 0 when not selected. */
    public int    selectedIndex;
    /** Last adapter position the grid bound this photo at. */
    public int    adapterPosition;
    /** The file the photo was read from. */
    public URI    originalUri;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoBean)) return false;
        PhotoBean other = (PhotoBean) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
