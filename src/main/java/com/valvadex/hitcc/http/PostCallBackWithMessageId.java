/*
 * Callback for a post request, given a result code, a result string and a message id.
 */
package com.valvadex.hitcc.http;

public interface PostCallBackWithMessageId {
	public void postCallBack(int resultCode,String result, String messageId);
	
}
