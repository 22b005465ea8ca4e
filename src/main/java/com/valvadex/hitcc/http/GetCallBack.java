/*
 * Callback that receives a result code and a result string.
 */
package com.valvadex.hitcc.http;

public interface GetCallBack {
	public void getCallBack(int resultCode,String result);
}
