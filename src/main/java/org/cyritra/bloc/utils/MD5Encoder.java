package org.cyritra.bloc.utils;

import org.cyritra.bloc.usercenter.common.DigestUtils;

public class MD5Encoder {

    /** The lower-case hex MD5 of the text */
    public static String encode(String text) {
        return DigestUtils.digest("MD5", text);
    }
}
