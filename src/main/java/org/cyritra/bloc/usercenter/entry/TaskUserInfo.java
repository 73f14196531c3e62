/*
 * Parses a player info response string. A missing or nonzero code gives null. Otherwise it builds
 * a TaskUserInfo and, when a data object exists, fills a UserInfoData with uid, token and roleid.
 * It then caches that data's serialized form through UserPrefs.putEncryptedString under
 * bloc.live.data and marks the result successful. A code of 0 without data still returns an
 * instance, but with isSuccess false and no user data.
 */
package org.cyritra.bloc.usercenter.entry;

import android.content.Context;

import java.io.IOException;
import java.io.Serializable;

import org.cyritra.bloc.usercenter.common.SdkLogger;
import org.cyritra.bloc.usercenter.common.UserPrefs;
import org.cyritra.bloc.usercenter.data.UserInfoData;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUserInfo implements Serializable {
	public boolean isSuccess = false;

	public static TaskUserInfo parsePlayerJson(Context context, String jsonString)
			throws JSONException, IOException {
		// Null input yields null rather than an exception; malformed text throws JSONException
		// from the constructor below.
		if (jsonString == null) {
			return null;
		}

		if (jsonString != null && jsonString.length() >= 0) {
			JSONObject result = new JSONObject(jsonString);
			SdkLogger.info("TaskAnchorInfo", "postMethod request return code " + result.optInt("code", -1));
			// A missing code reads as -1 and is rejected like any other nonzero code.
			if (result.optInt("code", -1) != 0) {
				return null;
			}
			SdkLogger.info("TaskAnchorInfo", "return josn data received");

			JSONObject dataObject = result.optJSONObject("data");
			TaskUserInfo taskUserInfo = new TaskUserInfo();
			if (dataObject != null) {
				UserInfoData userInfoData = new UserInfoData();
				userInfoData.setUid(dataObject.optString("uid"));
				userInfoData.setsChusToken(dataObject.optString("token"));
				userInfoData.setRid(dataObject.optString("roleid"));
				// cache player data
				String value = userInfoData.serialize();
				SdkLogger.info("TaskAnchorInfo", "try cache player data");
				// Cached before the fields are set on the returned object, under the fixed key
				// bloc.live.data.
				UserPrefs.putEncryptedString(context, "bloc.live.data", value);
				taskUserInfo.userInfoData = userInfoData;
				taskUserInfo.isSuccess = true;
			}
			return taskUserInfo;
		}
		return null;
	}

	/**
	 * Null unless a data object was present; it is set together with isSuccess.
	 */
	UserInfoData userInfoData;

	public UserInfoData getUserInfoData(){
		return userInfoData;
	}
}
