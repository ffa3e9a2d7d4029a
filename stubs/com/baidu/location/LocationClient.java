// Stand-in for the Baidu Location SDK (4.x and earlier) com.baidu.location.LocationClient (the SDK is served by no registry).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A location client without a positioning service: start() and requestLocation() report, on the
 * main looper, the position given by the system property "baidu.location" ("lat,lon" in degrees),
 * or 31.2304,121.4737 when it is not set. Nothing is reported once the client is stopped.
 */
public class LocationClient {

	private static final String LOCATION_PROPERTY = "baidu.location";
	private static final String DEFAULT_LOCATION = "31.2304,121.4737";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Asks for a fix; returns 0, or 1 when the client is not started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(currentLocation());
				}
			}
		});
	}

	private static BDLocation currentLocation() {
		String[] latLon = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(latLon[0].trim()));
		location.setLongitude(Double.parseDouble(latLon[1].trim()));
		return location;
	}
}
