/*
 * Shows the hand-note settings as a full-screen preference page built from azt_handnotepreference.
 * On creation, the "imagetype" list is set from the value in the same named preferences file that
 * the activity reads, with PNG as the default when nothing is stored.
 */
package com.dratetro.azt.handnote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import azt.signature.lib.R;

public class HandNoteSettings extends PreferenceActivity {

	Intent intent;

	private void loadImageType() {
		SharedPreferences prefs = HandNoteSettings.this.getSharedPreferences(
				"net.flyingwind.handnote_preferences", 0);
		// findPreference works only after addPreferencesFromResource has inflated the screen, so
		// this must run after it in onCreate.
		ListPreference list = (ListPreference) findPreference("imagetype");
		String imageType = prefs.getString("imagetype", "PNG");
		list.setValue(imageType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		addPreferencesFromResource(R.xml.azt_handnotepreference);

		intent = getIntent();
		loadImageType();
	}

}
