/*
 * Stand-in for UploadOptions of the Qiniu Android SDK; the SDK passes none.
 */
package com.qiniu.android.storage;

public class UploadOptions {
}
