/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: only the
 * members that this project calls. It draws no map tiles.
 */
package com.google.android.maps;

/**
 * Something laid over a MapView.
 */
public abstract class Overlay {
}
