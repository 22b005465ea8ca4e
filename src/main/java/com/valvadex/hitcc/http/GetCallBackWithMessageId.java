/*
 * Callback that receives a result code and a result string, plus a message id.
 */
package com.valvadex.hitcc.http;

public interface GetCallBackWithMessageId {
	public void getCallBack(int resultCode, String result, String messageId);
}
