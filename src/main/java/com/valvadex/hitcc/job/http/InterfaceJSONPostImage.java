/*
 * Receives the result code and response text of a multipart upload.
 */
package com.valvadex.hitcc.job.http;

public interface InterfaceJSONPostImage {
	public abstract void postImageCallback(int resultCode, String result);
}
