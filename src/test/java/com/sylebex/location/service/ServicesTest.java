/*
 * Runs both services against Robolectric's location manager and a local GreenMail SMTP server,
 * which is started and stopped around each test. fix builds GPS fixes at given times, and tick
 * fires the minute broadcast and lets the main looper run the receiver. The tests check that mails
 * and rows appear only while their settings allow them.
 */
package com.sylebex.location.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sylebex.data.DataManager;

import jakarta.mail.internet.MimeMessage;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The two background services that the main screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	private final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	private GreenMail greenMail;

	@Before
	public void setUp() {
		// The SMTP server that res/values names: this machine, port 3025.
		greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
	}

	@After
	public void tearDown() {
		// Stopping the server frees its port for the next test.
		greenMail.stop();
	}

	private static Location fix(double lat, double lon, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(time);
		// Updates closer in time than the requested interval are dropped.
		location.setElapsedRealtimeNanos(time * 1000000);
		return location;
	}

	private void tick() {
		context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tickMailsWhileHelpIsOnAndStopsWhenItIsOff() throws Exception {
		prefs.edit().putBoolean("help", true).putString("email", "friend@localhost")
				.putString("name", "Asha").putString("message", "Come quick").commit();
		// Gives getLastKnownPosition a fix, so the mail body holds its coordinates.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.5, 77.25, 1000));
		Robolectric.buildService(TickService.class).create();

		tick();
		// SendMail runs on a real background thread in this test, so the mail is awaited for up to
		// 10 s.
		assertTrue(greenMail.waitForIncomingEmail(10000, 1));
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("Asha needs help", mail.getSubject());
		assertEquals("friend@localhost", mail.getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body.contains("Come quick"));
		assertTrue(body.contains("Lat : 12.5, Long : 77.25"));

		prefs.edit().putBoolean("help", false).commit();
		tick();
		// Gives a mail from the second tick time to arrive, so a count of 1 shows that none was
		// sent.
		Thread.sleep(500);
		assertEquals(1, greenMail.getReceivedMessages().length);
	}

	@Test
	public void locServiceLogsEachFixUnderItsDayWhileLogsAreOn() {
		PausedExecutorService background = new PausedExecutorService();
		// Holds the StoreLocation tasks until runAll, so the inserts happen at known points.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Robolectric.buildService(LocService.class).create();

		shadowOf(lm).simulateLocation(fix(12.5, 77.25, 1000));
		shadowOf(lm).simulateLocation(fix(12.75, 77.5, 61000));
		// Idling delivers the fixes to the listener, which queues one task per fix; runAll then
		// writes the rows.
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();

		prefs.edit().putBoolean("prefLogs", false).commit();
		// With prefLogs off this fix queues nothing, so two rows remain.
		shadowOf(lm).simulateLocation(fix(13, 78, 121000));
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();

		DataManager data = new DataManager(context).open();
		Cursor dates = data.fetchDistinctDates();
		// Both rows share one day timestamp.
		assertEquals(1, dates.getCount());
		dates.moveToFirst();
		String timestamp = dates.getString(0);
		dates.close();
		Cursor logs = data.fetchLogs(timestamp);
		assertEquals(2, logs.getCount());
		logs.moveToFirst();
		assertEquals(12.5, Double.parseDouble(logs.getString(logs.getColumnIndex(DataManager.loc_tbl_lat))), 0);
		logs.close();
		// The timestamp is the local midnight of the day the fix was logged.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(Long.parseLong(timestamp));
		// None of the four fields can be negative, so a sum of 0 means each of them is 0.
		assertEquals(0, day.get(Calendar.HOUR_OF_DAY) + day.get(Calendar.MINUTE) + day.get(Calendar.SECOND)
				+ day.get(Calendar.MILLISECOND));
		data.close();
	}
}
