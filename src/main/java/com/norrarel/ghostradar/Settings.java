package com.norrarel.ghostradar;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its vibrate checkbox is kept in the default shared preferences, which
 * RadarScreen reads on resume.
 */
public class Settings extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// R has no xml type, so the preference screen lives in the layout folder.
		addPreferencesFromResource(R.layout.settings);
	}
}
