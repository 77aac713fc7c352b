/*
 * Plots on a satellite map every stored entry that shares the timestamp given in the "date" extra,
 * with one marker per entry labeled by its address. onCreate reads the extra and builds the map
 * and marker overlay. If the network provider is off, it sends the user to location settings; it
 * then starts an AsyncTask that reads coordinates on a worker thread and publishes them in
 * microdegrees. addLocation places each marker on the UI thread and recenters the map. Leaving
 * with the back button cancels the loader.
 */
package com.sylebex.location;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.sylebex.data.DataManager;
import com.sylebex.meagainstrape.R;

import java.util.List;

public class MyLocationMap extends MapActivity {
	private MapView mapView;
	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private CustomItemizedOverlay itemizedOverlay;
	private OverlayItem overlayitem;
	
	private DataManager locationDataManager;
	/**
	 * onCreate overwrites this with the intent extra before any query runs.
	 */
	private String timestamp = "";
	
	private LoadLocationFromDB ldfb;
	
	private LocationManager lm;
	
	/**
	 * Holds the most recently plotted point.
	 */
	GeoPoint point;
	
	private MapController mapController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_map);
		timestamp = getIntent().getStringExtra("date");
		initFunction();
		setNetworkProviderOn();
		loadLocations();
	}
	
	@Override
    public void onBackPressed() {
    	// Only the back button cancels the loader; other ways of leaving let it run to the end.
    	ldfb.cancel(true);
    	super.onBackPressed();
	}
	
	private void loadLocations() {		
			ldfb = new LoadLocationFromDB();
			ldfb.execute();			
	}
	
	private void initFunction() {		
		mapView = (MapView) findViewById(R.id.resultMapview);
        mapView.setBuiltInZoomControls(true);
        mapView.setSatellite(true);
        mapView.setClickable(true);
        mapOverlays = mapView.getOverlays();
        
        drawable = this.getResources().getDrawable(R.drawable.location1);
        itemizedOverlay = new CustomItemizedOverlay(drawable, this);
        mapController = mapView.getController();
        mapController.setZoom(12);
        
        locationDataManager = new DataManager(this);
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}
	
	public void setNetworkProviderOn() {
		boolean providerEnabled = lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Unlike CurrentLocation, this opens the settings screen directly without asking, and
		// loading still goes ahead.
		if (!providerEnabled) {
			Intent myIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myIntent);
		}

	}

	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Coordinates are already converted to integer microdegrees, as GeoPoint takes them.
	 */
	private static class LoadedLocation {
		int lattitude;
		int longitude;
		String address;
		LoadedLocation(String add, int lat, int lon) {
			this.lattitude = lat;
			this.longitude = lon;
			this.address = add;
		}
	}
	
	private void addLocation(LoadedLocation... value) {	
		for(LoadedLocation location: value){
			// Each marker recenters the map, so it ends on the last row published. SQLite picks
			// the order among rows with an equal timestamp.
			point  = new GeoPoint(location.lattitude, location.longitude);
			overlayitem = new OverlayItem(point, "Address", location.address);
			itemizedOverlay.addOverlay(overlayitem);
			// The overlay is added to the map's overlay list for each location.
			mapOverlays.add(itemizedOverlay);	
			mapController.animateTo(point);
		}
	}
	
	class LoadLocationFromDB extends AsyncTask<Object, LoadedLocation, Object> {		
		@Override
		protected Object doInBackground(Object... arg0) {
			locationDataManager.open();
			Cursor c = locationDataManager.fetchLogs(timestamp);
			if (c.moveToFirst()) {				
				do {					
					if (isCancelled()) break;
					// coordinates are stored in degrees; GeoPoint takes microdegrees
					int lat = (int)(Double.parseDouble(c.getString(c.getColumnIndex(DataManager.loc_tbl_lat))) * 1E6);
					// For example, "12.5" becomes 12500000. A NULL column makes parseDouble throw
					// NullPointerException, and non-numeric text throws NumberFormatException.
					int lon = (int)(Double.parseDouble(c.getString(c.getColumnIndex(DataManager.loc_tbl_long))) * 1E6);
					String add = c.getString(c.getColumnIndex(DataManager.loc_tbl_address));
					publishProgress(new LoadedLocation(add, lat, lon));
				} while (c.moveToNext());
			}
			c.close();
			locationDataManager.close();
			return null;
		}		
		/**
		 * Runs on the UI thread, so the markers can be added to the map here.
		 */
		public void onProgressUpdate(LoadedLocation... value) {
		    addLocation(value);			    
		}
		/**
		 * Nothing runs after loading finishes; the map simply stays on the last point.
		 */
		protected void onPostExecute(Object result) {
		}
	}
}
