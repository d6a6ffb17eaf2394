/*
 * Screen for the app lock settings: an enable checkbox, an auto-lock checkbox that is loaded but
 * kept hidden, and a button that opens the change-password dialog. Each handler loads the
 * preferences, changes one field and saves right away, so there is no separate save step.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.R;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.lock.ChangeLockPasswordDialog;

public class LockPreferencesActivity extends MdActivityStyled {

	public static void start(Activity context) {
		Intent intent = new Intent(context, LockPreferencesActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_prefs_activity);

		try {

			// Views must be found before bindListeners attaches listeners to them.
			findViews();

			bindListeners();

			Preferences ui = Preferences.load();
			views.primaryCheckBox.setChecked(ui.lockingEnabled);
			views.secondaryCheckBox.setChecked(ui.autoLock);
			CollectionUtils.hide(views.secondaryCheckBox);

			// Syncs the button's enabled state with the enable checkbox and saves that value, so
			// just opening the screen also rewrites lockingEnabled.
			themeHolder();

		} catch (Exception e) {
			// Any failure while finding views, binding listeners or loading shows the error screen
			// instead of a half-built page.
			ErrorActivity.show(this, e);
		}
	}

	private void bindListeners() {
		views.primaryCheckBox.setOnClickListener(new LockPreferenceClickListener(this));
		views.secondaryCheckBox.setOnClickListener(new LockTimeoutClickListener(this));
		views.actionButton.setOnClickListener(new LockPasswordClickListener(this));
	}

	private void findViews() {
		views.primaryCheckBox = (CheckBox) findViewById(R.id.enable_checkbox);
		views.secondaryCheckBox = (CheckBox) findViewById(R.id.auto_lock);
		views.actionButton = (Button) findViewById(R.id.change_password);
	}

	// /////////////////////////////////////////

	private final PreferenceRowViews views = new PreferenceRowViews();

	// /////////////////////////////////////////

	protected void initAppState() {
		ChangeLockPasswordDialog dialog = new ChangeLockPasswordDialog(this);
		// The dismiss listener gets the dialog itself, so the entered password can be read after
		// the dialog closes.
		dialog.setOnDismissListener(new LockDialogDismissListener(this, dialog));
		dialog.show();
	}

	// /////////////////////////////////////////

	protected void onPasswordEntered(ChangeLockPasswordDialog dialog) {
		boolean isChanged = dialog.isPasswordChanged();
		// An unchanged password leaves the stored one untouched, so closing the dialog without a
		// change does not overwrite it.
		if (isChanged) {
			String password = dialog.getPassword();
			Preferences ui = Preferences.load();
			ui.lockPassword = password;
			ui.save();
		}
	}

	// /////////////////////////////////////////

	protected void themeHolder() {

		Preferences ui = Preferences.load();

		if (views.primaryCheckBox.isChecked()) {
			// The password button can be used only while locking is enabled.
			views.actionButton.setEnabled(true);

			ui.lockingEnabled = true;

		} else {
			views.actionButton.setEnabled(false);

			ui.lockingEnabled = false;
		}

		ui.save();
	}

	// /////////////////////////////////////////

	protected void saveAutoLock() {

		Preferences ui = Preferences.load();

		ui.autoLock = views.secondaryCheckBox.isChecked();

		ui.save();
	}

	// /////////////////////////////////////////

}
