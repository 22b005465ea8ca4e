// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, a device service): the
// settings a LocationClient is given.
package com.baidu.location;

public class LocationClientOption {

	public static enum LocationMode {
		Hight_Accuracy
	}

	private String coorType;
	private LocationMode locationMode;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
