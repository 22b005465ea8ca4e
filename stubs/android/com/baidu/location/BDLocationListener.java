// Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK, a device service): receives
// the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String message, int type);
}
