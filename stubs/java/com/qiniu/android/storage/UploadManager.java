/*
 * Stand-in for UploadManager of the Qiniu Android SDK (com.qiniu:qiniu-android-sdk), whose cloud
 * can't be had here. put() sends the file's bytes to the configured upload host as
 * POST <upHost><key>?token=<token> from a thread of its own, and calls the completion handler
 * from that thread with the HTTP status and the JSON the host answers.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.json.JSONObject;

public class UploadManager {
    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * The options are ignored; the SDK uses them for progress, cancelling and extra parameters.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    byte[] bytes = Files.readAllBytes(new File(filePath).toPath());
                    HttpURLConnection connection = (HttpURLConnection) new URL(config.upHost
                            + URLEncoder.encode(key, "UTF-8") + "?token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(bytes.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bytes);
                    }
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    response = new JSONObject(body.toString("UTF-8"));
                    info = new ResponseInfo(status, response.optString("error", null));
                } catch (Exception e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                // Runs on the worker thread, whereas the SDK hands completion to the main thread,
                // so a handler that touches views must post back itself.
                handler.complete(key, info, response);
            }
        }).start();
    }
}
