/*
 * Builds the settings screen from the settings XML and links three of its entries to dialogs that
 * edit values kept through SharedPreferenceManager: contact numbers, the help message, and an
 * email address with a name. Each dialog opens the store with connectDB, copies the current values
 * into its fields and closes the store again before the dialog is shown. Its Save button reopens
 * the store, writes the fields back under the same keys and closes it. Cancel writes nothing. The
 * logs entry gets a change listener that accepts every change.
 */
package com.sylebex.meagainstrape;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sylebex.data.SharedPreferenceManager;

public class UserSettingActivity extends PreferenceActivity {

	private Preference prefContact, prefMessage, prefEmail, prefLogs;
	private ContextThemeWrapper ctw;
	private SharedPreferenceManager sharedPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be inflated before the findPreference calls below, or those calls
		// find nothing and setting the listeners fails.
		addPreferencesFromResource(R.xml.settings);

		// This one manager instance is shared by all three dialogs and by their Save handlers.
		sharedPref = new SharedPreferenceManager(this.getApplicationContext());
		ctw = new ContextThemeWrapper(this, R.style.MyTheme);
		// Each key passed to findPreference must match a key in the settings XML.
		prefContact = findPreference("setContact");
		prefMessage = findPreference("setMessage");
		prefLogs = findPreference("prefLogs");
		prefEmail = findPreference("setEmail");

		prefContact
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference arg0) {
						showContactSettingDialog();
						// Returning true marks the click as handled.
						return true;
					}
				});
		prefMessage
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference arg0) {
						showMessageSettingDialog();
						return true;
					}
				});
		prefEmail.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				showEmailSettingDialog();
				return true;
			}
		});

		// Returning true lets the preference framework keep the new value for this entry.
		prefLogs.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				// Accept every change as it is.
				return true;
			}
		});
		
	}

	/**
	 * Fills three number fields from the keys callNumber, smsNumber and smsNumber1. Save writes
	 * all three back even when they are unchanged, so clearing a field stores an empty string.
	 */
	private void showContactSettingDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.helpline,
				(ViewGroup) findViewById(R.layout.helpline), false);
		final EditText edtCallNumber = (EditText) layout
				.findViewById(R.id.edtCallHelpline);
		final EditText edtSMSNumber = (EditText) layout
				.findViewById(R.id.edtSMSHelpline);
		final EditText edtSMSNumber1 = (EditText) layout
				.findViewById(R.id.edtSMSHelpline1);
		// The store is open only while the values are read, and it is closed before the dialog
		// appears; each Save opens it again.
		sharedPref.connectDB();
		edtCallNumber.setText(sharedPref.getString("callNumber"));
		edtSMSNumber.setText(sharedPref.getString("smsNumber"));
		edtSMSNumber1.setText(sharedPref.getString("smsNumber1"));
		sharedPref.closeDB();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingActivity.this);
		builder.setTitle("Contact Settings");
		builder.setView(layout);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The fields are final so that this listener, which runs after the method has
				// returned, can still read them.
				sharedPref.connectDB();
				sharedPref.setString("callNumber",edtCallNumber.getText().toString());
				sharedPref.setString("smsNumber",edtSMSNumber.getText().toString());
				sharedPref.setString("smsNumber1", edtSMSNumber1.getText().toString());
				sharedPref.closeDB();
			}
		});
		
		// Cancel only dismisses the dialog, and stored values stay as they were.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		builder.show();
	}

	private void showMessageSettingDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.help_message,
				(ViewGroup) findViewById(R.layout.help_message), false);
		final EditText edtMessage = (EditText) layout
				.findViewById(R.id.edtMessage);
		sharedPref.connectDB();
		String message = sharedPref.getString("message");
		sharedPref.closeDB();
		// An empty stored message, as on first use, is shown as the default text instead.
		if (message.equals("")) {
			message = "I'm in trouble";
		}
		edtMessage.setText(message);

		AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingActivity.this);
		builder.setTitle("Message Settings");
		builder.setView(layout);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String mssg = edtMessage.getText().toString();
				// The same fallback applies on save, so emptying the field stores the default text
				// and this dialog never writes "" under the message key.
				if (mssg.equals("")) {
					mssg = "I'm in trouble";
				}
				sharedPref.connectDB();
				sharedPref.setString("message", mssg);
				sharedPref.closeDB();
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		builder.show();
	}
	
	/**
	 * Reads the email and name keys together and writes both on Save, storing whatever text was
	 * typed without checking it.
	 */
	private void showEmailSettingDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.email,
				(ViewGroup) findViewById(R.layout.email), false);
		final EditText edtEmail = (EditText) layout
				.findViewById(R.id.edtEmail);
		final EditText edtName = (EditText) layout
				.findViewById(R.id.edtName);
		sharedPref.connectDB();
		String storedEmail = sharedPref.getString("email");
		String storedName = sharedPref.getString("name");
		sharedPref.closeDB();
	
		edtEmail.setText(storedEmail);
		edtName.setText(storedName);

		AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingActivity.this);
		builder.setTitle("Email Settings");
		builder.setView(layout);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String email = edtEmail.getText().toString();
				String name = edtName.getText().toString();
				sharedPref.connectDB();
				sharedPref.setString("email", email);
				sharedPref.setString("name", name);
				sharedPref.closeDB();
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		builder.show();
	}

}
