/*
 * Handles taps on the signer list's extra row using the state captured when that row was bound.
 * More starts loading further signers, Less switches back through showMore, and any other state
 * throws.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.jalnetor.pgp.UnexpectedException;

class ExpandToggleListener implements View.OnClickListener {
	private final LoadMoreState state;
	final SignerListView owner;

	ExpandToggleListener(SignerListView owner, LoadMoreState state) {
		this.owner = owner;
		this.state = state;
	}

	@Override
	public void onClick(View v) {
		if (state == LoadMoreState.More) {
			owner.showLoading();
		} else {
			if (state != LoadMoreState.Less) {
				throw new UnexpectedException(state);
			}
			owner.showMore();
		}
	}
}
