/*
 * Lazily created singleton around the Baidu LocationClient. Construction starts periodic requests
 * every two minutes, network first with GPS enabled. Each fix reaches the inner listener, which
 * asks again on a near-zero latitude. Otherwise it converts the fix from GCJ to Baidu coordinates,
 * stores it and broadcasts a "bdgps" intent. getLocation returns the last stored fix; when there
 * is none it starts a request and may still return null on that call.
 */
package com.gartevia.app.map;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gartevia.app.GarteViaApp;

import darks.log.Logger;

public class LocationManager {
	private static Logger log = Logger.getLogger(LocationManager.class);
	private static LocationManager lmInstance = null;
	private BDLocation bdLocation;

	public LocationClient mLocationClient = null;
	public GarteViaLocationListenner myListener = new GarteViaLocationListenner();
	private LocationClientOption locationClientOption;
	/**
	 * 1000 × 60 × 2 = 120000 ms, used as the scan interval.
	 */
	public static final int TWO_MINUTES = 1000 * 60 * 2;
    private GarteViaApp app;

	public static LocationManager getInstance() {
		if (lmInstance == null) {
			lmInstance = new LocationManager();
		}
		return lmInstance;
	}

	private LocationManager() {
        app = GarteViaApp.getInstance();
        startLocationClient();
    }

	public void startLocationClient() {
		mLocationClient = new LocationClient(app);
		mLocationClient.registerLocationListener(myListener);
		locationClientOption = new LocationClientOption();
		locationClientOption.setOpenGps(true);
		locationClientOption.setCoorType("bd0911");
		locationClientOption.setScanSpan(TWO_MINUTES);
		locationClientOption.setPriority(LocationClientOption.NetWorkFirst);
		mLocationClient.setLocOption(locationClientOption);
		mLocationClient.start();
	}

	/**
	 * Stops the current client, then builds a new one with the given interval in milliseconds; the
	 * listener object is shared between the old and new clients.
	 */
	public void reStartLocationClient(int ScanSpan) {
		destory();
		mLocationClient = new LocationClient(app);
		mLocationClient.registerLocationListener(myListener);
		locationClientOption = new LocationClientOption();
		locationClientOption.setOpenGps(true);
		locationClientOption.setCoorType("bd0911");
		locationClientOption.setScanSpan(ScanSpan);
		locationClientOption.setPriority(LocationClientOption.NetWorkFirst);
		mLocationClient.setLocOption(locationClientOption);
		mLocationClient.start();
	}

	public void stopLocationClient() {
		// The client is discarded only if it was running, so a later updateLocation builds a fresh
		// one.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}

	}

	/**
	 * Only stops the client and keeps the reference; updateLocation then sees it as not started
	 * and starts a new client.
	 */
	public void destory() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	public void updateLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			startLocationClient();
		}
	}

	public class GarteViaLocationListenner implements BDLocationListener {
		@Override
		public void onReceivePoi(BDLocation location) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// a latitude this small is treated as an invalid fix, so ask again
				if (location.getLatitude() < 0.29379) {
					mLocationClient.requestLocation();
				} else {
					// Degrees are scaled by 1E6 to integer microdegrees for GeoPoint (31.2304
					// becomes 31230400), truncating finer digits, and are divided back to degrees
					// after conversion.
					GeoPoint geoPoint = CoordinateConvert.fromGcjToBaidu(new GeoPoint(
							(int) (location.getLatitude() * 1E06), (int) (location.getLongitude()
									* 1E06)));
					location.setLatitude(geoPoint.getLatitudeE6() / 1.0E6);
					location.setLongitude(geoPoint.getLongitudeE6() / 1.0E6);

					bdLocation = location;
					// The broadcast only signals that a new fix is ready; receivers read it
					// through getLocation.
					app.sendBroadcast(new Intent("bdgps"));
					log.debug("location.getLatitude()=" + bdLocation.getLatitude());
					log.debug("location.getLongitude()=" + bdLocation.getLongitude());
				}

			}
		}
	}

	public BDLocation getLocation() {
		if (bdLocation == null) {
			updateLocation();
		}
		return bdLocation;
	}

}
