package com.valvadex.hitcc.job.http;

public interface InterfaceCallback {

	// text message 
	public abstract void callbackText(boolean status, String result);
	
	// textview on off for showing data or no data found
	public abstract void callbackChange(boolean status);

	// any int
	public abstract void callbackInt(boolean status, int result);

}
