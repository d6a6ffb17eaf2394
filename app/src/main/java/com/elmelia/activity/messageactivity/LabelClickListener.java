/*
 * Click listener that passes the clicked view to the owning MessageViewBinder's onReceiverClick.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class LabelClickListener implements View.OnClickListener {
	final MessageViewBinder owner;

    LabelClickListener(MessageViewBinder owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.onReceiverClick(view);
	}
}
