/*
 * Stand-in for ResponseInfo of the Qiniu Android SDK (com.qiniu:qiniu-android-sdk): the outcome of
 * one upload. Qiniu's cloud can't be had here; see UploadManager.
 */
package com.qiniu.android.http;

public class ResponseInfo {
    /** The HTTP status of the upload, or -1 when it could not be sent. */
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
