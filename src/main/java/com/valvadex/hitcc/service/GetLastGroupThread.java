/*
 * A Thread whose GetCallBack handler ignores both the result code and the body; run is not
 * overridden.
 */
package com.valvadex.hitcc.service;

import com.valvadex.hitcc.http.GetCallBack;

public class GetLastGroupThread extends Thread implements GetCallBack {

	@Override
	public void getCallBack(int resultCode, String result) {
		
	}
	
}
