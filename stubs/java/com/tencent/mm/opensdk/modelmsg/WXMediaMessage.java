// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here: the content
// of a WeChat message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    /** What a message carries: a text, a web page or an image */
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** WeChat takes a message with content and a thumbnail of at most 32 KB */
    boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs() && (thumbData == null || thumbData.length <= 32 * 1024);
    }
}
