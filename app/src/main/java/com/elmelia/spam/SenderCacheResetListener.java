/*
 * Completion listener that clears the sender classifier's cache each time onDone is called.
 */
package com.elmelia.spam;

class SenderCacheResetListener implements SpamDoneListener {
	final SenderClassifier classifier;

	SenderCacheResetListener(SenderClassifier senderClassifier) {
		classifier = senderClassifier;
	}

	@Override
	public void onDone() {
		classifier.clearCache();
	}
}
