/*
 * Callback that receives a device registration id, or an empty string when there is none.
 */
package com.valvadex.hitcc.job.util;

public interface GCMCallbackListener {
    public void GCMCallback(String deviceId);
}
