package org.cyritra.bloc.utils;

import org.cyritra.bloc.interfaces.IRedPotCallBack;

/**
 * Where the arc-menu float registers for red dots; the callback is the one CommonUtils tells.
 */
public class RedPotDispatcher {

    public static void setRedPotCallBack(IRedPotCallBack callBack) {
        CommonUtils.setRedPotCallBack(callBack);
    }
}
