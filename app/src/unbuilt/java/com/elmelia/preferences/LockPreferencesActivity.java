/*
 * Screen for the app lock. One checkbox toggles lockingEnabled, another toggles autoLock, and a
 * button opens ChangeLockPasswordDialog. Each change loads a fresh copy of Preferences, edits one
 * field and saves it back, so no settings are held between calls. onCreate fills the checkboxes
 * from stored values and then calls updateLockEnabled, which writes lockingEnabled back and
 * enables the password button only while locking is on.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.LayoutIds;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.lock.ChangeLockPasswordDialog;

public class LockPreferencesActivity extends MdActivity {

	private final LockDialogViewHolder widgets = new LockDialogViewHolder();

	public static void launch(Activity context) {
		Intent intent = new Intent(context, LockPreferencesActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);

		super.onCreate(savedInstanceState);
		// Runs outside the try, so only failures after the layout is set are routed to
		// ErrorActivity.
		setContentView(LayoutIds.lock_prefs_activity);
		try {

			findViews();
			bindListeners();

			Preferences prefs = Preferences.loadCopy();
			widgets.soundBox.setChecked(prefs.lockingEnabled);
			widgets.vibrationBox.setChecked(prefs.autoLock);
			updateLockEnabled();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void bindListeners() {
		widgets.soundBox.setOnClickListener(new LockEnabledClickListener(this));
		widgets.vibrationBox.setOnClickListener(new LockTimeoutClickListener(this));
		widgets.okButton.setOnClickListener(new LockResetClickListener(this));
	}

	private void findViews() {
		widgets.soundBox = (CheckBox) findViewById(ViewIds.enable_checkbox);
		widgets.vibrationBox = (CheckBox) findViewById(ViewIds.auto_lock);
		widgets.okButton = (Button) findViewById(ViewIds.change_password);
	}

	protected void showPasswordDialog() {
		final ChangeLockPasswordDialog dialog = new ChangeLockPasswordDialog(this);
		// The dismiss listener gets the dialog so that onPasswordEntered can read its result once
		// it closes.
		dialog.setOnDismissListener(new LockDialogDismissListener(this, dialog));
		dialog.show();
	}

	protected void onPasswordEntered(ChangeLockPasswordDialog dialog) {
		// Saves only when the dialog reports a change, storing the password string exactly as the
		// dialog returns it.
		if (dialog.isPasswordChanged()) {
			String password = dialog.getPassword();
			Preferences prefs = Preferences.loadCopy();
			prefs.lockPassword = password;
			prefs.save();
		}
	}

	protected void updateLockEnabled() {
		Preferences prefs = Preferences.loadCopy();
		if (widgets.soundBox.isChecked()) {
			widgets.okButton.setEnabled(true);
			prefs.lockingEnabled = true;
		} else {
			widgets.okButton.setEnabled(false);
			prefs.lockingEnabled = false;
		}
		prefs.save();
	}

	protected void updateAutoLock() {
		Preferences prefs = Preferences.loadCopy();
		// Mirrors the second checkbox into autoLock at once, with no confirmation step.
		prefs.autoLock = widgets.vibrationBox.isChecked();
		prefs.save();
	}

}
