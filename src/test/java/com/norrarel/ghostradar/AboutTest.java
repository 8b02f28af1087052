/*
 * Checks the About screen as a user reaches it. openAbout launches the radar, picks its About menu
 * item and builds About from the intent that item started, so the menu wiring is tested along with
 * the screen. One test checks the window has no title bar and checks the three text views. The
 * other checks that two menu items open market links and that the third shows an imprint dialog,
 * which its positive button closes.
 */
package com.norrarel.ghostradar;

import static com.norrarel.ghostradar.RadarScreenTest.assertMenuItemOpensLink;
import static com.norrarel.ghostradar.RadarScreenTest.launch;
import static com.norrarel.ghostradar.RadarScreenTest.optionsMenu;
import static com.norrarel.ghostradar.RadarScreenTest.selectMenuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	static About openAbout() throws Exception {
		Activity radar = launch().get();
		Intent about = selectMenuItem(radar, optionsMenu(radar), R.id.radarscreen_menu_about);
		// The returned About has been through create, start and resume, while the radar activity
		// stays alive behind it.
		return Robolectric.buildActivity(About.class, about).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsNameVersionAndText() throws Exception {
		About about = openAbout();

		assertTrue(about.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(about.getString(R.string.app_name), text(about, R.id.tvTitle));
		// The version line is the label, a colon and a space, then the version string; a label
		// "Version" with version "2.1" must read "Version: 2.1".
		assertEquals(about.getString(R.string.about_version) + ": " + about.getString(R.string.app_version), text(about, R.id.tvVersion));
		assertEquals(about.getString(R.string.about_content), text(about, R.id.tvContent));
	}

	@Test
	public void menuOpensMarketLinksAndImprint() throws Exception {
		About about = openAbout();
		Menu menu = optionsMenu(about);
		assertEquals(3, menu.size());

		assertMenuItemOpensLink(about, menu, R.id.about_menu_moreapps, R.string.app_marketdeveloperlink);
		assertMenuItemOpensLink(about, menu, R.id.about_menu_rateapp, R.string.app_marketlink);

		about.onOptionsItemSelected(menu.findItem(R.id.about_menu_imprint));
		AlertDialog imprint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(about.getString(R.string.about_dialog_imprint_title), shadowOf(imprint).getTitle());
		assertEquals(about.getString(R.string.about_dialog_imprint_summary), shadowOf(imprint).getMessage());
		imprint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's button posts its dismissal, so the main looper must run before isShowing
		// turns false.
		ShadowLooper.idleMainLooper();
		assertFalse(imprint.isShowing());
	}
}
