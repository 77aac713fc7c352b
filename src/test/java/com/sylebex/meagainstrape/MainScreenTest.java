/*
 * Starts the launcher screen and checks the two services it starts and the screen each button
 * opens. A second test checks that a menu item clears the stored help flag.
 */
package com.sylebex.meagainstrape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sylebex.location.HistoryList;
import com.sylebex.location.service.LocService;
import com.sylebex.location.service.TickService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start: the launcher meAgainstRape.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startsBothServicesAndEachButtonOpensItsScreen() {
		meAgainstRape main = Robolectric.buildActivity(meAgainstRape.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		assertEquals(TickService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		// The services are expected in this order: TickService first, then LocService.
		assertEquals(LocService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

		int[] buttons = { R.id.btnHelp, R.id.btnTips, R.id.btnGallery, R.id.btnAudio, R.id.btnLogs,
				R.id.btnSettings };
		Class<?>[] screens = { Help.class, meAgainstRapeTips.class, ImageGallery.class,
				RecordedFileList.class, HistoryList.class, UserSettingActivity.class };
		// buttons and screens are paired by index. Each click's intent is taken at once, so the
		// next read sees only the next click.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void stopSendingMailTurnsTheHelpFlagOff() {
		meAgainstRape main = Robolectric.buildActivity(meAgainstRape.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		prefs.edit().putBoolean("help", true).commit();

		// The argument is the menu item's id.
		shadowOf(main).clickMenuItem(2);

		// Reading with a default of true means that false can only come from a stored false.
		assertFalse(prefs.getBoolean("help", true));
	}
}
