/*
 * Carries one result and hands it to the listener's MessageRecovery.onResult when run.
 */
package com.elmelia;

class RecoveryResultRunnable implements Runnable {
	final RecoveryResultListener owner;

	private final Task result;

	RecoveryResultRunnable(RecoveryResultListener recoveryresultlistener, Task result) {
		owner = recoveryresultlistener;
		this.result = result;
	}

	@Override
	public void run() {
		owner.owner.onResult(result);
	}
}
