// Stand-in for com.baidu.location.BDLocation (Baidu location SDK, a device service): a position fix.
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
