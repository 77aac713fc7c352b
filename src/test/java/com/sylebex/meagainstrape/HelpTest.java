/*
 * Starts Help with different stored numbers and checks, through Robolectric shadows, the SMS sent,
 * the activities started, the help flag and the recorder settings. It also checks that
 * CurrentLocation turns a simulated fix into one marker and centres the map on it.
 */
package com.sylebex.meagainstrape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.sylebex.location.CurrentLocation;
import com.sylebex.location.CustomItemizedOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The emergency action, and the live position screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	/**
	 * Sets no elapsed time, since no test here gives more than one fix.
	 */
	private static Location fix(double lat, double lon, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(time);
		return location;
	}

	@Test
	public void helpSendsBothSmsCallsRecordsAndShowsTheLocation() {
		// Both SMS numbers, a call number and a message are set, so every branch of Help.onCreate
		// runs.
		prefs.edit().putString("smsNumber", "555-1").putString("smsNumber1", "555-2")
				.putString("callNumber", "100").putString("message", "Come quick").commit();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.5, 77.25, 1000));

		Help help = Robolectric.buildActivity(Help.class).setup().get();

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The second number is sent to last, so it is the one the shadow reports.
		assertEquals("555-2", sms.getDestinationAddress());
		// The text is the message, a space, then getLastKnownPosition's text for the stored fix.
		assertEquals("Come quick Lat : 12.5, Long : 77.25", sms.getText());
		ShadowActivity shadow = shadowOf(help);
		// Started activities come back newest first.
		assertEquals(CurrentLocation.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The call was started before CurrentLocation, so it comes back second.
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:100", call.getDataString());
		assertTrue(prefs.getBoolean("help", false));

		// The recorder field is private; reflection reads it so its shadow can be reached.
		MediaRecorder recorder = ReflectionHelpers.getField(help, "recorder");
		ShadowMediaRecorder recording = shadowOf(recorder);
		assertEquals(MediaRecorder.AudioSource.MIC, recording.getAudioSource());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recording.getAudioEncoder());
		// The file goes into the folder that RecordedFileList reads.
		assertTrue(recording.getOutputPath().startsWith(Help.getRecordingsFolder().getPath()));
		assertTrue(recording.getOutputPath().endsWith(".amr"));
	}

	@Test
	public void helpWithOnlyTheFirstNumberSendsTheDefaultMessageAndCallsNoOne() {
		prefs.edit().putString("smsNumber", "555-1").commit();

		Help help = Robolectric.buildActivity(Help.class).setup().get();

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("555-1", sms.getDestinationAddress());
		// The message is unset, so the default text is used. No location is stored, so the
		// position reads "Location unknown".
		assertEquals("I'm in trouble Location unknown", sms.getText());
		// With no call number stored, the only activity started is CurrentLocation.
		assertEquals(CurrentLocation.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpWithNoNumbersSendsNothing() {
		Help help = Robolectric.buildActivity(Help.class).setup().get();

		// Empty numbers are skipped, so no SMS is recorded at all.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(CurrentLocation.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		// The flag is set even when no SMS goes out, so TickService still mails from the next
		// tick.
		assertTrue(prefs.getBoolean("help", false));
	}

	@Test
	public void currentLocationPutsAMarkerAtEachFix() {
		// Leaving the screen and coming back must leave one listener: one fix, one marker.
		CurrentLocation screen = Robolectric.buildActivity(CurrentLocation.class).setup()
				.pause().resume().pause().resume().get();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		shadowOf(lm).simulateLocation(fix(12.5, 77.25, 1000));
		// Idling delivers the fix to the screen's listener.
		shadowOf(Looper.getMainLooper()).idle();

		MapView map = (MapView) screen.findViewById(R.id.resultMapview);
		CustomItemizedOverlay markers = (CustomItemizedOverlay) map.getOverlays().get(0);
		assertEquals(1, markers.size());
		GeoPoint point = markers.getItem(0).getPoint();
		// The marker is in millionths of a degree: 12.5 × 1,000,000 = 12500000.
		assertEquals(12500000, point.getLatitudeE6());
		assertEquals(77250000, point.getLongitudeE6());
		// The map is centred on the fix as well.
		assertEquals(12500000, map.getMapCenter().getLatitudeE6());
	}
}
