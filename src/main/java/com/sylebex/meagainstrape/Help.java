package com.sylebex.meagainstrape;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.util.Log;

import com.sylebex.classes.GPSManager;
import com.sylebex.data.SharedPreferenceManager;
import com.sylebex.location.CurrentLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The emergency action. It turns the "help" flag on (TickService then mails every minute), sends
 * the message and the last known position by SMS, records audio, calls the helpline and shows the
 * current location. The recording stops when this screen is destroyed.
 */
public class Help extends Activity {

	private static final String TAG = "Help";

	private MediaRecorder recorder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferenceManager sharedPref = new SharedPreferenceManager(this);
		sharedPref.connectDB();
		sharedPref.setBoolean("help", true);
		String message = sharedPref.getString("message");
		String smsNumber = sharedPref.getString("smsNumber");
		String smsNumber1 = sharedPref.getString("smsNumber1");
		String callNumber = sharedPref.getString("callNumber");
		sharedPref.closeDB();

		if (message.equals("")) {
			message = "I'm in trouble";
		}
		String text = message + " " + new GPSManager(this).getLastKnownPosition();
		sendSMS(smsNumber, text);
		sendSMS(smsNumber1, text);

		startRecording();

		if (!callNumber.equals("")) {
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
			startActivity(call);
		}
		startActivity(new Intent(this, CurrentLocation.class));
	}

	@Override
	protected void onDestroy() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Stopping right after start leaves no valid audio; the file is simply empty.
				Log.w(TAG, "Recording stopped without data", e);
			}
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

	/**
	 * The folder that Help records into and RecordedFileList lists.
	 */
	public static File getRecordingsFolder() {
		return new File(Environment.getExternalStorageDirectory(), "meAgainstRape");
	}

	private void sendSMS(String number, String text) {
		if (!number.equals("")) {
			SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
		}
	}

	private void startRecording() {
		File folder = getRecordingsFolder();
		folder.mkdirs();
		String name = "help_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".amr";
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(new File(folder, name).getAbsolutePath());
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e(TAG, "Recording could not start", e);
			recorder.release();
			recorder = null;
		}
	}
}
