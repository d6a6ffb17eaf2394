/*
 * Shows the draft sync options for Wi-Fi and mobile data as two checkboxes filled from the stored
 * preferences, and writes their state back when the screen stops, not on each click.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;

public class DraftsPreferencesActivity extends MdActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, DraftsPreferencesActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.init(this);

		super.onCreate(savedInstanceState);

		CrashReports.sendPendingCrashReport(this);

		try {

			setContentView(R.layout.drafts_prefs);

			initAppState();
			themeHolder();

		} catch (Exception e) {
			// A failure while building the screen goes to the error screen, and the checkbox
			// fields can be left null.
			ErrorActivity.a(this, e);
		}
	}

	private void initAppState() {
		views.first = (CheckBox) findViewById(R.id.sync_on_wifi);
		views.second = (CheckBox) findViewById(R.id.sync_on_3g);
	}

	private void themeHolder() {

		Preferences ui = Preferences.load();

		views.first.setChecked(ui.syncDraftsOnWifi);
		views.second.setChecked(ui.syncDraftsOn3G);

	}

	private CheckBoxPair views = new CheckBoxPair();

	@Override
	protected void onStop() {
		/**
		 * Here will be saves, not on click.
		 */
		initTheme();

		super.onStop();
	}

	private void initTheme() {
		// Skips saving when the checkboxes were never found, for example after layout setup failed
		// in onCreate.
		if (views.first == null || views.second == null) return;
		Preferences ui = Preferences.load();

		ui.syncDraftsOnWifi = views.first.isChecked();
		ui.syncDraftsOn3G = views.second.isChecked();

		ui.save();
	}
}
