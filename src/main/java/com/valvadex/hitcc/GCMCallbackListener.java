/*
 * Receives a device token string from the push registration service.
 */
package com.valvadex.hitcc;

public interface GCMCallbackListener {
	public void GCMCallback(String deviceToken);
}
