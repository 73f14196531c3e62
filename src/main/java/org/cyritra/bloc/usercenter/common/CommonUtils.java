package org.cyritra.bloc.usercenter.common;

import org.cyritra.bloc.BlocManager;

/**
 * Request, device and UI helpers of the user centre.
 */
public class CommonUtils {

    public static String getAppKey() {
        return BlocManager.getBlocConfig().getAppKey();
    }
}
