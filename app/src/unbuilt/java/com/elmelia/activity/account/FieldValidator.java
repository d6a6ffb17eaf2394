/*
 * Watches required fields and tells a ValidityListener whether every one holds text, once at init
 * and again after each edit. validateAll runs the same check on demand and stops at the first
 * empty field, showing a message with its label and scrolling to it. init must run before any
 * other call, because it supplies the fields, the listener and the scroll view.
 */
package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ScrollView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;

public class FieldValidator {
	private AccountSetupBaseActivity activity;
	private FieldHolder[] fields;
	private ValidityListener listener;
	private ScrollView scrollView;

	private void scrollToField(final FieldHolder holder) {
		AppHelper.scrollToAndFocus(scrollView, holder.label, holder.input);
	}

	private boolean isEmpty(EditText input) {
		// Any text counts, even spaces only.
		boolean empty = input.getText() == null || input.getText().length() == 0;
		return empty;
	}

	private void watchFields() {
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				notifyValidity();
			}
		};

		// All fields share one watcher, so any edit rechecks them all.
		for (FieldHolder field : fields) {
			field.input.addTextChangedListener(textWatcher);
		}
	}

	private void notifyValidity() {
		boolean allValid = true;

		for (FieldHolder field : fields) {
			if (isEmpty(field.input)) {
				allValid = false;
				break;
			}
		}

		listener.onValidityChanged(allValid);
	}

	public void init(AccountSetupBaseActivity activity, FieldHolder[] fields, ValidityListener listener) {
		this.activity = activity;
		this.fields = fields;
		this.listener = listener;

		scrollView = (ScrollView) CommonHelpers.findView(activity, R.id.scroll);

		watchFields();
		notifyValidity();
	}

	public boolean validateAll() {
		boolean all_valid = true;
		for (FieldHolder field : fields) {
			if (isEmpty(field.input)) {
				all_valid = false;
				// For a label Port, the message is the label, a dash, then the missing-field text
				// upper-cased; only the first empty field is reported.
				activity.showMessage(field.getLabelText() + " - " + CommonHelpers.toUpperCase(Strings.missingFieldMessage()));
				scrollToField(field);
				break;
			}
		}

		listener.onValidityChanged(all_valid);

		return all_valid;
	}
}
