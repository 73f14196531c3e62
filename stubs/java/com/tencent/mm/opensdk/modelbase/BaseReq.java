// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had here: a request to
// the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** Whether the request carries what the WeChat app needs to act on it */
    public abstract boolean checkArgs();
}
