package com.jalnetor.clouds.interfaces;

import com.jalnetor.clouds.model.CloudCredentials;

/**
 * How a cloud's sign-in dialog ended: cancelled, signed in with an account, or failed.
 */
public interface LoginCallback2 {
	void onCancel();

	void onSuccess(CloudCredentials account);

	void onError(Exception exception);
}
