/*
 * Lists one row per distinct stored timestamp, shown as a day-month-year date, and opens that
 * day's log when a row is tapped. onCreate resets the adapter and starts an AsyncTask that opens
 * the DataManager on a worker thread, walks the distinct-timestamp cursor and publishes each
 * value. onProgressUpdate then adds each value to the adapter on the UI thread. The raw timestamp
 * string, not the formatted date, travels to MyDayLog under the "date" extra. Pausing cancels the
 * task, which stops at its next per-row check.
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
import android.widget.ListView;
import android.widget.TextView;

import com.sylebex.data.DataManager;
import com.sylebex.meagainstrape.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryList extends ListActivity {
	
	private DataManager historyManager;
	
	private LoadHistoryFromDatabase lhfd;
	
	private HistoryAdapter historyAdapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history);
        historyManager = new DataManager(this);	        
        historyAdapter = new HistoryAdapter();
        setListAdapter(historyAdapter);
        loadHistory();
    }	
    
    @Override
    protected void onPause() {
    	// The load starts only in onCreate, so after a pause the list keeps whatever rows were
    	// published before cancellation.
    	lhfd.cancel(true);
    	super.onPause();
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	Intent dayLogs = new Intent(this, MyDayLog.class);
    	// Passes the raw stored timestamp; MyDayLog uses it to query rows and formats it itself.
    	dayLogs.putExtra("date", ((LoadedHistory) historyAdapter.getItem(position)).date);
    	startActivity(dayLogs);    	
    	super.onListItemClick(l, v, position, id);
    }

	private void loadHistory() {
		// Starts from an empty list so a reload does not repeat rows.
		historyAdapter.resetArray();
		lhfd = new LoadHistoryFromDatabase();
		lhfd.execute();
	}
	private void addHistory(LoadedHistory... value) {
		for (LoadedHistory entry : value) {
			historyAdapter.addHistory(entry);
			// Notifies after each entry so rows appear one at a time as they load.
			historyAdapter.notifyDataSetChanged();
		}
	}
	class LoadHistoryFromDatabase extends AsyncTask<Object, LoadedHistory, Object> {
		@Override
		protected Object doInBackground(Object... arg0) {
			historyManager.open();
			Cursor curHistory = historyManager.fetchDistinctDates();
			if (curHistory.moveToFirst()) {
				do { 
					// Cancellation is checked once per row; rows already published stay in the
					// list.
					if(isCancelled()) break;					
					String date = curHistory.getString(curHistory.getColumnIndex(DataManager.loc_tbl_timestamp));
					// getConveredDate throws NumberFormatException here if the stored value is not
					// a whole number.
					System.out.println("Date ::> "+getConveredDate(date)+" "+date);
					publishProgress(new LoadedHistory(date));
				} while (curHistory.moveToNext());
			}
			// The cursor is closed before the helper closes the database under it.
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
		
		public void resetArray(){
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
			// The list position serves as the item id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row view already carries its holder, so views are looked up only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.history_row,
						parent, false);

				holder = new ViewHolder();
				holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtDate.setText(getConveredDate(history.get(position).date));
			return convertView;
		}		
	}
	
	static class ViewHolder {
		protected TextView txtDate;
	}
	
	class LoadedHistory {
		String date;
		public LoadedHistory(String date) {
			this.date = date;
		}
	}
	
	/**
	 * Treats the string as milliseconds since the epoch and formats it in the default time zone.
	 * For example, "86400000" gives "02 Jan 1970" in UTC. Null or non-numeric input throws
	 * NumberFormatException.
	 */
	public static String getConveredDate(String date){
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		Date d= new Date( Long.parseLong(date));
		return formatter.format(d);
	}
}
