/*
 * Passes each moved-message report to SpamCounter.increment, which adds the count to that
 * account's total.
 */
package com.elmelia.spam.automove;

class SpamCounterListener implements SpamCountListener {

	final SpamCounter owner;

	SpamCounterListener(SpamCounter owner) {
		this.owner = owner;
	}

	@Override
	public void onMessagesMoved(String email, int count) {
		owner.increment(email, count);
	}

}
