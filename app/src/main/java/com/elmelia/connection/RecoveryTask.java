/*
 * A timer task that calls back into the manager when a delayed reconnect is due.
 */
package com.elmelia.connection;

import java.util.TimerTask;

class RecoveryTask extends TimerTask {
	final ConnectionManager manager;

	RecoveryTask(ConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.onReconnectTimer();
	}
}
