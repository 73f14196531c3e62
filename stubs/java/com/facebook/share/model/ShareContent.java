// Stand-in for the Facebook SDK (com.facebook), which can't be had here: what is shared.
package com.facebook.share.model;

public abstract class ShareContent {
    public abstract boolean hasContent();
}
