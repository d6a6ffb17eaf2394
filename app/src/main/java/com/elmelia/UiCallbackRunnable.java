/*
 * Runnable posted by UiCallback that passes its stored result, possibly null, to onResult.
 */
package com.elmelia;

class UiCallbackRunnable implements Runnable {
	final UiCallback owner;

	private final Task result;

	UiCallbackRunnable(UiCallback uicallback, Task result) {
		owner = uicallback;
		this.result = result;
	}

	@Override
	public void run() {
		owner.onResult(result);
	}
}
