/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: only the
 * members that this project calls. It draws no map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * An Activity that hosts a MapView.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
