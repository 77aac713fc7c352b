/*
 * Opens the settings activity under Robolectric and taps rows of its preference list to bring up
 * each dialog. Each test fills in the dialog's EditText fields, presses a button, then reads the
 * default SharedPreferences to see what was stored. Row 0 holds the call number and two SMS
 * numbers, row 1 the message, and row 2 the email and name. The helpers are used in the order
 * open, type, press, because press idles the main looper so that work posted by the click runs
 * before the assertions.
 */
package com.sylebex.meagainstrape;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen's three dialogs, opened from its preference list as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

	/**
	 * Rebuilt before each test; prefs is the default store that the dialogs are expected to write
	 * to.
	 */
	private UserSettingActivity settings;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(settings);
	}

	/**
	 * Taps the row at position and returns the dialog the shadow recorded last, which is the one
	 * this tap opened.
	 */
	private AlertDialog open(int position) {
		settings.getListView().performItemClick(null, position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void type(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/**
	 * Idling the main looper runs any work the click posted, so the preferences are written before
	 * the test reads them.
	 */
	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void contactNumbersAreStoredOnSaveAndKeptOnCancel() {
		AlertDialog dialog = open(0);
		type(dialog, R.id.edtCallHelpline, "100");
		type(dialog, R.id.edtSMSHelpline, "555-1");
		type(dialog, R.id.edtSMSHelpline1, "555-2");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("100", prefs.getString("callNumber", null));
		assertEquals("555-1", prefs.getString("smsNumber", null));
		assertEquals("555-2", prefs.getString("smsNumber1", null));

		// Reopening the dialog must prefill the saved number, and typing over it then pressing
		// cancel must leave the stored value unchanged.
		dialog = open(0);
		assertEquals("555-1", ((EditText) dialog.findViewById(R.id.edtSMSHelpline)).getText().toString());
		type(dialog, R.id.edtSMSHelpline, "999");
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("555-1", prefs.getString("smsNumber", null));
	}

	@Test
	public void clearedMessageIsStoredAsTheDefault() {
		// An emptied message field is stored as the fallback text, not as an empty string.
		AlertDialog dialog = open(1);
		type(dialog, R.id.edtMessage, "");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("I'm in trouble", prefs.getString("message", null));
	}

	@Test
	public void emailAndNameAreStored() {
		AlertDialog dialog = open(2);
		type(dialog, R.id.edtEmail, "friend@example.org");
		type(dialog, R.id.edtName, "Asha");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("friend@example.org", prefs.getString("email", null));
		assertEquals("Asha", prefs.getString("name", null));
	}
}
