// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here: an image
// message of a local file.
package com.tencent.mm.opensdk.modelmsg;

import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    private String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public boolean checkArgs() {
        return imagePath != null && new File(imagePath).isFile();
    }
}
