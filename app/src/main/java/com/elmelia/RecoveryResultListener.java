/*
 * Takes the recovery operation's result and reposts it through the activity's runOnUi, so
 * MessageRecovery.onResult handles it there.
 */
package com.elmelia;

import com.elmelia.operations.ResultListener;

class RecoveryResultListener implements ResultListener {
	final MessageRecovery owner;

	RecoveryResultListener(MessageRecovery messageRecovery) {
		owner = messageRecovery;
	}

	@Override
	public void onResult(Task result) {
		owner.activity.runOnUi(new RecoveryResultRunnable(this, result));
	}
}
