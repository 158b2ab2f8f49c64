/*
 * Stand-in for the location SDK's fix (not served by any registry): an Android Location whose
 * getAMapException().getErrorCode() is 0, since it only wraps fixes that Android delivered.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	/**
	 * The error code is fixed at 0 in this stub, while the SDK's fix carries a nonzero code when
	 * locating fails.
	 */
	private final AMapException exception = new AMapException(0);

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapException getAMapException() {
		return exception;
	}

	public static class AMapException {
		private final int errorCode;

		public AMapException(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}
}
