/*
 * Background task that reads the signatures for the owner's search text through getSignatures. It
 * then hands the list back through postToHost inside a ShowSignaturesRunnable, so that
 * showSignatures and the view updates run wherever the host runs posted work.
 */
package com.elmelia.av;

import com.elmelia.tasks.Task;

import java.util.List;

class LoadSignaturesTask extends Task {

	final SignatureStatusView owner;

	LoadSignaturesTask(SignatureStatusView avStatusBar) {
		owner = avStatusBar;
	}

	@Override
	public void execute() {
		final List<SignatureEntry> signatures = owner.getSignatures();

		owner.postToHost(new ShowSignaturesRunnable(this, signatures));
	}
}
