/*
 * Connects a password EditText to a show/hide control by switching its TransformationMethod: null
 * shows plain text and PasswordTransformationMethod masks it. passwordVisibilityListener applies
 * the initial state at once and returns a callback that switches the mode while keeping the
 * selection. linkCheckBox passes the checkbox's state to that callback on every click.
 */
package com.jalnetor.commons.utils;

import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.callbacks.BooleanCallback;

public class PasswordToggles {
	public static BooleanCallback passwordVisibilityListener(
			final EditText txtPassword, final boolean clearTextOnFirstToggle,
			final boolean isShown) {
		if (isShown) {
			showPassword(txtPassword);
		} else {
			maskPassword(txtPassword);
		}

		BooleanCallback listener = new BooleanCallback() {
			// Per-listener state, so the text is cleared at most once for each listener.
			boolean firstToggle = false;

			@Override
			public void onResult(boolean isChecked) {
				if (clearTextOnFirstToggle && !firstToggle) {
					firstToggle = true;
					txtPassword.setText("");
				}

				// Switching the transformation method can move the cursor, so the selection is
				// captured first and restored afterwards.
				int start = txtPassword.getSelectionStart();
				int end = txtPassword.getSelectionEnd();

				if (isChecked) {
					showPassword(txtPassword);
				} else {
					maskPassword(txtPassword);
				}

				txtPassword.setSelection(start, end);
				txtPassword.requestFocus();
			}
		};

		return listener;
	}

	public static void linkCheckBox(final CheckBox checkBox,
			final EditText text, final boolean clearTextOnFirstToggle) {
		// The initial visibility comes from the checkbox's checked state at the moment of linking.
		final BooleanCallback listener = passwordVisibilityListener(text,
				clearTextOnFirstToggle, checkBox.isChecked());

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads isChecked after the click has toggled the box, so the new state is the one
				// applied.
				listener.onResult(checkBox.isChecked());
			}
		});
	}

	public static void maskPassword(TextView txtPassword) {
		TransformationMethod maskedPasswordMethod = PasswordTransformationMethod
				.getInstance();
		txtPassword.setTransformationMethod(maskedPasswordMethod);
	}

	public static void showPassword(TextView txtPassword) {
		TransformationMethod nullMethod = null;
		txtPassword.setTransformationMethod(nullMethod);
	}

	@SuppressWarnings("unused")
	private static void togglePassword(TextView txtPassword) {
		TransformationMethod method = txtPassword.getTransformationMethod();
		// A null method means the text is currently shown, so the toggle masks it; otherwise it
		// shows it.
		boolean isChecked = method == null;
		if (isChecked) {
			maskPassword(txtPassword);
		} else {
			showPassword(txtPassword);
		}
	}
}
