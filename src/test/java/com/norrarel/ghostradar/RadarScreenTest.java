/*
 * Drives RadarScreen through Robolectric the way a user would: started as the manifest's launcher,
 * touched on its signal button, moved through time on the shadow main looper, and probed through
 * its options menu, back key and lifecycle. Bitmaps are compared by reference, so a replaced image
 * counts as a change even if its pixels match. The static helpers are shared with AboutTest and
 * SettingsTest. Preferences persist across launches within one test, and the start counter tests
 * rely on that.
 */
package com.norrarel.ghostradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RadarScreenTest {

	/** Starts the launcher activity of the manifest, as Android does. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The class name comes from the launch intent's component. setup runs create, start and
		// resume and makes the window visible, and idling the looper then runs whatever the
		// activity posted while starting.
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<Activity> launcher = (Class<Activity>) Class.forName(start.getComponent().getClassName());
		ActivityController<Activity> controller = Robolectric.buildActivity(launcher, start).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	static SharedPreferences appPrefs() {
		// This is the named preferences file where RadarScreen keeps its start counter. It is
		// separate from the default preferences that Settings writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	static Bitmap bitmapOf(Activity activity, int id) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
		// Returns null once the view's drawable is cleared; a drawable that is not a
		// BitmapDrawable throws ClassCastException instead.
		return drawable == null ? null : drawable.getBitmap();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0. The event is recycled after
		// dispatch because obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses and releases the signal button, releasing inside it or outside it. */
	static void tapSignalButton(Activity activity, boolean releaseInside) {
		View button = activity.findViewById(R.id.ivSignalButton);
		touch(button, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, button.getHeight() / 2f);
		// Releasing at width + 10 puts the up event 10 pixels right of the view's edge, outside
		// its bounds; both events sit at half the height.
		touch(button, MotionEvent.ACTION_UP, releaseInside ? button.getWidth() / 2f : button.getWidth() + 10f, button.getHeight() / 2f);
	}

	static long vibratedMillis(Activity activity) {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/**
	 * Advances the clock second by second until ghosts have faded in and out again, for at most
	 * ten quiet and show cycles; returns how many milliseconds the ghosts took to appear.
	 */
	static long runUntilGhostsCameAndWent(Activity activity) {
		ImageView ghosts = (ImageView) activity.findViewById(R.id.ivRadarGhosts);
		Bitmap before = bitmapOf(activity, R.id.ivRadarGhosts);
		Animation fadeIn = null;
		long start = SystemClock.uptimeMillis();
		long appearedAfter = -1;
		// Each step moves the shadow clock by one second. The bound is 10 × 27500 = 275000 ms of
		// simulated time, so a radar that never shows ghosts fails after 275 steps instead of
		// looping forever.
		while (SystemClock.uptimeMillis() - start < 10 * 27500) {
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
			// The first time the ghost image is a different Bitmap object than at the start, the
			// animation then on the view is taken as the fade-in, and the elapsed time is
			// recorded.
			if (fadeIn == null && bitmapOf(activity, R.id.ivRadarGhosts) != before) {
				fadeIn = ghosts.getAnimation();
				appearedAfter = SystemClock.uptimeMillis() - start;
			} else if (fadeIn != null && ghosts.getAnimation() != fadeIn) {
				return appearedAfter;
			}
		}
		throw new AssertionError("no ghosts came and went in ten cycles");
	}

	static Menu optionsMenu(Activity activity) {
		// A PopupMenu supplies an empty Menu for the activity to fill. The assert requires
		// onCreateOptionsMenu to return true, meaning the menu is to be shown.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		return menu;
	}

	static Intent selectMenuItem(Activity activity, Menu menu, int id) {
		activity.onOptionsItemSelected(menu.findItem(id));
		// getNextStartedActivity takes the intent off the shadow's queue, so a later call returns
		// a later intent. Null means nothing was started, as for the quit item.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertOpensLink(Activity activity, Intent view, int linkId) {
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(activity.getString(linkId), view.getDataString());
	}

	static void assertMenuItemOpensLink(Activity activity, Menu menu, int itemId, int linkId) {
		assertOpensLink(activity, selectMenuItem(activity, menu, itemId), linkId);
	}

	@Test
	public void startShowsRadarFullScreenAndCountsStarts() throws Exception {
		Activity activity = launch().get();

		assertTrue(activity instanceof RadarScreen);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(306, bitmapOf(activity, R.id.ivLogo).getWidth());
		assertNotNull(bitmapOf(activity, R.id.ivSignalButton));
		assertNotNull(bitmapOf(activity, R.id.ivRadar));
		assertNotNull(bitmapOf(activity, R.id.ivRadarGhosts));
		// Robolectric gives each test fresh preferences, so the first launch leaves the counter at
		// 1 and the second at 2.
		assertEquals(1, appPrefs().getInt("appStartCounter", 0));
		assertTrue(appPrefs().getInt("appStartFirst", 0) > 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		launch();
		assertEquals(2, appPrefs().getInt("appStartCounter", 0));
	}

	@Test
	public void fifthStartAsksForRatingAndYesOpensMarket() throws Exception {
		// Starting from 3, the next launch raises the counter to 4 with no prompt, and the launch
		// after that raises it to 5, where the rating question must appear.
		appPrefs().edit().putInt("appStartCounter", 3).commit();
		launch();
		assertNull("no prompt on the 4th start", ShadowAlertDialog.getLatestAlertDialog());

		Activity activity = launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.dialog_ratemarket_question), shadowOf(dialog).getMessage());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertOpensLink(activity, shadowOf(activity).getNextStartedActivity(), R.string.app_marketlink);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void touchReleasedInsideStartsRotationAndOutsideDoesNothing() throws Exception {
		Activity activity = launch().get();
		View radar = activity.findViewById(R.id.ivRadar);
		Bitmap idle = bitmapOf(activity, R.id.ivRadar);

		// An up event outside the button must neither animate the radar nor swap its image. Only a
		// release inside starts the endless 3000 ms rotation with a new radar bitmap.
		tapSignalButton(activity, false);
		assertNull(radar.getAnimation());
		assertSame(idle, bitmapOf(activity, R.id.ivRadar));

		tapSignalButton(activity, true);
		RotateAnimation rotation = (RotateAnimation) radar.getAnimation();
		assertEquals(3000, rotation.getDuration());
		assertEquals(Animation.INFINITE, rotation.getRepeatCount());
		assertTrue(idle != bitmapOf(activity, R.id.ivRadar));
	}

	@Test
	public void runningRadarFadesGhostsInAndOutAndVibrates() throws Exception {
		Activity activity = launch().get();
		tapSignalButton(activity, true);

		// The first ghosts must take at least 12500 ms to appear, and one appearance must vibrate
		// for 20 ms.
		assertTrue("the quiet countdown comes first", runUntilGhostsCameAndWent(activity) >= 12500);
		assertEquals(20, vibratedMillis(activity));
		// and the cycle repeats: it throws when no ghosts come again
		runUntilGhostsCameAndWent(activity);
	}

	@Test
	public void nextTouchStopsRadarAndGhosts() throws Exception {
		Activity activity = launch().get();
		tapSignalButton(activity, true);
		tapSignalButton(activity, true);

		RotateAnimation turn = (RotateAnimation) activity.findViewById(R.id.ivRadar).getAnimation();
		// The second tap leaves a single 10 ms rotation in place of the endless one. Two minutes
		// of clock time must then bring no new ghost image and no vibration.
		assertEquals(10, turn.getDuration());
		assertEquals(0, turn.getRepeatCount());
		Bitmap cleared = bitmapOf(activity, R.id.ivRadarGhosts);
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMinutes(2));
		assertSame(cleared, bitmapOf(activity, R.id.ivRadarGhosts));
		assertEquals(0, vibratedMillis(activity));
	}

	@Test
	public void optionsMenuOpensLinksScreensAndQuitQuestion() throws Exception {
		Activity activity = launch().get();
		Menu menu = optionsMenu(activity);
		assertEquals(5, menu.size());

		assertMenuItemOpensLink(activity, menu, R.id.radarscreen_menu_rateapp, R.string.app_marketlink);
		assertMenuItemOpensLink(activity, menu, R.id.radarscreen_menu_moreapps, R.string.app_marketdeveloperlink);
		assertEquals(About.class.getName(), selectMenuItem(activity, menu, R.id.radarscreen_menu_about).getComponent().getClassName());
		assertEquals(Settings.class.getName(), selectMenuItem(activity, menu, R.id.radarscreen_menu_settings).getComponent().getClassName());

		// Quit starts no activity and shows the quit question dialog instead.
		assertNull(selectMenuItem(activity, menu, R.id.radarscreen_menu_quit));
		assertEquals(activity.getString(R.string.dialog_quitapp_question), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void backKeyAsksToQuitAndNoKeepsTheApp() throws Exception {
		Activity activity = launch().get();
		// A back key down event alone raises the quit question. No closes the dialog while the
		// activity keeps running.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.dialog_quitapp_question), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void leavingFreesBitmapsAndComingBackRebuildsTheRadar() throws Exception {
		ActivityController<Activity> controller = launch();
		Activity activity = controller.get();
		tapSignalButton(activity, true);
		Bitmap logo = bitmapOf(activity, R.id.ivLogo);

		// Stopping recycles the logo bitmap and clears the view, so bitmapOf returns null.
		// Restarting must load it again, and a fresh tap must give the 3000 ms rotation again.
		controller.pause().stop();
		assertTrue(logo.isRecycled());
		assertNull(bitmapOf(activity, R.id.ivLogo));

		controller.restart().start().resume();
		ShadowLooper.idleMainLooper();
		assertNotNull(bitmapOf(activity, R.id.ivLogo));
		tapSignalButton(activity, true);
		assertEquals(3000, activity.findViewById(R.id.ivRadar).getAnimation().getDuration());
	}

	@Test
	public void madvertiseResultPicksTheVisibleAdRow() throws Exception {
		RadarScreen activity = (RadarScreen) launch().get();
		View admob = activity.findViewById(R.id.llAdMob);
		View madvertise = activity.findViewById(R.id.llAdMad);
		assertEquals(View.VISIBLE, admob.getVisibility());
		assertEquals(View.GONE, madvertise.getVisibility());

		// onLoaded is called directly. A successful madvertise load hides the AdMob row and shows
		// the madvertise row, and a failed one restores the default of AdMob visible.
		activity.onLoaded(true, (de.madvertise.android.sdk.MadvertiseView) activity.findViewById(R.id.madad));
		assertEquals(View.GONE, admob.getVisibility());
		assertEquals(View.VISIBLE, madvertise.getVisibility());

		activity.onLoaded(false, (de.madvertise.android.sdk.MadvertiseView) activity.findViewById(R.id.madad));
		assertEquals(View.VISIBLE, admob.getVisibility());
		assertEquals(View.GONE, madvertise.getVisibility());
	}
}
