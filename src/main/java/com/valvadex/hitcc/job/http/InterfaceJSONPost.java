/*
 * Receives a request's result code and raw response text after a post.
 */
package com.valvadex.hitcc.job.http;

public interface InterfaceJSONPost {
	public abstract void postCallback(int resultCode, String result);
}
