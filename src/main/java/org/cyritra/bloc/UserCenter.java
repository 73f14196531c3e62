package org.cyritra.bloc;

import android.content.Context;

import org.cyritra.bloc.usercenter.UserCenterImpl;

@Deprecated
public class UserCenter {
    private static Context context;

    @Deprecated
    public static void onCreate(Context context) {
        // Only the application context is kept, so this static field never holds on to an
        // Activity. A null argument throws here.
        UserCenter.context = context.getApplicationContext();
    }

    public static void recycle() {
        // After this call, every accessor passes a null context to BlocManager until onCreate runs
        // again.
        context = null;
    }

    @Deprecated
    public static IUserBase userBase() {
        return BlocManager.userBase(context);
    }

    @Deprecated
    public static IUserData userData() {
        return BlocManager.userData(context);
    }

    @Deprecated
    public static IUserExt userExt() {
        return BlocManager.userExt(context);
    }

    @Deprecated
    public static IItemCompose createItemCompose() {
        return BlocManager.createItemCompose(context);
    }

    @Deprecated
    public static IFight fight() {
        return BlocManager.fight(context);
    }

    @Deprecated
    public static IFighter createFighter() {
        return BlocManager.createFighter(context);
    }

    /**
     * 回调SDK消息的地方
     *
     * @param callBack
     */
    @Deprecated
    public static void setSDKEventCallback(ISDKCallBack callBack) {
        UserCenterImpl.setSDKEventCallback(callBack);
    }
}
