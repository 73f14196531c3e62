/*
 * Integer codes for each share target, carried by ShareTarget entries and passed back in listener
 * callbacks. The codes run 1 to 6, then 11 and 12.
 */
package org.cyritra.bloc.third;

public final class ShareType {
    public static final int TYPE_WE_CHAT_FRIEND = 1;
    public static final int TYPE_WE_CHAT_FRIEND_CIRCLE = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_QQ_ZONE = 4;
    public static final int TYPE_WEIBO = 5;
    public static final int TYPE_HERO = 6;
    public static final int TYPE_ALBUM = 11;
	public static final int TYPE_FACEBOOK = 12;
}
