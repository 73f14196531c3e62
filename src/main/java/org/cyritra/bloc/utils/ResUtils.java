package org.cyritra.bloc.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resolves the SDK's resources in the running app. A game that merges the SDK's resources gives
 * them ids of its own, so each id is looked up again by type and name in the app's package; the
 * SDK's own id is kept when the app has no resource of that name.
 */
public class ResUtils {

    public static int id(Context context, int resId) {
        try {
            Resources res = context.getResources();
            int id = res.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId),
                    context.getPackageName());
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
