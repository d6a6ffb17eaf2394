/*
 * On a click, shows the key of the recipient's selected entry, taking the smimeKey or the pgpKey
 * field according to the adapter's mode.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.ViewHelpers;

class SaveAttachmentClickListener implements View.OnClickListener {
	final SignerAdapter owner;

	SaveAttachmentClickListener(SignerAdapter owner, Recipient entry) {
		this.owner = owner;
		this.entry = entry;
	}

	private final Recipient entry;

	@Override
	public void onClick(View v) {
		// With no selected entry, the click does nothing.
		if (entry.entry != null) {
			if (owner.isSmime()) {
				ViewHelpers.showKeyInfo(owner.getContext(), owner.isNotSmime(),
						entry.entry.smimeKey);
			} else if (owner.isNotSmime()) {
				ViewHelpers.showKeyInfo(owner.getContext(), owner.isNotSmime(),
						entry.entry.pgpKey);
			} else {
				// When neither mode is set, the state is treated as impossible and an exception is
				// thrown.
				throw new UnexpectedException();
			}
		}
	}
}
