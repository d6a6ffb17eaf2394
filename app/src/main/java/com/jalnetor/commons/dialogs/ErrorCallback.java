/*
 * Callback that receives the exception that made an operation fail.
 */
package com.jalnetor.commons.dialogs;

public interface ErrorCallback {
	void onError(final Exception ex);
}
