/*
 * Serves the TENCENT channel with two targets, TYPE_QQ and TYPE_QQ_ZONE, and both send through
 * Tencent.shareToQQ. The app id lives in the static qqAppId. applyConfig sets it from the config
 * or from saved prefs; if it is still empty at share time, share fetches it with
 * requestShareConfig, saves it and tries again. Each object creates its Tencent instance once from
 * that id. Results reach the OnShareListener through an IUiListener, with the shareType from
 * BaseThird naming the chosen target.
 */
package org.cyritra.bloc.third;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.domain.ShareTarget;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.usercenter.entry.ShareConfigResponse;
import org.cyritra.bloc.utils.StringUtils;

public class ThirdTencent extends BaseThird {

    /**
     * Created lazily by createTencent and reused afterwards; it stays null while no app id is
     * known.
     */
    private Tencent tencent;

    /**
     * Listener of the latest Qzone share, read by uiListener; the QQ path binds its listener in
     * its own anonymous IUiListener instead.
     */
    OnShareListener shareListener;

    /**
     * Static, so an id fetched by one instance in share also serves every later instance.
     */
    private static String qqAppId = "";

    public ThirdTencent(Activity activity) {
        super(activity);
    }

    /**
     * A config that contains the key overwrites qqAppId, even with null. A null or empty result
     * then falls back to prefs.getString under the same key with "" as default. A null config keeps
     * the earlier static value.
     */
    @Override
    void applyConfig(Map<String, Object> config) {
        if (config != null) {
            Object value = config.get("QQ_APP_ID");
            qqAppId = (value == null ? null : String.valueOf(value));
        }
        if (TextUtils.isEmpty(qqAppId)) {
            qqAppId = prefs.getString("QQ_APP_ID", "");
        }
    }

    /**
     * Returns the cached instance when there is one. An empty id gives null, which share takes as
     * the cue to fetch config. The instance is created from the static qqAppId, which is the value
     * share passes in.
     */
    private Tencent createTencent(String appId) {
        if (tencent != null) {
            return tencent;
        }
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        tencent = Tencent.createInstance(qqAppId, activity.getApplicationContext());
        return tencent;
    }

    public boolean isSessionValid() {
        return false;
    }

    @Override
    public ArrayList<ShareTarget> getShareItems() {
        ArrayList<ShareTarget> result = super.getShareItems();
        Resources r = activity.getResources();
        ShareTarget item = new ShareTarget(ShareType.TYPE_QQ, this);
        int idQq = r.getIdentifier("bloc_share_logo_qq", "drawable", activity.getPackageName());
        item.setIcon(activity.getResources().getDrawable(idQq));
        int idQqTxt = r.getIdentifier("share_qq", "string", activity.getPackageName());
        item.setLabel(activity.getString(idQqTxt));
        result.add(item);
        item = new ShareTarget(ShareType.TYPE_QQ_ZONE, this);
        int idQzone = r.getIdentifier("bloc_share_logo_qzone", "drawable", activity.getPackageName());
        item.setIcon(activity.getResources().getDrawable(idQzone));
        int idQzoneTxt = r.getIdentifier("share_qzone", "string", activity.getPackageName());
        item.setLabel(activity.getString(idQzoneTxt));
        result.add(item);
        return result;
    }

    @Override
    public void share(final ShareContent shareContent, final OnShareListener listener) {
        // With no Tencent instance the share is deferred. The "qq" config is fetched, stored under
        // QQ_APP_ID and QQ_APP_KEY, and share() runs again with the same arguments. A null config
        // ends the attempt without any listener callback; one without an app id fails the share.
        tencent = createTencent(qqAppId);
        if (tencent == null) {
            requestShareConfig("qq", new CallBack() {
                public void onConfigLoaded(ShareConfigResponse.RConfBean weConf) {
                    if (weConf == null) {
                        return;
                    }
                    // The fetched id is stored and saved even when it is empty; the check below
                    // then turns an empty id into a failure.
                    qqAppId = weConf.getAppId();
                    String secret = weConf.getAppSecret();
                    prefs.putString("QQ_APP_ID", qqAppId);
                    prefs.putString("QQ_APP_KEY", secret);
                    // A null listener gets neither a failure nor a retry; a retry would share
                    // nothing anyway, since both targets below need a listener.
                    if (listener != null && TextUtils.isEmpty(qqAppId)) {
                        listener.onShareFailed(shareType, null);
                    } else if (listener != null) {
                        // The retry finds a non-empty id, so createTencent no longer stops early
                        // on an empty one.
                        share(shareContent, listener);
                    }
                }

                @Override
                public void onCall(Object result) {
                    // A null result survives the cast, reaches onConfigLoaded and stops there.
                    onConfigLoaded((ShareConfigResponse.RConfBean) result);
                }
            });
            return;
        }
        // Without a listener neither target is shared, and any other share type does nothing.
        switch (shareType) {
            case ShareType.TYPE_QQ:
                if (listener != null) {
                    shareToQQ(shareContent, listener);
                }
                break;
            case ShareType.TYPE_QQ_ZONE:
                if (listener != null) {
                    shareToQzone(shareContent, listener);
                }
                break;
            default:

                break;
        }
    }

    /**
     * req_type is 5 when the title or the URL is empty and 1 when both are set; for example, title
     * "Hi" with URL "" gives 5. All four fields are put either way, null values included.
     */
    private void shareToQQ(ShareContent shareContent, final OnShareListener listener) {
        Bundle params = new Bundle();
        try {
            if (StringUtils.isEmpty(shareContent.getTitle()) || StringUtils.isEmpty(shareContent.getUrl())) {
                params.putInt("req_type", 5);
            } else {
                params.putInt("req_type", 1);
            }
            params.putString("targetUrl", shareContent.getUrl());
            params.putString("title", shareContent.getTitle());
            params.putString("summary", shareContent.getText());
            params.putString("imageLocalUrl", shareContent.getImagePath());
            tencent.shareToQQ(activity, params, new IUiListener() {

                @Override
                public void onError(UiError error) {
                    if (listener != null) {
                        listener.onShareFailed(shareType, error.errorMessage);
                    }
                }

                @Override
                public void onComplete(Object response) {
                    if (listener != null) {
                        listener.onShareSucceed(shareType);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onShareCancel(shareType);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every Qzone share; it reports to whatever shareListener holds when the result
     * arrives, using the current shareType.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareListener != null) {
                shareListener.onShareCancel(shareType);
            }
        }

        @Override
        public void onComplete(Object response) {
            if (shareListener != null) {
                shareListener.onShareSucceed(shareType);
            }
        }

        @Override
        public void onError(UiError e) {
            if (shareListener != null) {
                shareListener.onShareFailed(shareType, e.errorMessage);
            }
        }
    };

    /**
     * Title, summary, target URL and imageUrl are sent only when the title and the URL are both
     * set, with req_type 1. Otherwise only req_type 5, the local image path and cflag 1 are sent.
     */
    private void shareToQzone(ShareContent shareContent, final OnShareListener listener) {
        // Stored before the request so that uiListener can reach this listener when the result
        // comes back.
        this.shareListener = listener;
        Bundle params = new Bundle();
        try {
            if (StringUtils.isEmpty(shareContent.getUrl()) || StringUtils.isEmpty(shareContent.getTitle())) {
                params.putInt("req_type", 5);
            } else {
                params.putInt("req_type", 1);
                params.putString("title", shareContent.getTitle());
                params.putString("summary", shareContent.getText());
                params.putString("targetUrl", shareContent.getUrl());
                params.putString("imageUrl", shareContent.getImagePath());
            }
            params.putString("imageLocalUrl", shareContent.getImagePath());
            params.putInt("cflag",
                    1);
            tencent.shareToQQ(activity, params, uiListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code 10103 is handed to Tencent.onActivityResultData, with a null listener;
        // every code then goes to the base class as well.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
