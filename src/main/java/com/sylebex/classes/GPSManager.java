package com.sylebex.classes;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks the GPS and network providers for location updates and hands each fix to its GPSCallback.
 */
public class GPSManager {

	private static final long MIN_TIME = 30 * 1000;
	private static final float MIN_DISTANCE = 0;
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private GPSCallback gpsCallback;

	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if (gpsCallback != null) {
				gpsCallback.onGPSUpdate(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public GPSManager(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setGPSCallback(GPSCallback gpsCallback) {
		this.gpsCallback = gpsCallback;
	}

	public void startListening(Context context) {
		for (String provider : PROVIDERS) {
			// A device without this provider has no updates to give.
			if (locationManager.getAllProviders().contains(provider)) {
				locationManager.requestLocationUpdates(provider, MIN_TIME,
						MIN_DISTANCE, locationListener);
			}
		}
	}

	public void stopListening() {
		locationManager.removeUpdates(locationListener);
	}

	/**
	 * The newest last known fix of either provider as "Lat : .., Long : ..", or "Location unknown"
	 * when there is none.
	 */
	public String getLastKnownPosition() {
		Location last = null;
		for (String provider : PROVIDERS) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		if (last == null) {
			return "Location unknown";
		}
		return "Lat : " + last.getLatitude() + ", Long : " + last.getLongitude();
	}
}
