/*
 * Forwards each increment notice for an account to the counter's increment method.
 */
package com.elmelia.spam.automove;

class CountIncrementSubscriber implements CountIncrementListener {

	final SpamCounter counter;

	CountIncrementSubscriber(SpamCounter counter) {
		this.counter = counter;
	}

	@Override
	public void onCountIncremented(String account, int increment) {
		counter.increment(account, increment);
	}

}
