package com.sylebex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings: the default SharedPreferences, which the settings screen's own
 * preferences write too. Reads and writes sit between connectDB and closeDB; closeDB saves what was
 * set.
 */
public class SharedPreferenceManager {

	private final Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SharedPreferenceManager(Context context) {
		this.context = context;
	}

	public void connectDB() {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}

	public void closeDB() {
		editor.commit();
	}

	/**
	 * A key that was never set gives "".
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void setString(String key, String value) {
		editor.putString(key, value);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}
}
