/*
 * Callback for a post request, given a result code and a result string.
 */
package com.valvadex.hitcc.http;

public interface PostCallBack {
	public void postCallBack(int resultCode,String result);
}
