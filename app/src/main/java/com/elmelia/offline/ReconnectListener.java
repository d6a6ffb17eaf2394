/*
 * Connectivity listener that schedules a move-queue pass on its worker each time the connection is
 * restored.
 */
package com.elmelia.offline;

import com.jalnetor.commons.network.ConnectivityListener;

class ReconnectListener implements ConnectivityListener {
	final MoveCommandWorker worker;

	ReconnectListener(MoveCommandWorker moveCommandWorker) {
		this.worker = moveCommandWorker;
	}

	@Override
	public void onReconnected() {
		worker.scheduleRun();
	}
}
