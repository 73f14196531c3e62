// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here: a text
// message.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public boolean checkArgs() {
        return text != null && text.length() > 0;
    }
}
