/*
 * Click handler for a load-more row that acts by its fixed state: More calls showLoading and Less
 * calls showMore.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.jalnetor.pgp.UnexpectedException;

class MoreLessClickListener implements View.OnClickListener {
	final SignerAdapter owner;

	MoreLessClickListener(SignerAdapter owner, LoadMoreState mode) {
		this.owner = owner;
		this.mode = mode;
	}

	private final LoadMoreState mode;

	@Override
	public void onClick(View v) {
		if (mode == LoadMoreState.More) {
			owner.showLoading();
		} else if (mode == LoadMoreState.Less) {
			owner.showMore();
		} else {
			// Any other state, null included, throws UnexpectedException.
			throw new UnexpectedException(mode);
		}
	}
}
