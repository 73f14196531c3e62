package org.cyritra.bloc.utils;

/**
 * The game and device values that every signed request carries.
 */
public class ClientInfo {

    public static int getGameId() {
        return CommonUtils.getGameId();
    }

    public static String getChannelId() {
        return CommonUtils.getChannelId();
    }
}
