// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, a device service that cannot be
// had here): start() hands each registered listener one fix, on the main Looper, whose latitude and
// longitude come from the system properties hitcc.location.lat and hitcc.location.lng (default: the
// centre of Singapore).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static final String DEFAULT_LAT = "1.3521";
	private static final String DEFAULT_LNG = "103.8198";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		final BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(System.getProperty("hitcc.location.lat", DEFAULT_LAT)));
		location.setLongitude(Double.parseDouble(System.getProperty("hitcc.location.lng", DEFAULT_LNG)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
