// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here: a web page
// message.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0;
    }
}
