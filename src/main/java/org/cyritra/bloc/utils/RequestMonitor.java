/*
 * Keeps a per-API status and HTML log for each ImportItem, for display elsewhere. The constructor
 * creates one ApiStat (status 0) and one empty log per item, then registers a broadcast receiver
 * for "org.cyritra.bloc.impinfo". recordResponse maps a URL to its item key, sets status 1 on
 * success or 2 on failure, and appends an HTML entry. The receiver forwards broadcast URLs as
 * entries with no parameters or response. release unregisters the receiver and drops the
 * singleton.
 */
package org.cyritra.bloc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

import org.cyritra.bloc.model.ApiStat;
import org.cyritra.bloc.url.ImportMenu.ImportItem;
import org.cyritra.bloc.usercenter.entry.BaseResponse;
import org.json.JSONObject;

public class RequestMonitor {
	private static volatile RequestMonitor instance;
	/**
	 * Static and stored as passed in, not as the application context; release uses it to
	 * unregister.
	 */
	private static Context appContext;
	private  ArrayList<ApiStat> statuses = new ArrayList<ApiStat>();
	private HashMap<String, ArrayList<String>> logs = new HashMap<String, ArrayList<String>>();
	/**
	 * One static receiver instance, registered by every constructor call.
	 */
	private static ImpInfoReceiver receiver = new ImpInfoReceiver();
	
	public RequestMonitor(Context ctx) {
		appContext = ctx;
		for (ImportItem item : ImportItem.values()) {
			ApiStat api = new ApiStat();
			api.key = item.key;
			api.name = item.title;
			api.status = 0;
			statuses.add(api);
			ArrayList<String> itemLogs = new ArrayList<String>();
			logs.put(item.key, itemLogs);
		}
		appContext.registerReceiver(receiver, new IntentFilter("org.cyritra.bloc.impinfo"));
	}
	
	public static RequestMonitor getInstance(Context ctx) {
		if (instance == null) {
			synchronized (RequestMonitor.class) {
				if (instance == null)
					instance = new RequestMonitor(ctx);
			}
		}
		return instance;
	}
	
	/**
	 * @param url 请求地址
	 * @param paramStr 请求参数
	 * @param resp BaseResponse或json格式字符串
	 */
	public void recordResponse(String url, String paramStr, Object resp) {
		// URLs that match no ImportItem are ignored entirely.
		String key = ImportItem.findKeyByUrl(url);
		if (key == null) {
			return;
		}
		if (logs.containsKey(key)) {
			ArrayList<String> itemLogs = logs.get(key);
			StringBuilder sb = new StringBuilder();
			sb.append("<b>请求地址：</b><br>");
			sb.append(url + "<br>");
			sb.append("<b>请求参数：</b><br>");
			sb.append(paramStr + "<br>");
			// A BaseResponse decides success through isSuccess, and its getJsonStr text becomes
			// the logged body.
			if (resp != null && resp instanceof BaseResponse) {
				BaseResponse r = (BaseResponse) resp;
				for (ApiStat api : statuses) {
					if (api.key.equals(key)) {
						if (r.isSuccess()) {
							api.status = 1;
						} else {
							api.status = 2;
						}
						break;
					}
				}
				if (r.isSuccess()) {
					sb.append("<b>请求结果：<font color='#66CD00'>成功</font></b><br>");
				} else {
					sb.append("<b>请求结果：<font color='#EE0000'>失败</font></b><br>");
				}
				sb.append(r.getJsonStr());
			} else {
				// For a non-empty string, success means a JSON "code" of 0. '{"code":0}' gives
				// status 1, while '{"msg":"x"}' or unparsable text keeps code -1 and gives status
				// 2.
				if (resp != null && resp instanceof String && !StringUtils.isEmpty((String)resp)) {
					int code = -1;
					try {
						JSONObject joResp = new JSONObject((String)resp);
						code = joResp.optInt("code", -1);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					for (ApiStat api : statuses) {
						if (api.key.equals(key)) {
							if (code == 0) {
								api.status = 1;
							} else {
								api.status = 2;
							}
							break;
						}
					}
					if (code == 0) {
						sb.append("<b>请求结果：<font color='#66CD00'>成功</font></b><br>");
					} else {
						sb.append("<b>请求结果：<font color='#EE0000'>失败</font></b><br>");
					}
				} else {
					// A null, empty or other-typed response is logged as unknown and leaves the
					// status unchanged.
					sb.append("<b>请求结果：未知</b><br>");
				}
				sb.append(resp);
			}
			itemLogs.add(sb.toString());
		}
	}
	
	/**
	 * Returns the live list, so the caller sees later entries as they are added.
	 */
	public ArrayList<String> getLogs(String key) {
		if (key != null) {
			if (logs.containsKey(key)) {
				return logs.get(key);
			}
		}
		return null;
	}
	
	public ArrayList<ApiStat> getStatuses() {
		return statuses;
	}
	
	/**
	 * Unregisters only if a context was stored, so a second call does nothing.
	 */
	public static void release() {
		instance = null;
		if (appContext != null) {
			appContext.unregisterReceiver(receiver);
		}
		appContext = null;
	}
	
	private static class ImpInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each entry it records has "null" parameters and an unknown result.
			if (intent.getAction().equals("org.cyritra.bloc.impinfo")) {
				String url = intent.getStringExtra("url");
				if (!StringUtils.isEmpty(url)) {
					if (instance != null) {
						instance.recordResponse(url, null, null);
					}
				}
			}
		}
	}
}
