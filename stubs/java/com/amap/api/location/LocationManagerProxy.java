/*
 * Stand-in for the location SDK's LocationManagerProxy (not served by any registry). It hands on to
 * Android's LocationManager: the SDK's "lbs" provider is Android's network provider, setGpsEnable
 * adds the GPS provider, and each fix reaches the listener as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
	private final List<LocationListener> forwards = new ArrayList<LocationListener>();
	private long minTime;
	private float minDistance;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		this.minTime = minTime;
		this.minDistance = minDistance;
		// The SDK serves "lbs" through its own network location service, while this stub hands
		// such requests to Android's network provider.
		request("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider, listener);
	}

	public void setGpsEnable(boolean enable) {
		if (enable) {
			for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners)) {
				request(LocationManager.GPS_PROVIDER, listener);
			}
		}
	}

	/**
	 * Each provider gets its own forwarding listener, kept beside the app's listener.
	 */
	private void request(String provider, final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		listeners.add(listener);
		forwards.add(forward);
		locationManager.requestLocationUpdates(provider, minTime, minDistance, forward);
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (listeners.get(i) == listener) {
				locationManager.removeUpdates(forwards.remove(i));
				listeners.remove(i);
			}
		}
	}

	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners)) {
			removeUpdates(listener);
		}
	}
}
