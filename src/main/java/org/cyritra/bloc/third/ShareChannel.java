/*
 * Defines the share channels, each with a key, an enabled flag, the BaseThird subclass that serves
 * it and the name of an SDK class it needs. getServiceClass returns that subclass, or null when
 * the channel is disabled or its SDK class cannot be loaded, so callers can skip the channel.
 */
package org.cyritra.bloc.third;

public enum ShareChannel {
    WE_CHAT("wechat", true, ThirdWeChat.class, "com.tencent.mm.opensdk.openapi.IWXAPI"),
    TENCENT("tencent", true, ThirdTencent.class, "com.tencent.tauth.Tencent"),
    FACEBOOK("facebook", false, ThirdFaceBook.class, "com.facebook.FacebookSdk"),
    SINA("sina", true, ThirdSina.class, "com.sina.weibo.sdk.api.share.IWeiboShareAPI");

    private boolean enabled;
    private Class<? extends BaseThird> serviceClass;
    private String sdkClassName;
    private String key;


    ShareChannel(String key, boolean enabled, Class<? extends BaseThird> serviceClass, String sdkClassName) {
        this.enabled = enabled;
        this.sdkClassName = sdkClassName;
        this.serviceClass = serviceClass;
        this.key = key;
    }

    public Class<? extends BaseThird> getServiceClass() {
        if(this.enabled) {
            // A null or empty SDK name skips the classpath check, so an enabled channel is then
            // always offered.
            if(sdkClassName != null && sdkClassName.length() > 0) {
                // the channel is only offered when its SDK is on the classpath
                try {
                    Class.forName(sdkClassName);
                }catch (Exception e){
                    return null;
                }
            }
            return serviceClass;
        }
        return null;
    }
}
