/*
 * Stand-in for UpCompletionHandler of the Qiniu Android SDK: told how one upload ended.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
