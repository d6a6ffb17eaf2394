/*
 * STAND-IN for FingerprintAuthenticationDialogFragment of the Android "FingerprintDialog" sample,
 * which the app extends and no registry serves. A small working version with the members the app
 * uses: the stage to open in, the crypto object to authenticate with, and the hooks a subclass
 * fills (password check, authenticated, user asked to enable fingerprint login). In the
 * fingerprint stages it listens to the sensor through FingerprintManager; "Use password" (and the
 * password stage) asks for the password instead. After a new fingerprint was enrolled (or before
 * any key was made) the password stage offers "Use fingerprint to unlock"; only a checked box asks
 * the subclass to enable fingerprint login.
 */
package com.example.android.fingerprintdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

public abstract class FingerprintAuthenticationDialogFragment extends DialogFragment {

	public enum Stage {
		FINGERPRINT, NEW_FINGERPRINT_ENROLLED, PASSWORD
	}

	private Stage stage = Stage.FINGERPRINT;
	private FingerprintManager.CryptoObject cryptoObject;
	private CancellationSignal cancellationSignal;
	private EditText password;
	private CheckBox useFingerprint;

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
		this.cryptoObject = cryptoObject;
	}

	/** True when the password is right. */
	protected abstract boolean onCheckPassword(String password);

	protected abstract void onAuthenticated(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject);

	/** The password was given after a new fingerprint was enrolled: fingerprint login is to be re-enabled. */
	protected abstract void onUserAskedToEnableFingerprintLogin();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		password = new EditText(context);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setVisibility(stage == Stage.FINGERPRINT ? View.GONE : View.VISIBLE);
		useFingerprint = new CheckBox(context);
		useFingerprint.setText("Use fingerprint to unlock");
		useFingerprint.setVisibility(stage == Stage.NEW_FINGERPRINT_ENROLLED ? View.VISIBLE : View.GONE);
		LinearLayout fields = new LinearLayout(context);
		fields.setOrientation(LinearLayout.VERTICAL);
		fields.addView(password);
		fields.addView(useFingerprint);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("Sign in")
				.setMessage(stage == Stage.FINGERPRINT ? "Touch the fingerprint sensor" : "Enter your password")
				.setView(fields)
				.setPositiveButton(android.R.string.ok, null);
		if (stage == Stage.FINGERPRINT) {
			builder.setNegativeButton("Use password", null);
		}
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(d -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> verifyPassword(dialog));
			Button usePassword = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			if (usePassword != null) {
				usePassword.setOnClickListener(v -> goToPassword(dialog));
			}
		});
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (stage == Stage.FINGERPRINT) {
			startListening();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopListening();
	}

	private void startListening() {
		FingerprintManager manager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
		if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
			return;
		}
		cancellationSignal = new CancellationSignal();
		manager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				onAuthenticated(true, cryptoObject);
				dismissAllowingStateLoss();
			}
		}, null);
	}

	private void stopListening() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	private void goToPassword(AlertDialog dialog) {
		stopListening();
		stage = Stage.PASSWORD;
		password.setVisibility(View.VISIBLE);
		dialog.setMessage("Enter your password");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
	}

	private void verifyPassword(AlertDialog dialog) {
		if (stage == Stage.FINGERPRINT) {
			return;
		}
		if (!onCheckPassword(password.getText().toString())) {
			password.setError("Wrong password");
			return;
		}
		if (stage == Stage.NEW_FINGERPRINT_ENROLLED && useFingerprint.isChecked()) {
			onUserAskedToEnableFingerprintLogin();
		}
		onAuthenticated(false, null);
		dismiss();
	}
}
