/*
 * Seeds three location rows, one under DAY1 and two under DAY2. Each test then starts a log screen
 * with a "date" extra and checks its list, the intents it starts or its map markers. Background
 * tasks wait on a paused executor; start runs them and then the main looper, so each screen has
 * its data loaded before the assertions.
 */
package com.sylebex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.sylebex.data.DataManager;
import com.sylebex.meagainstrape.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The day-by-day logs: HistoryList, MyDayLog and MyLocationMap over rows stored for two days.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	/**
	 * Day timestamps in epoch milliseconds. DAY2 is the larger one, so it sorts first in
	 * newest-first order.
	 */
	private static final String DAY1 = "1797292800000";
	private static final String DAY2 = "1797379200000";

	private final Context context = RuntimeEnvironment.getApplication();
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() {
		// AsyncTasks now wait in this executor until runAll is called, which fixes when they run.
		ShadowPausedAsyncTask.overrideExecutor(background);
		DataManager data = new DataManager(context).open();
		data.insertLocation("12.5", "77.25", "1 First Street", "09:00:00", DAY1);
		data.insertLocation("12.75", "77.5", "2 Second Street", "10:00:00", DAY2);
		data.insertLocation("13.0", "78.0", "3 Third Street", "11:00:00", DAY2);
		data.close();
	}

	private <T extends Activity> T start(Class<T> screen, String date) {
		Intent intent = new Intent(context, screen).putExtra("date", date);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs the queued loading tasks; idling the main looper then delivers their results to the
		// screen.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(ListView list, int position, int id) {
		// Builds the row view for that position through the adapter and reads one of its
		// TextViews, the same view the list would show.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void historyListsEachDayNewestFirstAndOpensIt() {
		HistoryList history = start(HistoryList.class, null);
		ListView list = history.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(HistoryList.getConveredDate(DAY2), text(list, 0, R.id.txtDate));
		assertEquals(HistoryList.getConveredDate(DAY1), text(list, 1, R.id.txtDate));

		// Clicking position 1, the older day, must open the day log for DAY1.
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(history).getNextStartedActivity();
		assertEquals(MyDayLog.class.getName(), opened.getComponent().getClassName());
		assertEquals(DAY1, opened.getStringExtra("date"));
	}

	@Test
	public void dayLogListsItsRowsAndOpensTheMapAndTheMail() {
		// The day log reads the stored address when it builds the mail, so the address must be set
		// before the screen starts.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("email", "friend@localhost").commit();
		MyDayLog dayLog = start(MyDayLog.class, DAY2);
		ListView list = dayLog.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// The 10:00:00 row is expected first.
		assertEquals("Lat : 12.75", text(list, 0, R.id.txtLat));

		dayLog.findViewById(R.id.imgMap).performClick();
		Intent map = shadowOf(dayLog).getNextStartedActivity();
		assertEquals(MyLocationMap.class.getName(), map.getComponent().getClassName());
		assertEquals(DAY2, map.getStringExtra("date"));

		dayLog.findViewById(R.id.imgMail).performClick();
		// The mail button starts a chooser, and the ACTION_SEND intent travels inside it as
		// EXTRA_INTENT.
		Intent mail = shadowOf(dayLog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("friend@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(HistoryList.getConveredDate(DAY2)));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Each line of the body holds clock time, latitude, longitude and address, separated by
		// spaces.
		assertTrue(body.contains("10:00:00 Lat : 12.75 Long : 77.5 2 Second Street"));
		assertTrue(body.contains("11:00:00 Lat : 13.0 Long : 78.0 3 Third Street"));
	}

	@Test
	public void mapPutsAMarkerPerRowAndATapShowsItsAddress() {
		MyLocationMap map = start(MyLocationMap.class, DAY2);
		MapView mapView = (MapView) map.findViewById(R.id.resultMapview);
		CustomItemizedOverlay markers = (CustomItemizedOverlay) mapView.getOverlays().get(0);
		assertEquals(2, markers.size());
		GeoPoint point = markers.getItem(1).getPoint();
		// Marker points are in millionths of a degree, so 13.0 × 1,000,000 gives 13000000.
		assertEquals(13000000, point.getLatitudeE6());
		assertEquals(78000000, point.getLongitudeE6());

		// onTap is protected and can be called here because the test shares the overlay's package.
		// Index 0 is the 10:00:00 row, whose snippet is its address.
		markers.onTap(0);
		assertEquals("2 Second Street", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
