/*
 * Map screen that draws no route and adds no behavior.
 */
package com.sylebex.location;

import com.google.android.maps.MapActivity;

public class Test extends MapActivity {

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
