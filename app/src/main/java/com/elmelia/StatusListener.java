/*
 * Status callback that schedules a refresh of its view only when the changed account matches the
 * view's account.
 */
package com.elmelia;

import com.elmelia.service.StatusCallback;

class StatusListener implements StatusCallback {

	final ConnectionStatusView view;

	StatusListener(ConnectionStatusView view) {
		this.view = view;
	}

	@Override
	public void onStatusChanged(String accountName) {
		boolean isForAccount = view.isForAccount(accountName);
		if (isForAccount){
			view.postRefresh();
		}
	}
}
