// Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which can't be had here: Weibo's answer to
// a share, errCode 0 done, 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
