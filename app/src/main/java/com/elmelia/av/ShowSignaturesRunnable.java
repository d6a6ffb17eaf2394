/*
 * Carries a loaded signature list from LoadSignaturesTask to the host; run passes it through the
 * task's owner to SignatureStatusView.showSignatures.
 */
package com.elmelia.av;

import java.util.List;

class ShowSignaturesRunnable implements Runnable {

	final LoadSignaturesTask owner;
	private final List signatures;

	ShowSignaturesRunnable(LoadSignaturesTask loadSignaturesTask, List<SignatureEntry> signatures) {
		owner = loadSignaturesTask;
		this.signatures = signatures;
	}

	@Override
	public void run() {
		owner.owner.showSignatures(signatures);
	}
}
