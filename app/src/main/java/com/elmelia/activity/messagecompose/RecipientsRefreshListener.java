/*
 * Adapts RefreshListener to the controller: each onRefresh call runs filterRecipients, not the
 * controller's own onRefresh.
 */
package com.elmelia.activity.messagecompose;

class RecipientsRefreshListener implements RefreshListener {

	final RecipientsController owner;

	RecipientsRefreshListener(RecipientsController owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.filterRecipients();
	}

}
