package com.elmelia;

/**
 * Told on each tick of the outbox timer.
 */
public interface Ticker {
	void tick();
}
