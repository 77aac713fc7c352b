/*
 * Receives each new Location from a GPS listener; CurrentLocation implements it.
 */
package com.sylebex.classes;

import android.location.Location;

public interface GPSCallback {
    public abstract void onGPSUpdate(Location location);
}
