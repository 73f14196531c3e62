/*
 * Wraps the forum (BBS) server requests and the Qiniu photo upload as background work whose
 * results reach a CallBack from onPostExecute, on the main thread. Each request method builds an
 * AsyncTask whose doInBackground sends flat key/value pairs through one lazily created, shared
 * ConnectionUtil. executeTask records the task in runningTasks, and each task removes itself just
 * before calling back. uploadPhotos chains three steps: a role token, then a Qiniu token, then a
 * background loop. That loop uploads photos one by one through uploadFile, blocking on uploadLock
 * until the completion handler sets uploadDone. The upload flags and the URL list are static, so
 * every caller shares them.
 */
package org.cyritra.bloc.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.url.UrlConfig;
import org.cyritra.bloc.usercenter.entry.BbsPostResult;
import org.cyritra.bloc.usercenter.entry.BbsTalkResult;
import org.cyritra.bloc.usercenter.entry.BbsUserAuthResult;
import org.cyritra.bloc.usercenter.entry.QiNiuTokenResult;
import org.cyritra.photo.bean.PhotoBean;
import org.json.JSONObject;

public class CommunityApi {

    /**
     * Volatile so that the double-checked locking in getClient never hands another thread a client
     * that is only partly built.
     */
    private static volatile ConnectionUtil apiClient;
    /**
     * Holds a reference to each task from executeTask until that task's own result step removes
     * it.
     */
    private static final ArrayList<AsyncTask> runningTasks = new ArrayList<AsyncTask>();

    /**
     * The client is built from the application context, so it never holds the Activity of
     * whichever caller arrived first; later callers' contexts are ignored.
     */
    private static ConnectionUtil getClient(Context context) {
        if (apiClient == null) {
            synchronized (CommunityApi.class) {
                if (apiClient == null)
                    apiClient = new ConnectionUtil(context.getApplicationContext());
            }
        }
        return apiClient;
    }

    /**
     * Posts sdk_token and sdk_game, the game id as a decimal string; the result, whatever
     * doRequestWithParams returns, goes to callBack, which may be null.
     */
    public static void fetchQiniuToken(final Context context,final String sdkToken,final CallBack<QiNiuTokenResult> callBack) {
        executeTask(new AsyncTask<Object, Object, QiNiuTokenResult>() {
            // The params array is ignored; every value comes from the variables captured from the
            // enclosing method.
            protected QiNiuTokenResult runTask(Object... params) {
                return getClient(context).doRequestWithParams(QiNiuTokenResult.class, UrlConfig.UrlPath.BBS_GET_QINIUTOKEN.fullUrl(), 1,
                        "sdk_token", sdkToken,
                        "sdk_game",String.valueOf(CommonUtils.getGameId()));
            }

            @Override
            protected QiNiuTokenResult doInBackground(Object... params) {
                return runTask(params);
            }

            @Override
            protected void onPostExecute(QiNiuTokenResult result) {
                onResult(result);
            }

            // Removes the task before calling back, so the callback already sees runningTasks
            // without this task.
            protected void onResult(QiNiuTokenResult result) {
                runningTasks.remove(this);
                if (callBack != null) {
                    callBack.onCall(result);
                }
            }
        });
    }

    /**
     * Null arrays add no indexed keys, but null scalars such as videoId are still put in the map
     * and passed on with a null value.
     */
    public static void createPost(Context context,String sdkToken,String subject,String content,String[] talkId,String videoId,String videoPic,String[] pictures,
            final CallBack<BbsPostResult> callBack) {
        executeTask(new AsyncTask<Object, Object, BbsPostResult>() {
            protected BbsPostResult runTask(Object... params) {
                Map<String,String> map = new HashMap<String,String>();
                map.put("sdk_token",sdkToken);
                map.put("sdk_game",String.valueOf(CommonUtils.getGameId()));
                map.put("subject",subject);
                map.put("content",content);
                map.put("video_id",videoId);
                map.put("video_pic",videoPic);

                if (talkId != null) {
                    for (int i = 0 ; i< talkId.length; i++) {
                        // Array entries become indexed keys; talkId {"5","9"} gives talk_id[0]=5
                        // and talk_id[1]=9.
                        map.put("talk_id["+i+"]",talkId[i]);
                    }
                }

                if (pictures != null) {
                    for (int i = 0; i < pictures.length; i++) {
                        map.put("picture["+i+"]",pictures[i]);
                    }
                }

                // Flattens the map into alternating key, value slots; six fixed keys plus two talk
                // ids and one picture make 9 entries, so 18 strings. HashMap order is unspecified,
                // so parameters go out in no fixed order.
                String[] requestParams = new String[map.size()*2];
                int index = 0;
                Iterator<String> iter = map.keySet().iterator();
                while(iter.hasNext()) {
                    String key = iter.next();
                    requestParams[index++] = key;
                    requestParams[index++] = map.get(key);
                }


                return getClient(context).doRequestWithParams(BbsPostResult.class,
                        UrlConfig.UrlPath.BBS_POST.fullUrl(), 1,
                        requestParams);
            }

            @Override
            protected BbsPostResult doInBackground(Object... params) {
                return runTask(params);
            }

            @Override
            protected void onPostExecute(BbsPostResult result) {
                onResult(result);
            }

            protected void onResult(BbsPostResult result) {
                runningTasks.remove(this);
                if (callBack != null) {
                    callBack.onCall(result);
                }
            }
        });
    }

    /**
     * Same flow as fetchQiniuToken, but against the user-auth endpoint.
     */
    public static void checkUserAuth(final Context context,String sdkToken,final CallBack<BbsUserAuthResult> callBack) {
        executeTask(new AsyncTask<Object, Object, BbsUserAuthResult>() {
            protected BbsUserAuthResult runTask(Object... params) {
                return getClient(context).doRequestWithParams(BbsUserAuthResult.class, UrlConfig.UrlPath.BBS_CHECK_USER_AUTH.fullUrl(), 1,
                        "sdk_token", sdkToken,
                        "sdk_game",String.valueOf(CommonUtils.getGameId()));
            }

            @Override
            protected BbsUserAuthResult doInBackground(Object... params) {
                return runTask(params);
            }

            @Override
            protected void onPostExecute(BbsUserAuthResult result) {
                onResult(result);
            }

            protected void onResult(BbsUserAuthResult result) {
                runningTasks.remove(this);
                if (callBack != null) {
                    callBack.onCall(result);
                }
            }
        });
    }

    /**
     * Also sends isPic as a decimal string under is_pic.
     */
    public static void sendTalk(final Context context,String sdkToken,final int isPic,final CallBack<BbsTalkResult> callBack) {
        executeTask(new AsyncTask<Object, Object, BbsTalkResult>() {
            protected BbsTalkResult runTask(Object... params) {
                return getClient(context).doRequestWithParams(BbsTalkResult.class, UrlConfig.UrlPath.BBS_TALK.fullUrl(), 1,
                        "sdk_token", sdkToken,
                        "sdk_game",String.valueOf(CommonUtils.getGameId()),
                        "is_pic",String.valueOf(isPic));
            }

            @Override
            protected BbsTalkResult doInBackground(Object... params) {
                return runTask(params);
            }

            @Override
            protected void onPostExecute(BbsTalkResult result) {
                onResult(result);
            }

            protected void onResult(BbsTalkResult result) {
                runningTasks.remove(this);
                if (callBack != null) {
                    callBack.onCall(result);
                }
            }
        });
    }

    /**
     * Every task passes through here, so runningTasks always holds each started task. On Honeycomb
     * and later the thread-pool executor runs tasks in parallel, instead of through the default
     * serial executor.
     */
    public static <T> void executeTask(final AsyncTask<T, ?, ?> task, final T... args) {
        runningTasks.add(task);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        } else {
            task.execute(args);
        }
    }

    // 上传完成时通过此锁通知等待的线程
    static Object uploadLock = new Object();
    /**
     * Result of the latest upload; uploadPhotos reads it after waitUploadSuccess returns.
     */
    static boolean uploadSuccess = false;
    /**
     * Set by whichever path ends the current upload; waitUploadSuccess loops on it, so a wake-up
     * without it does not end the wait.
     */
    static boolean uploadDone = false;

    /**
     * For a null localfile nothing is uploaded and the completion handler never runs; it counts
     * as a finished, failed upload.
     */
    public static void uploadFile(Context context,String key, String localfile,String qiniuToken) {
        // A new manager with the default configuration is built on each call.
        Configuration config = new Configuration.Builder().build();
        UploadManager uploadManager = new UploadManager(config);
        // Cleared before put, so a wait that follows blocks until this upload's handler, not an
        // earlier one.
        uploadDone = false;
        if (localfile == null) {
            uploadSuccess = false;
            uploadDone = true;
            return;
        }
        // Returns at once; the handler reports the outcome later. The final null means no extra
        // upload options.
        uploadManager.put(localfile, key, qiniuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Both branches set uploadDone under the lock before notify, so the waiter
                        // always wakes with a definite result.
                        if (info.isOK()) {
                            synchronized (uploadLock) {
                                uploadSuccess = true;
                                uploadDone = true;
                                uploadLock.notify();
                            }
                            Log.i("qiniu", "Upload Success");
                        } else {
                            synchronized (uploadLock) {
                                uploadSuccess = false;
                                uploadDone = true;
                                uploadLock.notify();
                            }
                            Log.i("qiniu", "Upload Fail");
                        }
                    }
                }, null);
    }

    /**
     * Static and cleared at the start of every uploadPhotos call; the callback receives this same
     * list object.
     */
    static ArrayList<String> pendingUrls = new ArrayList<>();

    /**
     * Calls back with null for a null or empty list, an empty role token, a null Qiniu response or
     * a non-zero code, or an exception in the loop; otherwise it calls back with the URLs of the
     * photos that uploaded.
     */
    public static void uploadPhotos(final Context context, List<PhotoBean> photoBeanList, final CallBack<ArrayList<String>> back){
        pendingUrls.clear();
        uploadSuccess = false;

        if (photoBeanList == null || photoBeanList.isEmpty()) {
            if (back != null) {
                back.onCall(null);
            }
            return;
        }

        // Each step starts only inside the previous step's callback: role token, then Qiniu token,
        // then uploads.
        CommonUtils.fetchRoleToken(context, new CallBack<String>() {
            @Override
            public void onCall(String token) {
                if (!StringUtils.isEmpty(token)) {
                   fetchQiniuToken(context,token, new CallBack<QiNiuTokenResult>() {
                        @Override
                        public void onCall(final QiNiuTokenResult response) {
                            // The BBS answers its own "code", 0 on success.
                            if (response != null && response.code == 0) {
                                // The uploads are waited for off the main thread, where the
                                // completion handlers may be delivered.
                                executeTask(new AsyncTask<Object, Object, ArrayList<String>>() {
                                    @Override
                                    protected ArrayList<String> doInBackground(Object... params) {
                                try {
                                    for (PhotoBean photoBean : photoBeanList) {
                                        // The file name is the MD5 of the current millisecond time
                                        // plus ".jpg", and the same name is used in the returned
                                        // URL.
                                        String key = String.valueOf(System.currentTimeMillis());
                                        String keyName = MD5Encoder.encode(key)+ ".jpg";
                                        // The lock is held from the start of the upload, so its
                                        // notify cannot come before the wait.
                                        synchronized (uploadLock) {
                                        // A null photo path makes uploadFile finish at once as a
                                        // failure, so the wait returns immediately.
                                        uploadFile(context,keyName, photoBean.path, response.getToken());
                                        // Blocks until the upload is done, so photos
                                        // upload one at a time. URLs keep photo order, and failed
                                        // uploads are skipped, so the list can be shorter than the
                                        // input.
                                        waitUploadSuccess();
                                        }
                                        if (uploadSuccess) {
                                            pendingUrls.add("http://" +response.getDomain()+"/"+keyName);
                                        }
                                    }
                                    return pendingUrls;
                                } catch (Exception e) {
                                    return null;
                                }
                                    }

                                    @Override
                                    protected void onPostExecute(ArrayList<String> urls) {
                                        runningTasks.remove(this);
                                        if (back != null) {
                                            back.onCall(urls);
                                        }
                                    }
                                });
                            } else {
                                if (back != null) {
                                    back.onCall(null);
                                }
                            }
                        }

                        // Called while the loop already holds uploadLock; wait releases it so the
                        // handler can enter, and the monitor is reacquired before returning. An
                        // interruption is only printed and ends the wait.
                        private void waitUploadSuccess() {
                            try {
                                synchronized (uploadLock) {
                                    while (!uploadDone)
                                        uploadLock.wait();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    if (back != null) {
                        back.onCall(null);
                    }
                }
            }
        });

    }
}
