/*
 * In-memory list of pending move commands, mirrored in the store and loaded at construction.
 * Adding a command marks its uids moved and saves it in one transaction before it joins the list,
 * and each add schedules a worker pass. Every public method locks the queue instance.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ForwardingHelper;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.parsing.MailUtils;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

public class MoveCommandQueue {
	List<MoveCommand> commands = CollectionUtils.newArrayList();
	private MoveCommandWorker worker = ServiceLocator.get(MoveCommandWorker.class);

	OfflineMessageStore syncQueue = MailUtils.getFolderIndex();
	MoveCommandStore store = ServiceLocator.get(MoveCommandStore.class);

	public MoveCommandQueue() {
		commands = store.findAll();
		worker.scheduleRun();
	}

	public synchronized void enqueue(MoveCommand command) {
		syncQueue.runInTransaction(new AddCommandTask(this, command));
		commands.add(command);
		worker.scheduleRun();
	}

	/**
	 * Commands carrying an error are dropped with their moved flags cleared, their source folder
	 * counters invalidated and an IMAP setting put for each source path; being off the list, they
	 * are not run again.
	 */
	public synchronized void retryFailed() {
		List<MoveCommand> failed = CollectionUtils.newArrayList();
		for (MoveCommand command : commands) {
			if (command.error != null) {
				failed.add(command);
			}
		}
		if (!CollectionUtils.isEmpty(failed)) {
			synchronized (FolderCounters.lock) {
				syncQueue.runInTransaction(new RemoveCommandsTask(this, failed));
				for (MoveCommand command : failed) {
					TrackingOperations.invalidateFolderCounter(command.account, command.sourcePath);
				}
			}
			for (MoveCommand command : failed) {
				ForwardingHelper.putImapSetting(command.account, command.sourcePath);
			}
		}
	}

	public synchronized void remove(MoveCommand command) {
		commands.remove(command);
		store.delete(command);
	}

	/**
	 * Returns a copy, so callers can iterate while other threads add or remove commands.
	 */
	public synchronized List<MoveCommand> snapshot() {
		return CollectionUtils.copyList(commands);
	}
}
