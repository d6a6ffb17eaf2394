package com.jalnetor.clouds.common;

import android.content.Context;

/**
 * Hears how a sign-in to a cloud ended: the account it gave, or the error.
 */
public interface AccountListener {
	void onResult(Object data);

	void onError(Exception e, Context context);
}
