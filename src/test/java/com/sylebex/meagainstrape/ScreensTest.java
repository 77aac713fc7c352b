/*
 * Drives three activities under Robolectric and checks what each shows. The tips web view must
 * load the bundled Tips.html asset. The gallery grid must hand out three image views built from
 * its three drawables, in order. The recordings list must show only the .amr files, newest first,
 * and start playback of the one tapped. The audio test writes empty files through record and
 * registers the newest file's media info with ShadowMediaPlayer before the activity starts, so the
 * shadow player can prepare that file.
 */
package com.sylebex.meagainstrape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The Tips, Gallery and Audio screens of the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void tipsLoadsTheBundledPage() throws Exception {
		meAgainstRapeTips tips = Robolectric.buildActivity(meAgainstRapeTips.class).setup().get();
		WebView web = (WebView) tips.findViewById(R.id.wvHelp);
		assertEquals("file:///android_asset/Tips.html", shadowOf(web).getLastLoadedUrl());
		InputStream page = tips.getAssets().open("Tips.html");
		// The \\A delimiter (start of input) makes next() return the whole page, so the check
		// finds a list item anywhere in it.
		assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("<li>"));
		page.close();
	}

	@Test
	public void galleryShowsItsThreeImages() {
		ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
		int[] images = { R.drawable.gallery1, R.drawable.gallery2, R.drawable.gallery3 };
		assertEquals(images.length, grid.getAdapter().getCount());
		for (int i = 0; i < images.length; i++) {
			ImageView image = (ImageView) grid.getAdapter().getView(i, null, grid);
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	/**
	 * Creates an empty file in the recordings folder, making the folder if needed, and sets its
	 * modification time, which is the order the list is expected to follow.
	 */
	private static File record(String name, long modified) throws Exception {
		File file = new File(Help.getRecordingsFolder(), name);
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void audioListsTheRecordingsNewestFirstAndPlaysTheOneTapped() throws Exception {
		record("old.amr", 1000000);
		File newest = record("new.amr", 2000000);
		record("notes.txt", 3000000);
		DataSource source = DataSource.toDataSource(newest.getAbsolutePath());
		// Without registered media info the shadow player cannot prepare this source; here the
		// duration is 1000 ms and the preparation delay 0.
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects each shadow player as it is created, so the test can inspect the one the tap
		// made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		RecordedFileList audio = Robolectric.buildActivity(RecordedFileList.class).setup().get();
		ListView list = audio.getListView();
		// notes.txt has the latest time of all yet must not appear; of the two .amr files, new.amr
		// (2000000 ms) sorts before old.amr (1000000 ms).
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("new.amr", list.getAdapter().getItem(0));
		assertEquals("old.amr", list.getAdapter().getItem(1));

		// Tapping position 0 should play new.amr, so the first player created must carry its path
		// and be in the started state.
		list.performItemClick(null, 0, 0);
		assertEquals(source, players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}
}
