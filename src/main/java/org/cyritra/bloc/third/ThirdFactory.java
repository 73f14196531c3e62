/*
 * Creates a channel's service by reflection through its constructor that takes an Activity, then
 * applies the config; only the activity, channel and config arguments are read.
 */
package org.cyritra.bloc.third;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;

import org.cyritra.bloc.usercenter.common.SdkLogger;

public class ThirdFactory {
	public static ShareService createThird(Activity context, ShareChannel channel, Map<String, Object> config, String type,
	                                       Map<String, String> memo, String platform, String desc, Map<String, String> parts,
	                                       ArrayList<Integer> whiteList) {
        BaseThird share = null;
		try {
			// A null service class or a missing constructor throws here and is logged, giving
			// null. If applyConfig throws, the built instance is still returned.
			share = (BaseThird)channel.getServiceClass(). getConstructor(new Class[]{Activity.class}).
			        newInstance(new Object[]{context});
			share.applyConfig(config);
		} catch (Exception e) {
			SdkLogger.infoMessage("ThirdFactory createThird exception " + e.toString());
		}
		return share;
	}
}
