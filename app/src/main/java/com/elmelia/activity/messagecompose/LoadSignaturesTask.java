/*
 * Background half of RecipientMatcher.loadSignaturesAsync: BackgroundTasks runs it, and run calls
 * loadSignatures, which posts the parsed entries or the error back through the activity's UI
 * thread.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.activity.BaseActivity;
import com.elmelia.crypto.CryptoMode;

import java.util.List;

class LoadSignaturesTask implements Runnable {
	private final List ids;
	private final CryptoMode signatureType;
	private final ResultCallback callback;
	private final BaseActivity activity;

	LoadSignaturesTask(BaseActivity activity, CryptoMode signatureType, List ids, ResultCallback callback) {
		this.activity = activity;
		this.signatureType = signatureType;
		this.ids = ids;
		this.callback = callback;
	}

	@Override
	public void run() {
		RecipientMatcher.loadSignatures(activity, signatureType, ids, callback);
	}
}
