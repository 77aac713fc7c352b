package com.sylebex.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.util.List;

/**
 * Turns a fix into its street address, for the logs and the map markers.
 */
public class LocationUtils {

	private static final String TAG = "LocationUtils";

	/**
	 * The address lines of the first Geocoder match, joined by ", ", or "" when there is none.
	 */
	public static String getLocationString(Context context, Location location) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				StringBuilder text = new StringBuilder();
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					if (i > 0) {
						text.append(", ");
					}
					text.append(address.getAddressLine(i));
				}
				return text.toString();
			}
		} catch (Exception e) {
			Log.w(TAG, "No address for this fix", e);
		}
		return "";
	}
}
