/*
 * Lets the user pick an account and choose how its mail is stored and indexed. onCreate reads an
 * optional email from the Intent and fills a spinner with the sorted addresses whose protocol is
 * recognised, closing with a toast when there are none. Otherwise it shows the selected account's
 * AccountPreferences as three radio buttons, a day-limit checkbox and a day count. Listeners in
 * this package call back through loadAccountSettings, saveAccountSettings, bindRadioGroup,
 * clearRadioListeners and getSelectedAccount. Results from screens opened here either commit or
 * revert the radio choice, and the storage summary is redrawn after every result.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountAddresses;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.Toaster;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.Collections;

public class PreloadAndIndexPreferencesActivity extends MdActivity {
	private PreloadSummaryHolder args = new PreloadSummaryHolder();
	PreloadOptionsViewHolder views = new PreloadOptionsViewHolder();

	public static void launch(Context context, String email) {
		Intent intent = new Intent(context, PreloadAndIndexPreferencesActivity.class);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);

		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setup(this);
		try {
			setContentView(LayoutIds.indexing_prefs);
			readIntent();
			findViews();
			loadAccounts();
			// This check must come before loadAccountSettings, because with an empty spinner
			// getSelectedAccount has nothing to return.
			if (views.modeSpinner.getCount() == 0) {
				Toaster.showToast(Strings.noIndexableAccountsMessage());
				finish();
			} else {
				loadAccountSettings();
				bindListeners();
				showSummary();
				views.modeSpinner.requestFocus();
			}
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void showSummary() {
		// Formats the current storage usage, or a "none" text from MailUtils, into the size label.
		String result = MailUtils.formatSizeOrNone(StorageUsage.getStorageUsage());
		views.summaryText.setText(String.format(Strings.indexSizeFormat(), result));
	}

	private void loadAccounts() {
		ArrayList<String> items = new ArrayList<String>();

		ArrayList<String> accounts = getIndexableAccounts();

		Collections.sort(accounts);

		items.addAll(accounts);

		ArrayAdapter<String> modeAdapter = new ArrayAdapter(this, LayoutIds.simple_spinner_item, items);
		modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		views.modeSpinner.setAdapter(modeAdapter);

		// Preselects the account passed in the Intent. If that address is not in the filtered
		// list, indexOf gives -1 and the spinner keeps its first item.
		if (args.summary != null) {
			int position = items.indexOf(args.summary);
			if (position != -1) {
				views.modeSpinner.setSelection(position);
			}
		}
	}

	private ArrayList<String> getIndexableAccounts() {
		ArrayList<String> r = new ArrayList<String>();
		for (String e : AccountAddresses.getAccountAddresses()) {
			// Keeps an address only when the display name that mailparse.MailUtils derives from it
			// is a protocol that ProtocolTypes recognises.
			if (ProtocolTypes.isKnownProtocol(com.elmelia.mailparse.MailUtils.getDisplayNameOf(e))) {
				r.add(e);
			}
		}
		return r;
	}

	private void readIntent() {
		Intent i = getIntent();
		args.summary = i.getStringExtra("Email");
	}

	private void findViews() {
		views.modeSpinner = (Spinner) findViewById(ViewIds.accounts);
		views.firstRadio = (RadioButton) findViewById(ViewIds.dont_save_mail_text);
		views.secondRadio = (RadioButton) findViewById(ViewIds.save_and_index_opened_mail_text);
		views.thirdRadio = (RadioButton) findViewById(ViewIds.preload_and_index_all_listed_messages);
		views.limitCheckBox = (CheckBox) findViewById(ViewIds.do_not_preload_older_than_checkbox);
		views.daysEditText = (EditText) findViewById(ViewIds.do_not_preload_older_than_edit);
		views.actionButton = (Button) findViewById(ViewIds.preload_and_index_all_listed_messages_button);
		views.summaryText = (TextView) findViewById(ViewIds.size);
		views.aboutButton = (Button) findViewById(ViewIds.help);
	}

	final void loadAccountSettings() {
		AccountPreferences prefs = AccountPreferences.load(getSelectedAccount());
		// Modes 1, 2 and 3 map to the three radio buttons in order; any other value leaves the
		// radios as they are.
		if (prefs.indexingMode == 1) {
			views.firstRadio.setChecked(true);
		} else if (prefs.indexingMode == 2) {
			views.secondRadio.setChecked(true);
		} else if (prefs.indexingMode == 3) {
			views.thirdRadio.setChecked(true);
		}
		views.daysEditText.setText(prefs.daysToPreload + "");
		views.limitCheckBox.setChecked(prefs.limitDaysToPreload);
		// The day field can be edited only while the limit checkbox is on.
		views.daysEditText.setEnabled(prefs.limitDaysToPreload);
	}

	final String getSelectedAccount() {
		return (String) views.modeSpinner.getSelectedItem();
	}

	/**
	 * Writes only the indexing mode; the day limit and day count are not changed here. If no radio
	 * is checked, the stored mode stays as it was.
	 */
	final void saveAccountSettings() {
		AccountPreferences prefs = AccountPreferences.load(getSelectedAccount());
		if (views.firstRadio.isChecked()) {
			prefs.indexingMode = 1;
		} else if (views.secondRadio.isChecked()) {
			prefs.indexingMode = 2;
		} else if (views.thirdRadio.isChecked()) {
			prefs.indexingMode = 3;
		}
		prefs.save();
	}

	private void bindListeners() {
		bindRadioGroup();
		views.daysEditText.addTextChangedListener(new DaysToPreloadWatcher(this));
		views.limitCheckBox.setOnClickListener(new LimitDaysClickListener(this));
		views.actionButton.setOnClickListener(new ReindexClickListener(this));
		views.aboutButton.setOnClickListener(new IndexingHelpClickListener(this));
		views.modeSpinner.setOnItemSelectedListener(new PreloadSpinnerListener(this));
	}

	public Activity getActivity() {
		return this;
	}

	final void bindRadioGroup() {
		// The listener goes on the RadioGroup that is the third radio's parent, so all three
		// radios must share that parent for a change to be reported.
		RadioGroup parent = (RadioGroup) views.thirdRadio.getParent();
		parent.setOnCheckedChangeListener(new PreloadModeChangeListener(this));
	}

	final void clearRadioListeners() {
		// Removes the per-button listeners and the group listener, so callers can then set checks
		// from code without triggering PreloadModeChangeListener.
		views.firstRadio.setOnCheckedChangeListener(null);
		views.secondRadio.setOnCheckedChangeListener(null);
		views.thirdRadio.setOnCheckedChangeListener(null);
		((RadioGroup) views.thirdRadio.getParent()).setOnCheckedChangeListener(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Track.it("onActivityResult, requestCode = " + requestCode, "Preload");
		Track.it("onActivityResult, resultCode = " + resultCode, "Preload");
		// For request 10, RESULT_OK commits the chosen mode and RESULT_CANCELED reloads the stored
		// settings to undo the pending choice. Request 12 reloads, and any other code only
		// refreshes the summary.
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				saveAccountSettings();
			} else if (resultCode == RESULT_CANCELED) {
				loadAccountSettings();
			}
		} else if (requestCode != 9 && requestCode == 12) {
			loadAccountSettings();
		}
		showSummary();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
