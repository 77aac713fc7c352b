/*
 * A once-a-minute broadcast drives sendHelpMail. On each tick it reads the stored flag, address,
 * name and message again, and when the flag is on it hands the recipient, subject and body to a
 * SendMail task that sends them over SMTP. The receiver exists only between onCreate and
 * onDestroy. Turning the flag off stops the mails from the next tick on.
 */
package com.sylebex.location.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.sylebex.classes.GPSManager;
import com.sylebex.data.SharedPreferenceManager;
import com.sylebex.meagainstrape.R;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Once a minute, while the stored "help" flag is on and an e-mail address is stored, mails the
 * help message and the last known position to that address over SMTP.
 */
public class TickService extends Service {

	private static final String TAG = "TickService";

	/**
	 * The system sends ACTION_TIME_TICK once a minute, and only receivers registered in code, as
	 * here, receive it.
	 */
	private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			sendHelpMail();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(tickReceiver);
		super.onDestroy();
	}

	private void sendHelpMail() {
		SharedPreferenceManager prefManager = new SharedPreferenceManager(this);
		prefManager.connectDB();
		boolean help = prefManager.getBoolean("help", false);
		String email = prefManager.getString("email");
		String name = prefManager.getString("name");
		String message = prefManager.getString("message");
		prefManager.closeDB();

		// An unset address reads as "", so nothing is sent until an address is stored.
		if (!help || email.equals("")) {
			return;
		}
		if (message.equals("")) {
			message = "I'm in trouble";
		}
		String subject = name + " needs help";
		// The position is the last known fix rather than a fresh one; with no fix the body ends in
		// "Location unknown".
		String body = message + "\n" + new GPSManager(this).getLastKnownPosition();
		new SendMail().execute(email, subject, body);
	}

	/**
	 * Sending blocks on the network, so it runs off the main thread. The strings arrive as
	 * recipient, subject and body, in that order.
	 */
	class SendMail extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... mail) {
			Properties props = new Properties();
			props.put("mail.smtp.host", getString(R.string.smtp_host));
			// The integer port resource is turned into a string before it goes into the
			// properties.
			props.put("mail.smtp.port", String.valueOf(getResources().getInteger(R.integer.smtp_port)));
			try {
				MimeMessage msg = new MimeMessage(Session.getInstance(props));
				msg.setFrom(new InternetAddress(getString(R.string.smtp_from)));
				msg.setRecipient(Message.RecipientType.TO, new InternetAddress(mail[0]));
				msg.setSubject(mail[1]);
				msg.setText(mail[2]);
				Transport.send(msg);
			} catch (MessagingException e) {
				// A failed send is only logged; the next tick tries again while the flag stays on.
				Log.e(TAG, "Help mail was not sent", e);
			}
			return null;
		}
	}
}
