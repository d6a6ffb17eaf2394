/*
 * Switches the compose screen's crypto mode when an option is picked in the selector, marks the
 * draft as modified and notifies the activity. It does this only when the picked mode differs from
 * the current one.
 */
package com.elmelia.activity.messagecompose;

import android.widget.TextView;

import com.elmelia.OptionSelector;
import com.elmelia.TextOptions;
import com.elmelia.crypto.CryptoMode;

class AccountSelectionHandler extends OptionSelector {
	final MessageComposeActivity activity;

	AccountSelectionHandler(MessageComposeActivity activity, TextView txt, TextOptions crypto, final int r) {
		super(txt, crypto, r);
		this.activity = activity;
	}

	@Override
	protected void onOptionSelected(int position) {
		CryptoMode mode = activity.cryptoModes.get( position );
		// The modes are compared by reference, so picking the mode already active leaves the
		// modified flag and the activity untouched.
		if ( activity.cryptoMode != mode ) {
			activity.cryptoMode = mode;
			MessageComposeActivity.modified = true;
			activity.onCryptoModeChanged();
		}
	}
}
