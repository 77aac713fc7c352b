/*
 * Shows a satellite map that follows the device as location updates arrive, placing a marker
 * labeled with an address string at each fix. Each resume rebuilds the marker overlay and checks
 * the network location provider, offering a dialog that leads to the location settings if it is
 * off. It then starts a fresh GPSManager with this activity as its callback. Updates reach
 * onGPSUpdate, which hands them to showMarker; pause and destroy stop the listener.
 */
package com.sylebex.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.sylebex.classes.GPSCallback;
import com.sylebex.classes.GPSManager;
import com.sylebex.meagainstrape.R;

import java.util.List;

public class CurrentLocation extends MapActivity implements GPSCallback{

	private LocationManager locationManager;
	private MapView mapView;
	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private CustomItemizedOverlay itemizedOverlay;
	private OverlayItem overlayitem;
	/**
	 * MapActivity requires this method; false means no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	private GPSManager gpsManager;
	private MapController mapController;
	
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.current_loc);        
    }
	protected void onDestroy() {
		// gpsManager is assigned in onResume, which runs before the activity can be destroyed.
		gpsManager.stopListening();
		super.onDestroy();
	}
	protected void onPause() {
		// onResume starts a new listener each time, so this one stops here.
		gpsManager.stopListening();
		super.onPause();
	}
	protected void onResume() {
		super.onResume();
		initFunction();
		setNetworkProviderOn();
		gpsManager = new GPSManager(this);
		gpsManager.setGPSCallback(this);
		gpsManager.startListening(getApplicationContext());
	}
	  /**
	   * Runs on every resume: it creates a new marker overlay and resets the zoom to level 12 each
	   * time.
	   */
	  private void initFunction() { 
		  	//start the location manager
		  	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		  	
		  	//initialize map view and overlay
		  	mapView = (MapView) findViewById(R.id.resultMapview);
	        mapView.setBuiltInZoomControls(true);
	        mapView.setSatellite(true);
	        mapOverlays = mapView.getOverlays();
	        
	        drawable = this.getResources().getDrawable(R.drawable.location1);
	        itemizedOverlay = new CustomItemizedOverlay(drawable, this);	        
	        mapController = mapView.getController();
	        mapController.setZoom(12);
	
	 }  
	private void showMarker(Location location)
	{
		if(location!=null)
		{
			// GeoPoint takes integer microdegrees; for example, 12.5 degrees becomes 12500000, and
			// the cast truncates any fraction toward zero.
			GeoPoint geoPoint = new GeoPoint((int)(location.getLatitude() * 1E6), (int)(location.getLongitude() * 1E6));
			
		 	overlayitem = new OverlayItem(geoPoint,"Address", LocationUtils.getLocationString(this, location));
		 	itemizedOverlay.addOverlay(overlayitem);
		 	// The overlay is added to the map's overlay list on every fix.
		 	mapOverlays.add(itemizedOverlay);	
		 	// Recenters the map on the newest fix.
		 	mapController.animateTo(geoPoint);
		}		
	}

	public void setNetworkProviderOn() {
		// Only the network provider is checked here; the GPS provider is not.
		boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!providerEnabled) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.MyTheme);			
			AlertDialog.Builder alert = new AlertDialog.Builder(ctw);
			alert.setTitle("Enable Wireless Network to keep track of your locations");
				alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// NEW_TASK lets the settings screen start as its own task.
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(myIntent);
						return;
					}
				});
				alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Cancel only dismisses the dialog, and tracking goes on without the
						// network provider.
						return;
					}
				});
				alert.show();
		}
	}

	@Override
	public void onGPSUpdate(Location location) {
		showMarker(location);		
	}


}
