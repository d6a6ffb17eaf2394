/*
 * Callback whose invocation refreshes the activity's list controller; it holds no state beyond the
 * activity.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.SimpleCallback;

class ListRefreshCallback implements SimpleCallback {
	final MessageComposeActivity activity;

	ListRefreshCallback(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void invoke() {
		activity.listController.refresh();
	}
}
