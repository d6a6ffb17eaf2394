/*
 * Transaction body that marks a move command's uids as moved in the shared folder index, then
 * saves the command to the owner's store.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CollectionUtils;

class AddCommandTask implements Runnable {
	final MoveCommandQueue owner;
	private final MoveCommand command;

	AddCommandTask(MoveCommandQueue moveCommandQueue, MoveCommand command) {
		this.owner = moveCommandQueue;
		this.command = command;
	}

	@Override
	public void run() {
		owner.syncQueue.setMovedFlag(CollectionUtils.asList(command.uids), true);
		owner.store.save(command);
	}
}
