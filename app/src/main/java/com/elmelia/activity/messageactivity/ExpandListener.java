/*
 * Revalidates the fragment's message each time the signature changes, by calling
 * fragment.validateMessage.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.av.SignatureChangeListener;

class ExpandListener implements SignatureChangeListener {

	final MessageViewerFragment fragment;

	ExpandListener(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSignatureChanged() {
		fragment.validateMessage();
	}
}
