/*
 * Shows the tips screen by loading a bundled HTML page from the app's assets into a WebView.
 */
package com.sylebex.meagainstrape;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class meAgainstRapeTips extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rape_tips);
		
		WebView wv = (WebView)findViewById(R.id.wvHelp);
		wv.loadUrl("file:///android_asset/Tips.html");
			
	}
}
