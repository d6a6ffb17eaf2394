/*
 * Shows two checkboxes for draft syncing, one tied to syncDraftsOnWifi and one to syncDraftsOn3G;
 * they are filled from a Preferences copy on create and written back in onStop, so leaving the
 * screen is the only save.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;

public class DraftsPreferencesActivity extends MdActivity {
	private CheckBoxPair views;

	public DraftsPreferencesActivity() {
		this.views = new CheckBoxPair();
	}

	public static void start(Context activity) {
		Intent intent = new Intent(activity, DraftsPreferencesActivity.class);
		activity.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.apply(this);
		try {
			setContentView(LayoutIds.drafts_prefs);
			findViews();
			loadPreferences();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void findViews() {
		this.views.enabledBox = (CheckBox) findViewById(ViewIds.sync_on_wifi);
		this.views.otherBox = (CheckBox) findViewById(ViewIds.sync_on_3g);
	}

	private void loadPreferences() {
		Preferences p = Preferences.loadCopy();
		this.views.enabledBox.setChecked(p.syncDraftsOnWifi);
		this.views.otherBox.setChecked(p.syncDraftsOn3G);
	}

	/**
	 * Saving on every stop keeps changes without a save button, including when the activity is
	 * only moved to the background.
	 */
	protected void onStop() {
		savePreferences();
		super.onStop();
	}

	private void savePreferences() {
		// If onCreate failed before the boxes were found, they are null and onStop skips saving
		// instead of throwing.
		if (this.views.enabledBox == null || this.views.otherBox == null) return;
		// Only the two sync fields change; all other preferences keep their stored values.
		Preferences p = Preferences.loadCopy();
		p.syncDraftsOnWifi = this.views.enabledBox.isChecked();
		p.syncDraftsOn3G = this.views.otherBox.isChecked();
		p.save();
	}
}
