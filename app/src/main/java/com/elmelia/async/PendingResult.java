package com.elmelia.async;

import com.elmelia.payments.BillingCallback;

/**
 * A SyncResult that a billing request, or a dialog, fills: the waiting thread is released by
 * onFinished or complete.
 */
public class PendingResult extends SyncResult implements BillingCallback {

	@Override
	public void onSuccess(Object result) {
		onResult(result);
	}

	@Override
	public void onProgress(String message) {
		onUpdate(message);
	}

	public void setResult(Object value) {
		onResult(value);
	}

	public void complete() {
		onFinished();
	}
}
