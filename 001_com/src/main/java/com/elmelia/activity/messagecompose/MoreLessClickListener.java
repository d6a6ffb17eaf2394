package com.elmelia.activity.messagecompose;

import android.view.View;

import com.jalnetor.pgp.UnexpectedException;

class MoreLessClickListener implements View.OnClickListener {
	final SignerAdapter owner;

	MoreLessClickListener(SignerAdapter owner, MoreLessMode mode) {
		this.owner = owner;
		this.mode = mode;
	}

	private final MoreLessMode mode;

	/**
	 * More calls showLoading and Less calls showMore; any other mode throws UnexpectedException.
	 */
	@Override
	public void onClick(View v) {
		if (mode == MoreLessMode.More) {
			owner.showLoading();
		} else if (mode == MoreLessMode.Less) {
			owner.showMore();
		} else {
			throw new UnexpectedException(mode);
		}
	}
}
