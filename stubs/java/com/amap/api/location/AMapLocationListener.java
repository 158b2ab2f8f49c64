/*
 * Stand-in for the location SDK's listener (not served by any registry): Android's
 * LocationListener plus the SDK's own fix callback.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
