/*
 * Shows every stored entry whose timestamp equals the one passed in the "date" extra, with time,
 * latitude, longitude and address per row under a formatted date header. onCreate reads the extra
 * and starts an AsyncTask that queries DataManager on a worker thread and publishes each row to
 * the adapter on the UI thread. It also wires two icons: one opens MyLocationMap with the same
 * timestamp, and the other mails the rows loaded so far. The adapter's list is the state shared by
 * the loader, the row views and the mail body. Pausing cancels the loader.
 */
package com.sylebex.location;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylebex.data.DataManager;
import com.sylebex.data.SharedPreferenceManager;
import com.sylebex.meagainstrape.R;

import java.util.ArrayList;

public class MyDayLog extends ListActivity {
	private DataManager historyManager;

	private LoadHistoryFromDatabase lhfd;

	private HistoryAdapter historyAdapter;

	private TextView txtHeaderDate;
	
	private ImageView imgMap;
	
	private ImageView imgMail;
	
	private String timestamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.daylog);
		
		// This raw timestamp is the grouping key for the header, the query and the map screen. It
		// must be numeric, because the header formats it with getConveredDate.
		timestamp = getIntent().getStringExtra("date");
		
		txtHeaderDate = (TextView) findViewById(R.id.txtHeaderDate);
		imgMap = (ImageView) findViewById(R.id.imgMap);	
		imgMail = (ImageView) findViewById(R.id.imgMail);	
		
		txtHeaderDate.setText(HistoryList.getConveredDate(timestamp));
		
		historyManager = new DataManager(this);
		historyAdapter = new HistoryAdapter();
		setListAdapter(historyAdapter);
		loadHistory();
		
		imgMap.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(MyDayLog.this, MyLocationMap.class);
				// Passes the same key on, so the map plots exactly the rows listed here.
				mapIntent.putExtra("date", timestamp);
				startActivity(mapIntent);				
			}
		});
		imgMail.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mailDayLog();
			}
		});
	}

	/**
	 * Sends the listed entries to the stored e-mail address through the user's mail app.
	 */
	private void mailDayLog() {
		// The recipient is read under the key "email", connecting before the read and closing
		// right after.
		SharedPreferenceManager sharedPref = new SharedPreferenceManager(this);
		sharedPref.connectDB();
		String email = sharedPref.getString("email");
		sharedPref.closeDB();

		StringBuilder body = new StringBuilder();
		// Uses only the entries published so far, so a mail sent while loading, or after a cancel,
		// holds a partial list. Each line reads "<time> Lat : <lat> Long : <lon> <address>"; for
		// lat 12.5 and lon 45.0 the middle is "Lat : 12.5 Long : 45.0".
		for (LoadedHistory entry : historyAdapter.history) {
			body.append(entry.date).append(" Lat : ").append(entry.lat).append(" Long : ")
					.append(entry.lon).append(" ").append(entry.add).append("\n");
		}
		Intent mail = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle mail.
		mail.setType("message/rfc822");
		// EXTRA_EMAIL expects an array of addresses, even for one recipient.
		mail.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		// The header already holds the formatted date, for example "My locations on 02 Jan 1970".
		mail.putExtra(Intent.EXTRA_SUBJECT, "My locations on " + txtHeaderDate.getText());
		mail.putExtra(Intent.EXTRA_TEXT, body.toString());
		// The chooser lets the user pick the mail app each time.
		startActivity(Intent.createChooser(mail, "Send mail"));
	}

	@Override
	protected void onPause() {
		// Loading starts only in onCreate, so after a pause the list stays as far as it had
		// loaded.
		lhfd.cancel(true);
		super.onPause();
	}

	private void loadHistory() {
		// Clears the list before each load so rows are not repeated.
		historyAdapter.resetArray();
		lhfd = new LoadHistoryFromDatabase();
		lhfd.execute();
	}

	private void addHistory(LoadedHistory... value) {
		for (LoadedHistory entry : value) {
			historyAdapter.addHistory(entry);
			historyAdapter.notifyDataSetChanged();
		}
	}

	class LoadHistoryFromDatabase extends
			AsyncTask<Object, LoadedHistory, Object> {
		@Override
		protected Object doInBackground(Object... arg0) {
			historyManager.open();

			// Matches rows whose timestamp text equals the extra exactly.
			Cursor curHistory = historyManager.fetchLogs(timestamp);
			if (curHistory.moveToFirst()) {
				do {
					// Cancellation is checked once per row; rows already published stay in the
					// adapter.
					if (isCancelled())
						break;
					// The entry's date field takes the time column, not the timestamp; it becomes
					// the first text of each row and of each mail line.
					String date = curHistory.getString(curHistory
							.getColumnIndex(DataManager.loc_tbl_time));
					
					String lat = curHistory.getString(curHistory
							.getColumnIndex(DataManager.loc_tbl_lat));
					
					String lon = curHistory.getString(curHistory
							.getColumnIndex(DataManager.loc_tbl_long));
					
					String add = curHistory.getString(curHistory
							.getColumnIndex(DataManager.loc_tbl_address));
					
					// Each published row reaches onProgressUpdate on the UI thread.
					publishProgress(new LoadedHistory(date, lat, lon, add));
				} while (curHistory.moveToNext());
			}
			curHistory.close();
			historyManager.close();
			return null;
		}

		@Override
		protected void onProgressUpdate(LoadedHistory... value) {
			addHistory(value);
		}
	}

	class HistoryAdapter extends BaseAdapter {

		ArrayList<LoadedHistory> history = new ArrayList<LoadedHistory>();

		public void resetArray() {
			// Replaces the list rather than clearing it, so any reference to the old list keeps
			// its contents.
			history = new ArrayList<LoadedHistory>();
		}

		public void addHistory(LoadedHistory entry) {
			history.add(entry);
		}

		public int getCount() {
			return history.size();
		}

		public Object getItem(int position) {
			return history.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the four text views only for a new row; recycled rows reuse
			// their holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.daylog_row,
						parent, false);

				holder = new ViewHolder();
				holder.txtTime = (TextView) convertView
						.findViewById(R.id.txtTime);
				holder.txtLat = (TextView) convertView.findViewById(R.id.txtLat);
				holder.txtLon = (TextView) convertView.findViewById(R.id.txtLon);
				holder.txtAdd = (TextView) convertView.findViewById(R.id.txtAdd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtTime.setText(history.get(position).date);
			// Adds the same "Lat : " and "Long : " prefixes that the mail body uses.
			holder.txtLat.setText("Lat : "+history.get(position).lat);
			holder.txtLon.setText("Long : "+history.get(position).lon);
			holder.txtAdd.setText(history.get(position).add);			
			return convertView;
		}
	}

	static class ViewHolder {
		protected TextView txtTime;
		protected TextView txtLat;
		protected TextView txtLon;
		protected TextView txtAdd;
	}

	/**
	 * Holds the four column values exactly as stored text.
	 */
	class LoadedHistory {
		String date;
		String lat;
		String lon;
		String add;

		public LoadedHistory(String date, String lat, String lon, String add) {
			this.date = date;
			this.lat = lat;
			this.lon = lon;
			this.add = add;
		}
	}
}
