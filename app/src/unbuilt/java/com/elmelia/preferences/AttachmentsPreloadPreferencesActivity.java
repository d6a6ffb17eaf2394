/*
 * Edits four attachment preferences: two checkboxes, each enabling a spinner of preset values.
 * onCreate fills each spinner from a labels array and a values array, selects the entry for the
 * stored number, restores the checkboxes and wires listeners. Everything is written back to
 * Preferences in onStop; spinner selection changes are not acted on until then.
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
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.AdapterFactory;
import com.elmelia.LayoutIds;
import com.elmelia.SpinnerResources;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.parsing.MailUtils;

public class AttachmentsPreloadPreferencesActivity extends MdActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private PreferenceViews views;

	public AttachmentsPreloadPreferencesActivity() {
		this.views = new PreferenceViews();
	}

	public static void start(Context activity) {
		Intent intent = new Intent(activity, AttachmentsPreloadPreferencesActivity.class);
		activity.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.apply(this);
		try {
			setContentView(LayoutIds.attachments_preload_prefs);
			findViews();
			// Adapters are set before loadPreferences, since selecting a stored value needs the
			// items present.
			populateSpinners();
			loadPreferences();
			setListeners();
			// Runs last so the spinners' enabled states match the checkbox values just loaded.
			updateEnabledStates();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void populateSpinners() {
		setupSpinner(this.views.firstSpinner, SpinnerResources.attachments_days_to_keep_labels, SpinnerResources.attachments_days_to_keep_values);
		setupSpinner(this.views.secondSpinner, SpinnerResources.attachments_max_size_labels, SpinnerResources.attachments_max_size_values);
	}

	private void setupSpinner(Spinner spinner, int labelsResId, int valuesResId) {
		spinner.setAdapter(AdapterFactory.createRadioGroupFromArrays(this, LayoutIds.simple_textview, labelsResId, valuesResId));
	}

	private void findViews() {
		this.views.firstCheckBox = (CheckBox) findViewById(ViewIds.keep_on_sdcard);
		this.views.firstSpinner = (Spinner) findViewById(ViewIds.days_to_keep);
		this.views.secondCheckBox = (CheckBox) findViewById(ViewIds.preload_on_wifi);
		this.views.secondSpinner = (Spinner) findViewById(ViewIds.max_size_to_preload);
		this.views.button = (Button) findViewById(ViewIds.help);
	}

	private void loadPreferences() {
		Preferences prefs = Preferences.loadCopy();
		// The stored int is passed as text, e.g. 7 as "7", together with the values array for
		// setSpinnerValue.
		MailUtils.setSpinnerValue(this.views.firstSpinner, SpinnerResources.attachments_days_to_keep_values, "" + prefs.attachmentsDaysToKeep);
		MailUtils.setSpinnerValue(this.views.secondSpinner, SpinnerResources.attachments_max_size_values, "" + prefs.attachmentsMaxSizeToPreloadMB);
		this.views.firstCheckBox.setChecked(prefs.attachmentsKeepOnSdcard);
		this.views.secondCheckBox.setChecked(prefs.attachmentsPreloadOnWifi);
	}

	private void setListeners() {
		this.views.button.setOnClickListener(new AttachmentsPreloadClickListener(this));
		this.views.firstCheckBox.setOnClickListener(this);
		this.views.firstSpinner.setOnItemSelectedListener(this);
		this.views.secondSpinner.setOnItemSelectedListener(this);
		this.views.secondCheckBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Both checkboxes lead to the same refresh; clicks from any other view are ignored.
		if (view == this.views.secondCheckBox) {
			updateEnabledStates();
		} else if (view == this.views.firstCheckBox) {
			updateEnabledStates();
		}
	}

	private void updateEnabledStates() {
		// Each spinner is usable only while its own checkbox is checked: firstSpinner with
		// firstCheckBox, secondSpinner with secondCheckBox.
		this.views.secondSpinner.setEnabled(this.views.secondCheckBox.isChecked());
		this.views.firstSpinner.setEnabled(this.views.firstCheckBox.isChecked());
	}

	protected void onStop() {
		// Stopping the activity is the only point where these settings are written.
		savePreferences();
		super.onStop();
	}

	private void savePreferences() {
		// A fresh copy keeps all preferences outside these four fields unchanged.
		Preferences preferences = Preferences.loadCopy();
		preferences.attachmentsKeepOnSdcard = this.views.firstCheckBox.isChecked();
		// The selected adapter item must be a String holding an integer, e.g. "30" becomes 30;
		// anything else throws from the cast or parseInt during onStop.
		preferences.attachmentsDaysToKeep = Integer.parseInt((String) this.views.firstSpinner.getSelectedItem());
		preferences.attachmentsPreloadOnWifi = this.views.secondCheckBox.isChecked();
		preferences.attachmentsMaxSizeToPreloadMB = Integer.parseInt((String) this.views.secondSpinner.getSelectedItem());
		preferences.save();
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int option, long row) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
