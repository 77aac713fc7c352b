/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: only the
 * members that this project calls. It draws no map tiles.
 */
package com.google.android.maps;

/**
 * A marker at a point, with a title and a snippet of text.
 */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
