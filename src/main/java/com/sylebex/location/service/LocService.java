/*
 * GPSManager calls onGPSUpdate for each fix. onGPSUpdate reads the logging setting again and, when
 * it allows, hands the fix to a StoreLocation task, which geocodes it and inserts one row through
 * DataManager. Listening starts in onCreate and ends in onDestroy.
 */
package com.sylebex.location.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.IBinder;

import com.sylebex.classes.GPSCallback;
import com.sylebex.classes.GPSManager;
import com.sylebex.data.DataManager;
import com.sylebex.data.SharedPreferenceManager;
import com.sylebex.location.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Logs each location fix through DataManager while the "prefLogs" setting is on. Rows of one day
 * share that day's local midnight, in epoch milliseconds, as their timestamp.
 */
public class LocService extends Service implements GPSCallback {

	private GPSManager gpsManager;

	@Override
	public IBinder onBind(Intent intent) {
		// Null refuses binding, so the service runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		gpsManager = new GPSManager(this);
		// The callback is set before listening starts, because the listener drops fixes while it
		// is null.
		gpsManager.setGPSCallback(this);
		gpsManager.startListening(this);
	}

	@Override
	public void onDestroy() {
		gpsManager.stopListening();
		super.onDestroy();
	}

	@Override
	public void onGPSUpdate(Location location) {
		SharedPreferenceManager prefManager = new SharedPreferenceManager(this);
		// The setting is read on every fix, so turning it off takes effect at the next fix without
		// restarting the service.
		prefManager.connectDB();
		// The settings screen shows prefLogs ticked until it is changed.
		boolean logging = prefManager.getBoolean("prefLogs", true);
		prefManager.closeDB();
		if (logging && location != null) {
			new StoreLocation().execute(location);
		}
	}

	/**
	 * Geocoding and the database insert both block, so they run on a background thread.
	 */
	class StoreLocation extends AsyncTask<Location, Object, Object> {
		@Override
		protected Object doInBackground(Location... fix) {
			Calendar day = Calendar.getInstance();
			// The clock time is taken before the fields are zeroed. A task running at 14:05:09
			// writes "14:05:09" and the timestamp of 00:00:00.000 that day in the device's time
			// zone. Both come from when the task runs, not from the fix's own time.
			String time = new SimpleDateFormat("HH:mm:ss").format(day.getTime());
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);

			DataManager dataManager = new DataManager(LocService.this);
			dataManager.open();
			dataManager.insertLocation(String.valueOf(fix[0].getLatitude()),
					String.valueOf(fix[0].getLongitude()),
					LocationUtils.getLocationString(LocService.this, fix[0]), time,
					String.valueOf(day.getTimeInMillis()));
			dataManager.close();
			return null;
		}
	}
}
