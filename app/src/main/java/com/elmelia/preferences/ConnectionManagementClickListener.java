/*
 * Any click on the attached view calls showHelp on the connection management activity.
 */
package com.elmelia.preferences;

import android.view.View;

class ConnectionManagementClickListener implements View.OnClickListener {
	final ConnectionManagementActivity owner;

	ConnectionManagementClickListener(ConnectionManagementActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showHelp();
	}
}
