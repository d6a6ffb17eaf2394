/*
 * Click handler that opens key details for a signer row's identity, passing owner.isNotSmime()
 * together with the identity's name when owner.isSmime() is true, or with its keyId when
 * isNotSmime() is true. A row with no identity ignores the click.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.ListItemViews;

class CertificateClickListener implements View.OnClickListener {
	final SignerListView owner;
	private final ComposeRecipient attachment;

	CertificateClickListener(SignerListView owner, ComposeRecipient attachment) {
		this.owner = owner;
		this.attachment = attachment;
	}

	@Override
	public void onClick(View v) {
		// A null identity makes the click do nothing, without an error.
		if (attachment.identity != null) {
			if (owner.isSmime()) {
				// The name, not the keyId, identifies the key in this branch.
				ListItemViews.openKeyInfo(owner.getContext(), owner.isNotSmime(), attachment.identity.name);
			} else if (owner.isNotSmime()) {
				ListItemViews.openKeyInfo(owner.getContext(), owner.isNotSmime(), attachment.identity.keyId);
			} else {
				// Not reached: isSmime and isNotSmime are complements.
				throw new UnexpectedException();
			}
		}
	}
}
