/*
 * The main screen starts TickService and LocService on every onCreate, then connects six buttons
 * to the settings, gallery, tips, recorded audio list, history logs and help screens. The options
 * menu adds two items. One opens a market search and the other sets the stored "help" flag to
 * false through SharedPreferenceManager, using the same connectDB and closeDB pairing as the
 * settings dialogs.
 */
package com.sylebex.meagainstrape;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.sylebex.data.SharedPreferenceManager;
import com.sylebex.location.HistoryList;
import com.sylebex.location.service.LocService;
import com.sylebex.location.service.TickService;

public class meAgainstRape extends Activity {

	private Button btnHelp, btnTips, btnGallery, btnAudioList, btnSettings;
	private Button btnLogs;
	private SharedPreferenceManager prefManager;

	/**
	 * These are menu item ids; onOptionsItemSelected switches on them, so they must stay distinct.
	 */
	private static final int MENU_OTHERAPPS = 1;
	private static final int MENU_STOP_SENDING_MAIL = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		prefManager = new SharedPreferenceManager(this);

		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnTips = (Button) findViewById(R.id.btnTips);
		btnAudioList = (Button) findViewById(R.id.btnAudio);
		btnLogs = (Button) findViewById(R.id.btnLogs);

		btnHelp = (Button) findViewById(R.id.btnHelp);

		// This runs on each onCreate, for example again after a rotation, so both services can
		// receive repeated start requests.
		Intent serv = new Intent(this,TickService.class);
		startService(serv);

		Intent locServ = new Intent(this,LocService.class);
		startService(locServ);		
		btnSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button builds an explicit intent for a class in this app, using the
				// application context.
				Intent settings = new Intent(getApplicationContext(),
						UserSettingActivity.class);
				startActivity(settings);
			}
		});

		btnGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent gallery = new Intent(getApplicationContext(),
						ImageGallery.class);
				startActivity(gallery);
			}
		});

		btnTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tips = new Intent(getApplicationContext(),
						meAgainstRapeTips.class);
				startActivity(tips);

			}
		});
		
		btnAudioList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent recordedFiles = new Intent(getApplicationContext(),
						RecordedFileList.class);
				startActivity(recordedFiles);

			}
		});
		btnLogs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent logs = new Intent(getApplicationContext(), HistoryList.class);
				startActivity(logs);
			}
		});

		btnHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent help = new Intent(getApplicationContext(), Help.class);
				startActivity(help);
			}
		});

		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_OTHERAPPS, 0, "Other Apps").setIcon(
				android.R.drawable.ic_menu_gallery);
		menu.add(0, MENU_STOP_SENDING_MAIL, 0, "Stop Sending Mail").setIcon(
				android.R.drawable.ic_menu_mylocation);
		// Returning the superclass result keeps the menu displayed with the two added items.
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_OTHERAPPS:
			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			goToMarket.setData(Uri
					.parse("market://search?q=pub:Sample Publisher"));
			startActivity(goToMarket);
			break;

		case MENU_STOP_SENDING_MAIL:
			prefManager.connectDB();
			// Only this flag is changed; the store is opened just for the write and closed
			// straight after.
			prefManager.setBoolean("help", false);
			prefManager.closeDB();
			break;

		default:
			break;
		}
		// Both handled ids still fall through to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

}
