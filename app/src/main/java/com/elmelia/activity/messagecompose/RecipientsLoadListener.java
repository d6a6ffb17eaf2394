/*
 * Adapts LoadMoreListener to the controller: each onLoadMore call runs
 * RecipientsController.loadMore.
 */
package com.elmelia.activity.messagecompose;

class RecipientsLoadListener implements LoadMoreListener {

	final RecipientsController owner;

	RecipientsLoadListener(RecipientsController owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadMore() {
		owner.loadMore();
	}

}
