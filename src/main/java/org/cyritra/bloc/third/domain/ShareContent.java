/*
 * Mutable description of what to share: title, text, image path and link, plus a map of extra
 * values of any type. The two-argument constructor fills only text and image path, leaving title
 * and url null until they are set.
 */
package org.cyritra.bloc.third.domain;

import java.util.HashMap;
import java.util.Map;

public class ShareContent {


    private String title;

    private String text;

    private String imagePath;

    private String url;

    /**
     * Never replaced; getExtra hands out this live map, and putExtra and removeExtra edit it, so
     * changes made through either path are seen by every holder of the object.
     */
    private final Map<String, Object> extra = new HashMap<String, Object>();

    public ShareContent() {

    }

    public ShareContent(String text, String imagePath) {
        this.text = text;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    public void removeExtra(String key) {
        extra.remove(key);
    }

}
