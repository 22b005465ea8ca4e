/*
 * Maps a response object's integer status field to 200, 401 or 500. Every status other than 200 or
 * 401 collapses to 500.
 */
package com.valvadex.hitcc.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
*	200		:成功
*	401    	:状态码为401
*	500		:其他状态码或解析错误
*/
public class HttpResponseStatus {
	public static int isSuccess(JSONObject jObject) {
		int result = 0;
		try {
			if (jObject.getInt("status") == 200) {
				result = 200;
			} else if (jObject.getInt("status") == 401) {
				result = 401;
			} else {
				result = 500;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = 500;
		}
		return result;
	}
}
