/*
 * Screen for two delete-sync options of the account whose address arrives in the "Email" extra.
 * onCreate reads the intent, finds the views, loads the settings and binds the buttons in that
 * order, because loadSettings needs both the address and the views. Any exception in these steps
 * opens ErrorActivity. saveAndFinish writes both boxes back and closes the screen; cancel closes
 * without writing.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;

public class SynchronizationPreferencesActivity extends MdActivity {
	private SingleValue accountParams = new SingleValue();
	private OptionsViewHolder views = new OptionsViewHolder();

	public static void start(Activity activity, String account) {
		Intent intent = new Intent(activity, SynchronizationPreferencesActivity.class);
		intent.putExtra("Email", account);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout inflates
		// with it.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.apply(this);
		try {
			setContentView(LayoutIds.sync_prefs);

			readIntent();
			findViews();
			loadSettings();
			bindListeners();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void readIntent() {
		Intent intent = this.getIntent();
		this.accountParams.value = intent.getStringExtra("Email");
	}

	private void findViews() {
		views.checkBox1 = (CheckBox) findViewById(ViewIds.when_removed_on_device_delete_on_server);
		views.checkBox2 = (CheckBox) findViewById(ViewIds.when_removed_on_server_delete_on_device);
		views.button1 = (Button) findViewById(ViewIds.ok_button);
		views.button2 = (Button) findViewById(ViewIds.cancel_button);
	}

	private void loadSettings() {
		AccountPreferences ap = AccountPreferences.load(this.accountParams.value);
		// The first box shows the inverse of deleteOnPhoneOnly, and saveAndFinish inverts it back.
		views.checkBox1.setChecked(!ap.deleteOnPhoneOnly);
		views.checkBox2.setChecked(ap.deleteOnPhoneWhenRemovedOnServer);

		Preferences preferences = Preferences.loadCopy();
		// When the global promptForDeleteOptions setting is on, the first box is shown but cannot
		// be changed.
		views.checkBox1.setEnabled(!preferences.promptForDeleteOptions);
	}

	private void bindListeners() {
		views.button1.setOnClickListener(new SyncPreferencesFirstClickListener(this));
		views.button2.setOnClickListener(new SyncPreferencesSecondClickListener(this));
	}

	protected void cancel() {
		finish();
	}

	protected void saveAndFinish() {
		// Preferences are loaded again here, so only these two fields change and every other field
		// is saved as stored.
		AccountPreferences ap = AccountPreferences.load(this.accountParams.value);
		ap.deleteOnPhoneOnly = !views.checkBox1.isChecked();
		ap.deleteOnPhoneWhenRemovedOnServer = views.checkBox2.isChecked();
		ap.save();
		finish();
	}

	@Override
	protected boolean isBackHandled() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
