package com.elmelia.activity.messagecompose;

import android.view.View;

import com.jalnetor.pgp.UnexpectedException;

class ExpandToggleListener implements View.OnClickListener {
	private final ExpandState state;
	final SignerListView owner;

	ExpandToggleListener(SignerListView owner, ExpandState state) {
		this.owner = owner;
		this.state = state;
	}

	@Override
	public void onClick(View v) {
		// More moves to Loading and Less back to More, using the state bound with this view. Any
		// other state throws.
		if (state == ExpandState.More) {
			owner.showLoading();
		} else {
			if (state != ExpandState.Less) {
				throw new UnexpectedException(state);
			}
			owner.showMore();
		}
	}
}
