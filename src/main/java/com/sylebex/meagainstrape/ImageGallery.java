/*
 * Fills a grid from a fixed array of image resources. The adapter reports the array's length and
 * binds each cell to the resource at its position.
 */
package com.sylebex.meagainstrape;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows the app's gallery images in a grid.
 */
public class ImageGallery extends Activity {

	private static final int[] IMAGES = { R.drawable.gallery1, R.drawable.gallery2,
			R.drawable.gallery3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		GridView grid = (GridView) findViewById(R.id.gridGallery);
		grid.setAdapter(new ImageAdapter());
	}

	class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return IMAGES.length;
		}

		public Object getItem(int position) {
			// The item is the resource id itself.
			return IMAGES[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			// A recycled cell is reused as it is. Only a new view needs adjustViewBounds set,
			// which keeps the image's aspect ratio.
			if (image == null) {
				image = new ImageView(ImageGallery.this);
				image.setAdjustViewBounds(true);
			}
			image.setImageResource(IMAGES[position]);
			return image;
		}
	}
}
