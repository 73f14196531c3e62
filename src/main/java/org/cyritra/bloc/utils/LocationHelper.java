/*
 * Gets the device location once and reports it through CommonUtils.uploadLbs. requestLocation
 * checks permission and picks a provider; startLocationUpdates registers a listener that removes
 * itself on the first non-null fix and then uploads latitude and longitude. Status toasts appear
 * only when SDKConfig.DEBUG is set.
 */
package org.cyritra.bloc.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import org.cyritra.bloc.SDKConfig;
import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.usercenter.entry.BaseResponse;

public class LocationHelper {
	public LocationHelper() {
	}
	/**
	 * Returns silently without location permission. The provider is network if any connection is
	 * up and it is enabled, else GPS if enabled, else passive.
	 */
	public static void requestLocation(final Context context) {
		if (!checkLocationPermission(context)) {
			return;
		}
		//使用系统的定位服务获取地址
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = null;
		// The network provider is chosen only if some connection is in the CONNECTED state, not
		// merely enabled.
		if (isNetworkConnected(context) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			provider = LocationManager.PASSIVE_PROVIDER;
		}
		startLocationUpdates(context, provider, locationManager);
	}
	private static boolean checkLocationPermission(Context context) {
		// Below Android M, permissions are granted at install time, so the check passes.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			if (!PermissionHelper.hasLocationPermission(context)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * True as soon as any network reports CONNECTED; false if the connectivity service is missing
	 * or reports no networks.
	 */
	private static boolean isNetworkConnected(Context context) {
		boolean result = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connMgr != null) {
			NetworkInfo[] netInfos = connMgr.getAllNetworkInfo();
			if(netInfos != null) {
				for(int index = 0; index < netInfos.length; index++){
					if(netInfos[index].getState() == NetworkInfo.State.CONNECTED){
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	private static void startLocationUpdates(final Context context, String provider, final LocationManager locationManager) {
		showToast(context,"助手：定位等待中，请稍后…");
		try {
			// Updates come at most every 3000 ms and only after a move of at least 1 metre. The
			// listener is delivered on the calling thread's Looper, so the caller needs one.
			locationManager.requestLocationUpdates(provider, 3000,1, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					if( location != null){
						//不为空时停止监听，并上报经纬度
						locationManager.removeUpdates(this);
						CommonUtils.uploadLbs(context, location.getLatitude(), location.getLongitude(), new CallBack<BaseResponse>(){
							@Override
							public void onCall(BaseResponse response) {
								if (response != null) {
									showToast(context, "助手：上报地理位置结果:"+response.getMsg()+"");
								}
							}
						});
					}
				}

				/**
				 * Provider状态改变时触发此函数
				 */
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					showToast(context,"助手：onStatusChanged");
				}
				/**
				 * Provider被enable时触发此函数，比如GPS被打开
				 */
				@Override
				public void onProviderEnabled(String provider) {
					showToast(context,"助手：onProviderEnabled");
				}
				/**
				 * Provider被disable时触发此函数，比如GPS被关闭
				 */
				@Override
				public void onProviderDisabled(String provider) {
					showToast(context,"助手：onProviderDisabled");
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	static void showToast(Context context, String str) {
		if (SDKConfig.DEBUG) {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}
}
