/*
 * Activity that receives the result of a Weibo share started from this app and passes it to
 * ThirdSina.onResponse. Its lifecycle methods delegate to public static twins, so another activity
 * that implements IWeiboHandler.Response can drive the same flow. Those statics share one api
 * field, which onCreate sets, onNewIntent reads and onDestroy clears, so onCreate must run first
 * for later intents to be handled.
 */
package org.cyritra.bloc.third.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.cyritra.bloc.third.ThirdSina;
import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.utils.StringUtils;

public class BlocWBShareResponseActivity extends Activity implements IWeiboHandler.Response {

    private static Object api = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate(this);
        // With no app id the static onCreate did nothing, so there is no response to wait for and
        // the activity closes at once.
        if (StringUtils.isEmpty((CharSequence) ThirdSina.appId)) {
            finish();
        }
    }

    public static void onCreate(Activity that) {
        if (StringUtils.isEmpty((CharSequence) ThirdSina.appId)) {
            return;
        }
        try {
            IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(that, ThirdSina.appId);
            weiboShareAPI.registerApp();
            // Stored before the response is handled, so a later onNewIntent still works even if
            // handling this first intent throws.
            api = weiboShareAPI;
            weiboShareAPI.handleWeiboResponse(that.getIntent(), (IWeiboHandler.Response) that);//当前应用唤起微博分享后，返回当前应用
        } catch (Throwable e) {
            e.printStackTrace();
            SdkLogger.infoMessage(that.getClass().getName() + " onCreate(...) err |" + e.toString());
        }
    }

    public static void onNewIntent(Activity that, Intent intent) {
        if (api != null) {
            try {
                ((IWeiboShareAPI) api).handleWeiboResponse(intent, (IWeiboHandler.Response) that);
            } catch (Throwable e) {
                e.printStackTrace();
                SdkLogger.infoMessage(that.getClass().getName() + " onNewIntent(...) err |" + e.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroy(this);
    }

    public static void onDestroy(Activity that) {
        api = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntent(this, intent);
    }

    public static void onBlocResponse(BaseResponse baseResponse) {
        ThirdSina.onResponse(baseResponse);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        onBlocResponse(baseResponse);
        finish();
    }
}
