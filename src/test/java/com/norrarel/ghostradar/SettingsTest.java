/*
 * Checks that the vibrate setting reaches the radar. Settings is built from the intent that the
 * radar's settings menu item starts, the radar is paused and stopped as when the user leaves it,
 * and the checkbox is unticked through its list row. After Settings is destroyed, the radar is
 * restarted and resumed so it reads the new value, and a full ghost cycle must then vibrate for 0
 * ms.
 */
package com.norrarel.ghostradar;

import static com.norrarel.ghostradar.RadarScreenTest.launch;
import static com.norrarel.ghostradar.RadarScreenTest.optionsMenu;
import static com.norrarel.ghostradar.RadarScreenTest.runUntilGhostsCameAndWent;
import static com.norrarel.ghostradar.RadarScreenTest.selectMenuItem;
import static com.norrarel.ghostradar.RadarScreenTest.tapSignalButton;
import static com.norrarel.ghostradar.RadarScreenTest.vibratedMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void untickingVibrateStopsTheGhostVibration() throws Exception {
		ActivityController<Activity> radar = launch();
		Activity activity = radar.get();
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class,
				selectMenuItem(activity, optionsMenu(activity), R.id.radarscreen_menu_settings)).setup();
		radar.pause().stop();

		CheckBoxPreference vibrate = (CheckBoxPreference) settings.get().findPreference("settings_general_vibrate");
		assertTrue("on by default", vibrate.isChecked());
		// the box is the second row, under the "general" heading
		settings.get().getListView().performItemClick(null, 1, 1);
		// The click writes false to the default shared preferences at once. Because getBoolean
		// defaults to true, the assert fails if nothing was written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("settings_general_vibrate", true));

		settings.pause().stop().destroy();
		radar.restart().start().resume();
		ShadowLooper.idleMainLooper();
		tapSignalButton(activity, true);
		runUntilGhostsCameAndWent(activity);
		assertEquals(0, vibratedMillis(activity));
	}
}
