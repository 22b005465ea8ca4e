package com.valvadex.hitcc.util;

import android.content.Context;

/**
 * Preference helpers.
 */
public class PreUtils {

	/**
	 * Whether the push service is already bound: the push user id and channel id it reports are
	 * kept in the "identity" preferences (GlobalVariables.BAIDU_USERID / BAIDU_CHANNELID).
	 */
	public static boolean isBind(Context context) {
		android.content.SharedPreferences pref = context.getSharedPreferences(
				GlobalVariables.PREF_LOGIN, Context.MODE_PRIVATE);
		return !"".equals(pref.getString(GlobalVariables.BAIDU_USERID, ""))
				&& !"".equals(pref.getString(GlobalVariables.BAIDU_CHANNELID, ""));
	}
}
