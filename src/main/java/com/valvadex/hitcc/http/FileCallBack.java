/*
 * Callback for file operations: start, stop and result, each for a file path.
 */
package com.valvadex.hitcc.http;

public interface FileCallBack {
	public void fileCallBack(int resultCode,String file_path, String message);
	public void onStart(String file_path);
	public void onStop(int resultCode,String file_path);
}
