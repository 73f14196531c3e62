/*
 * Base class for the share and login targets. Each instance holds the activity, a handler on the
 * main looper and the shared preferences store, and each subclass supplies its own config handling
 * and share logic. requestShareConfig shows a wait dialog while it fetches the server config for
 * one platform, then passes either the config bean or null to the caller. The login result is
 * cached in thirdLoginResult and mirrored to prefs under keys that start with "BaseThird_".
 * Reading falls back to prefs when the cache is empty, and clearing removes both the cache and the
 * stored keys.
 */
package org.cyritra.bloc.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.storage.GlobalDataManager;
import org.cyritra.bloc.third.domain.LoginResult;
import org.cyritra.bloc.third.domain.ShareTarget;
import org.cyritra.bloc.third.interfaces.LoginResultInterface;
import org.cyritra.bloc.usercenter.entry.ShareConfigResponse;
import org.cyritra.bloc.utils.CommonUtils;
import org.cyritra.bloc.utils.ProgressDialogHelper;

public abstract class BaseThird implements ShareService, LoginResultInterface {

    protected Activity activity;
    protected Handler handler;
    protected GlobalDataManager prefs;
    protected int shareType;
    protected LoginResult thirdLoginResult;

    public BaseThird(Activity activity) {
        this.activity = activity;
        // The handler is bound to the activity's main looper, so runnables posted from worker
        // threads, such as ThirdSina's image thread, run on the UI thread.
        this.handler = new Handler(activity.getMainLooper());
        this.prefs = GlobalDataManager.getInstance(this.activity);
    }

    /**
     * This method is package-private. Each subclass reads its own platform keys from the map, and
     * of the subclasses shown only ThirdFaceBook does anything with it.
     */
    abstract void applyConfig(Map<String, Object> config);

    /**
     * These three hooks are empty here and exist for subclasses to override.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getShareType() {
        return this.shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void onNewIntent(Intent intent) {
    }

    public void release() {
    }

    protected void requestShareConfig(String name, final CallBack<ShareConfigResponse.RConfBean> callback) {
        Resources resources = this.activity.getResources();
        // The dialog text is looked up by the resource name "bloc_wait" at runtime, not through a
        // generated R id.
        final Dialog dialog = ProgressDialogHelper.showProgressDialog(this.activity, null, this.activity.getString(resources.getIdentifier("bloc_wait", "string", this.activity.getPackageName())));
        // A raw CallBack is used, so onCall casts its untyped result before handling it.
        CommonUtils.fetchShareConfig(this.activity, name, this.activity.getPackageName(), new CallBack() {
            public void handleConfig(ShareConfigResponse shareConfigResponse) {
                ShareConfigResponse.RConfBean configBean;
                // The dialog is dismissed before either outcome is reported, and any error from
                // dismissing is only printed so that the callback still runs.
                try {
                    if (dialog != null)
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A success needs three things: a non-null response, isSuccess true and a non-null
                // bean. The early return then skips both the null callback and the toast.
                if (shareConfigResponse != null) {
                    if (shareConfigResponse.isSuccess()) {
                        configBean = shareConfigResponse.getRConfBean();
                        if (configBean != null) {
                            if (callback != null)
                                callback.onCall(configBean);
                            return;
                        }
                    }
                }
                // Every other case, including a null response, gives the callback null and shows
                // the short "bloc_wait_retry" toast. Callers must therefore handle a null bean.
                if (callback != null)
                    callback.onCall(null);
                Resources resources = BaseThird.this.activity.getResources();
                Toast.makeText(BaseThird.this.activity, BaseThird.this.activity.getString(resources.getIdentifier("bloc_wait_retry", "string", BaseThird.this.activity.getPackageName())), Toast.LENGTH_SHORT).show();
            }

            public void onCall(Object result) {
                handleConfig((ShareConfigResponse) result);
            }
        });
    }

    public ArrayList<ShareTarget> getShareItems() {
        // Each call returns a new empty list, so subclasses can add their own entries without
        // touching shared state.
        return new ArrayList();
    }

    public void writeThirdLoginResult(LoginResult result) {
        this.thirdLoginResult = result;
        // The prefix is fixed to "BaseThird" for every subclass, so all targets read and write the
        // same three keys, for example "BaseThird_uid".
        String ssoName = "BaseThird";
        // uid, token and expiry are written through one editor and committed together. The cache
        // is set first, so the next read returns it without going to prefs.
        GlobalDataManager.Editor editor = this.prefs.edit();
        editor.putString(ssoName + "_" + "uid", result.getUid());
        editor.putString(ssoName + "_" + "token", result.getAccessToken());
        editor.putLong(ssoName + "_" + "expires", result.getExpiresIn());
        editor.commit();
    }

    public LoginResult readThirdLoginResult() {
        // A cached result always wins over the stored values.
        if (this.thirdLoginResult != null)
            return this.thirdLoginResult;
        String ssoName = "BaseThird";
        String uid = this.prefs.getString(ssoName + "_" + "uid", "");
        String token = this.prefs.getString(ssoName + "_" + "token", "");
        // A stored expiry of -1 marks it as missing. Only values of zero or more are accepted.
        long expiresTime = this.prefs.getLong(ssoName + "_" + "expires", -1L);
        // All three parts must be present. For example, a stored uid with a missing token leaves
        // the result null.
        if ((!TextUtils.isEmpty(uid)) && (!TextUtils.isEmpty(token)) && (expiresTime >= 0L)) {
            this.thirdLoginResult = new LoginResult(uid, token, expiresTime);
        } else {
            // A partial record resets the cache to null, so it is never handed out.
            this.thirdLoginResult = null;
        }
        return this.thirdLoginResult;
    }

    /**
     * The stored keys and the cached thirdLoginResult are removed.
     */
    public void clearThirdLoginResult() {
        // These are the same three keys that writeThirdLoginResult writes. They are removed one by
        // one through prefs.remove rather than through an editor.
        this.thirdLoginResult = null;
        String ssoName = "BaseThird";
        this.prefs.remove(ssoName + "_" + "uid");
        this.prefs.remove(ssoName + "_" + "token");
        this.prefs.remove(ssoName + "_" + "expires");
    }
}
