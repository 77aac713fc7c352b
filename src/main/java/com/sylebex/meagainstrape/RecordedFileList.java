/*
 * Reads the recordings folder once in onCreate, sorts the files and shows their names. The names
 * array runs parallel to recordings, so a list position picks the file to play. At most one
 * MediaPlayer is held; it is released before each new play and when the screen is destroyed.
 */
package com.sylebex.meagainstrape;

import android.app.ListActivity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sylebex.classes.AMRFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the recordings that Help made, newest first. Tapping one plays it.
 */
public class RecordedFileList extends ListActivity {

	private static final String TAG = "RecordedFileList";

	private File[] recordings;
	private MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recordings = Help.getRecordingsFolder().listFiles(new AMRFilter());
		// listFiles gives null when the folder does not exist or cannot be read. An empty array
		// keeps the sort and the list working.
		if (recordings == null) {
			recordings = new File[0];
		}
		Arrays.sort(recordings, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are reversed to put the newest first. With a modified at 2000 and
				// b at 1000, compare(a, b) is -1, so a comes first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		String[] names = new String[recordings.length];
		for (int i = 0; i < recordings.length; i++) {
			names[i] = recordings[i].getName();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Releases any recording that is playing, so two never overlap.
		stopPlaying();
		player = new MediaPlayer();
		try {
			player.setDataSource(recordings[position].getAbsolutePath());
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(TAG, "Recording could not be played", e);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onDestroy() {
		stopPlaying();
		super.onDestroy();
	}

	private void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
