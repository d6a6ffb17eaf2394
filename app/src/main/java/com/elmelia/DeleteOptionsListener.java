/*
 * Handles the delete popup built by ViewHelpers.showDeleteOptions by mapping the chosen item to a
 * sync policy for one entry, then running onDone.
 */
package com.elmelia;

import com.jalnetor.commons.menu.MenuListener;
import com.jalnetor.pgp.UnexpectedException;

class DeleteOptionsListener implements MenuListener {
	private final Runnable onDone;
	private final String folder;
	private final EventSource host;

	DeleteOptionsListener(EventSource host, String folder, Runnable onDone) {
		this.host = host;
		this.folder = folder;
		this.onDone = onDone;
	}

	@Override
	public boolean isCheckable() {
		return false;
	}

	@Override
	public void onItemSelected(int id) {
		// Ids 71 and 72 must match the items created in showDeleteOptions; any other id throws
		// before onDone runs.
		if (id == 71) {
			ViewHelpers.applyDeleteMode(host, folder, SyncPolicy.DeviceOnly);
		} else if (id == 72) {
			ViewHelpers.applyDeleteMode(host, folder, SyncPolicy.DeviceAndServer);
		} else {
			throw new UnexpectedException(id);
		}

		onDone.run();
	}
}
