/*
 * Background worker that drains the persisted move-command queue. Each enqueued latch triggers one
 * pass over a snapshot of the queue, which runs every command as a background move for its account
 * and removes it on success. The worker starts in its constructor and schedules a pass whenever
 * connectivity returns.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.Task;
import com.elmelia.ErrorInfo;
import com.elmelia.ErrorLog;
import com.elmelia.eventing.EventBus2;
import com.elmelia.operations.AccountOperation;
import com.elmelia.drafts.PriorityWorkQueue;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.parsing.MailUtils;
import com.elmelia.service.ClosedButYouAreStillCalling;

import java.util.List;

public class MoveCommandWorker extends PriorityWorkQueue<CompletionLatch> {
	private EventBus2 events = new EventBus2();
	protected OfflineMessageStore syncQueue = MailUtils.getFolderIndex();

	public MoveCommandWorker() {
		start();
		subscribeToEvents();
	}

	private void subscribeToEvents() {
		MailUtils.getCommonsFactory().subscribe(events, new ReconnectListener(this));
	}

	public void scheduleRun() {
		enqueue(new CompletionLatch());
	}

	/**
	 * Blocks the caller until a pass runs; process counts the latch down in its finally block, so
	 * this returns even when the queue is empty or the pass throws.
	 */
	public void runAndWait() {
		CompletionLatch latch = new CompletionLatch();
		enqueue(latch);
		latch.await();
	}

	@Override
	protected void process(CompletionLatch latch) {
		try {
			ErrorLog.clearErrors();
			MoveCommandQueue queue = ServiceLocator.get(MoveCommandQueue.class);
			// Iterating a copy lets queue.remove run inside the loop without touching the list
			// being walked.
			List<MoveCommand> commands = queue.snapshot();
			if (CollectionUtils.isEmpty(commands)) {
				return;
			}
			for (MoveCommand command : commands) {
				try {
					executeCommand(command);
					queue.remove(command);
				} catch (Exception e) {
					// A failed command stays queued for the next pass; only errors that are
					// neither closed-session nor network errors are recorded on the command and
					// logged.
					if (!(e instanceof ClosedButYouAreStillCalling) && !MailUtils.isNetworkException(e)) {
						command.error = e;
						ErrorInfo error = new ErrorInfo();
						error.exception = e;
						ErrorLog.addError(error);
					}
					Track.it(e);
				}
			}
		} catch (Exception e) {
			Track.it(e);
		} finally {
			latch.countDown();
		}
	}

	private void executeCommand(MoveCommand command) throws Exception {
		Task task = new AccountOperation(command.account).execute(MailTasks.moveInBackground(command.uids, command.sourcePath, command.targetPath, command.isSpamMove));
		if (task.error != null) {
			throw task.error;
		}
	}
}
