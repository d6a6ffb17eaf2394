/*
 * Click handler that calls the EULA activity's acceptEula method, whatever view was clicked.
 */
package com.elmelia.activity;

import android.view.View;

class EulaAcceptListener implements View.OnClickListener {
	final EulaActivity activity;

	EulaAcceptListener(EulaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.acceptEula();
	}
}
