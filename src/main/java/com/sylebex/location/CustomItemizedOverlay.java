/*
 * Keeps the markers in a list that the map overlay reads through size and createItem. addOverlay
 * appends an item and repopulates the overlay. A tap on a marker opens a dialog with that item's
 * title and snippet.
 */
package com.sylebex.location;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The markers of a map screen. Tapping one shows its title and snippet (the address) in a dialog.
 */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
	private Context context;

	public CustomItemizedOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom sets the marker's bounds so that its bottom centre, the pin tip, sits
		// on the item's point.
		super(boundCenterBottom(defaultMarker));
		this.context = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mapOverlays.add(overlay);
		// populate makes the overlay read size and createItem again; without it a newly added item
		// is neither drawn nor tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mapOverlays.get(i);
	}

	@Override
	public int size() {
		return mapOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = mapOverlays.get(index);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		dialog.show();
		// Returning true marks the tap as handled.
		return true;
	}
}
