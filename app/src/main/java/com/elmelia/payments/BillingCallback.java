package com.elmelia.payments;

/**
 * Hears one queued billing request: its result or its error, then always onFinished. Progress
 * texts (such as connecting) arrive while the request runs.
 */
public interface BillingCallback {
	void onSuccess(Object result);

	void onError(Exception error);

	void onFinished();

	void onProgress(String message);
}
