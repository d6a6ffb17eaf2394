/*
 * Settings screen for attachment storage and preloading: keep attachments on the SD card for a
 * chosen number of days, and preload them on Wi-Fi up to a chosen size in MB. onCreate fills the
 * two spinners from label and value arrays, copies the stored Preferences into the widgets,
 * attaches listeners and then enables each spinner only when its checkbox is ticked. Edits stay in
 * the widgets and are written back to Preferences in onStop.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.ListViews;
import com.elmelia.R;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.helpers.AppHelper;

public class AttachmentsPreloadPreferencesActivity extends MdActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	public static void start(Context context) {
		Intent intent = new Intent(context, AttachmentsPreloadPreferencesActivity.class);
		context.startActivity(intent);
	}

	private PreloadViews views = new PreloadViews();

	/**
	 * Each spinner is a radio-style list built from a labels array and a values array;
	 * savePreferences casts the selected item to String and parses it as an int, so the adapter
	 * must yield numeric strings.
	 */
	private void bindSpinner(Spinner spinner, int labelsId, int valuesId) {
		spinner.setAdapter(ListViews.createRadioGroupFromResources(this,
				R.layout.simple_textview, labelsId, valuesId));
	}

	private void populateSpinners() {
		bindSpinner(views.daysToKeep, R.array.attachments_days_to_keep_labels,
				R.array.attachments_days_to_keep_values);

		bindSpinner(views.maxSizeToPreload, R.array.attachments_max_size_labels,
				R.array.attachments_max_size_values);
	}

	private void findViews() {
		views.keepOnSdcard = (CheckBox) findViewById(R.id.keep_on_sdcard);
		views.daysToKeep = (Spinner) findViewById(R.id.days_to_keep);

		views.preloadOnWifi = (CheckBox) findViewById(R.id.preload_on_wifi);
		views.maxSizeToPreload = (Spinner) findViewById(R.id.max_size_to_preload);

		views.helpButton = (Button) findViewById(R.id.help);
	}

	private void loadPreferences() {
		Preferences preferences = Preferences.get();

		// Selects the entry whose value string equals the stored number, e.g. 20 days becomes
		// "20"; populateSpinners must already have run so the adapter exists.
		AppHelper.selectSpinnerItem(views.daysToKeep, R.array.attachments_days_to_keep_values, ""
				+ preferences.attachmentsDaysToKeep);
		AppHelper.selectSpinnerItem(views.maxSizeToPreload,
				R.array.attachments_max_size_values, ""
						+ preferences.attachmentsMaxSizeToPreloadMB);

		views.keepOnSdcard.setChecked(preferences.attachmentsKeepOnSdcard);
		views.preloadOnWifi.setChecked(preferences.attachmentsPreloadOnWifi);
	}

	private void bindListeners() {
		views.helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		views.keepOnSdcard.setOnClickListener(this);
		views.daysToKeep.setOnItemSelectedListener(this);

		views.maxSizeToPreload.setOnItemSelectedListener(this);
		views.preloadOnWifi.setOnClickListener(this);
	}

	private void updateEnabledStates() {
		// A disabled spinner still keeps its selection, and savePreferences stores it regardless.
		views.maxSizeToPreload.setEnabled(views.preloadOnWifi.isChecked());
		views.daysToKeep.setEnabled(views.keepOnSdcard.isChecked());
	}

	private void savePreferences() {
		Preferences preferences = Preferences.get();

		preferences.attachmentsKeepOnSdcard = views.keepOnSdcard.isChecked();
		String daysToKeep = (String) views.daysToKeep.getSelectedItem();
		// Integer.parseInt throws NumberFormatException if the selected item is not a plain
		// integer string.
		preferences.attachmentsDaysToKeep = Integer.parseInt(daysToKeep);

		preferences.attachmentsPreloadOnWifi = views.preloadOnWifi.isChecked();
		String maxSizeToPreload = (String) views.maxSizeToPreload.getSelectedItem();
		preferences.attachmentsMaxSizeToPreloadMB = Integer.parseInt(maxSizeToPreload);

		preferences.save();
	}

	@Override
	public void onClick(View v) {
		// Either checkbox only changes which spinner is enabled; nothing is saved until onStop.
		if (v == views.preloadOnWifi) {
			updateEnabledStates();
		} else if (v == views.keepOnSdcard) {
			updateEnabledStates();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the views inflated afterwards use it.
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		CrashReports.sendPendingReport(this);

		try {
			setContentView(R.layout.attachments_preload_prefs);
			findViews();

			populateSpinners();
			loadPreferences();
			bindListeners();
			updateEnabledStates();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	@Override
	protected void onStop() {
		// Runs on every stop, not only when the screen finishes, so leaving for another app also
		// stores the current choices.
		savePreferences();
		super.onStop();
	}

	static class PreloadViews {
		public CheckBox keepOnSdcard;
		public Spinner daysToKeep;
		public CheckBox preloadOnWifi;
		public Spinner maxSizeToPreload;
		public Button helpButton;
	}

}
