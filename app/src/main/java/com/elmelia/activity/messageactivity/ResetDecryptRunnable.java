/*
 * Ends the fragment's validating state by clearing isValidating, rebuilds the message links and
 * shows the validation-reset toast.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.Strings;
import com.elmelia.Toaster;

class ResetDecryptRunnable implements Runnable {

	final MessageViewerFragment fragment;

	ResetDecryptRunnable(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.isValidating = false;
		fragment.setUpLinks();
		Toaster.showToast(Strings.validationResetText());
	}
}
