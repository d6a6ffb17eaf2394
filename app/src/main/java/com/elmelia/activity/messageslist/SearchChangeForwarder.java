/*
 * Search listener that forwards both names to onSearchChanged, which reloads only when
 * refreshIfMatches accepts them.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.second.SearchListener;

class SearchChangeForwarder implements SearchListener {
	final MessageListRefresher owner;

	SearchChangeForwarder(MessageListRefresher owner) {
		this.owner = owner;
	}

	@Override
	public void onSearch(String email, String message) {
		owner.onSearchChanged(email, message);
	}
}
