/*
 * Status bar click handler that calls DeliveryStatusView.toggle, which either opens a dialog or
 * flips collapse state.
 */
package com.elmelia.deliverystatus;

import android.view.View;

class DeliveryStatusToggleListener implements View.OnClickListener {

	final DeliveryStatusView owner;

	DeliveryStatusToggleListener(DeliveryStatusView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.toggle();
	}

}
