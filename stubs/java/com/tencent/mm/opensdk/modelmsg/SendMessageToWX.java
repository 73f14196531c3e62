// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here: a message
// sent to a WeChat chat or to Moments.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public boolean checkArgs() {
            return message != null && message.checkArgs()
                    && (scene == WXSceneSession || scene == WXSceneTimeline);
        }
    }
}
