/*
 * Click handler that calls the EULA activity's close method, whatever view was clicked.
 */
package com.elmelia.activity;

import android.view.View;

class EulaDeclineListener implements View.OnClickListener {
	final EulaActivity activity;

	EulaDeclineListener(EulaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}
