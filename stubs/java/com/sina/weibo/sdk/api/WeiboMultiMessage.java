// Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which can't be had here: a post of text
// and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
