// Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which can't be had here: receives Weibo's
// answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
