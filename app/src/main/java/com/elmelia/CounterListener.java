/*
 * Forwards each named session event to an EventCounter, which increments that name's tally.
 */
package com.elmelia;

class CounterListener implements AccountSessionNotifier {
	final EventCounter counter;

	CounterListener(EventCounter counter) {
		this.counter = counter;
	}

	@Override
	public void onEvent(String name) {
		counter.increment(name);
	}
}
