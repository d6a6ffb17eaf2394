/*
 * Background step of signature loading. TaskScheduler runs it, and it fetches the current
 * message's signatures with getCurrentSignatures. It then passes them to ApplySignaturesTask
 * through view.post, so the view itself is updated in the posted task and not in execute.
 */
package com.elmelia.dispositions;

import com.elmelia.background.Task;
import com.elmelia.crypto2.SignatureResult;

import java.util.List;

class LoadSignaturesTask extends Task {
	final SignatureDispositionsView view;

	LoadSignaturesTask(SignatureDispositionsView view) {
		this.view = view;
	}

	@Override
	public void execute() {
		List<SignatureResult> signatures = view.getCurrentSignatures();
		view.post(new ApplySignaturesTask(this, signatures));
	}
}
