/*
 * Transaction body that, for each given command, clears the moved flag on its uids and drops the
 * command from the owner's in-memory list and store.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

class RemoveCommandsTask implements Runnable {
	final MoveCommandQueue owner;
	private final List commands;

	RemoveCommandsTask(MoveCommandQueue moveCommandQueue, List commands) {
		this.owner = moveCommandQueue;
		this.commands = commands;
	}

	@Override
	public void run() {
		for (Object o : commands) {
			MoveCommand command = (MoveCommand) o;
			owner.syncQueue.setMovedFlag(CollectionUtils.asList(command.uids), false);
			owner.commands.remove(command);
			owner.store.delete(command);
		}
	}
}
