/*
 * Runs pending message moves on a background queue. Each enqueued CompletionLatch triggers one
 * pass over every command MoveCommandQueue reports, and the latch is released when the pass ends,
 * so runAndWait can block on it. Copy-only commands and commands whose target account differs are
 * copied uid by uid through a local file; all others go to the server as one background move
 * request. A command that succeeds is removed from the queue, a connection-type failure leaves it
 * pending, and any other failure is recorded on the command; reconnecting to the network also
 * schedules a pass.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.network.NetworkConnectedListener;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.ErrorLog;
import com.elmelia.ExceptionInfo;
import com.elmelia.Task;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.drafts.AsyncQueue;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.service.ClosedButYouAreStillCalling;

import java.io.File;
import java.util.List;

import javax.mail.MessageRemovedException;
import javax.mail.internet.MimeMessage;

public class MoveCommandProcessor extends AsyncQueue<CompletionLatch> {
	private MoveCommandQueue moves;
	private EventBus2 eventDispatcher;
	protected OfflineMessageStore storage;

	public MoveCommandProcessor() {
		eventDispatcher = new EventBus2();
		storage = AppHelper.getRemoteService();
		start();
		registerNetworkListener();
	}

	private void executeCommand(PendingMove command) throws Exception {
		if (command.isSpamMoveCommand() || command.isCopyOnly) {
			processCopy(command);
		} else {
			sendMoveRequest(command);
		}
	}

	private void moveToTarget(PendingMove command, String uid) throws Exception {
		File file = AppHelper.getCacheDir();

		try {
			try {
				// If the source message is gone, this uid is skipped without error and the command
				// can still succeed; the finally block still hands the file back.
				AppHelper.sendLogFile(command.email, command.sourcePath, uid, file);
			} catch (MessageNoLongerExistsOnDevice | MessageRemovedException e) {
				Track.it(e);
				return;
			}
			MimeMessage message = AppHelper.loadMimeMessage(file);
			String messageId = AppHelper.getMessageId(message);
			if (messageId == null) {
				// The generated id is stored in the queue and table before the upload, so a retry
				// after a failed upload stamps the same id instead of a new one.
				if (command.allocatedMessageId == null) {
					command.allocatedMessageId = AppHelper.generateMessageId();
					moves.setAllocatedMessageId(command.id, command.allocatedMessageId);
				}
				messageId = command.allocatedMessageId;
				AppHelper.setMessageId(message, messageId);
			}
			AppHelper.loadMessageByName(command.targetEmail, CommandFactory.mailUploadWithId(message, command.targetPath, "moveBetweenAccounts"));

			// Copy-only commands keep the source; otherwise the source uid is deleted only after
			// the upload call returned without throwing.
			if (!command.isCopyOnly) {
				AppHelper.loadMessageByName(command.email, CommandFactory.deleteAlternate(command.sourcePath, CommonHelpers.arrayOf(uid)));
			}
		} finally {
			AppHelper.cacheFile(file);
		}
	}

	private void sendMoveRequest(PendingMove command) throws Exception {
		ServiceFacade service = new ServiceFacade(command.email);

		boolean selectCopySpam = command.isSpam;

		Task request = CommandFactory.moveInBackground(command.uids, command.sourcePath, command.targetPath, selectCopySpam);
		Task task = service.syncCall(request);
		if (task.error != null) {
			throw task.error;
		}
	}

	private void processCopy(PendingMove command) throws Exception {
		String[] uids = command.uids;
		for (String uid : uids) {
			moveToTarget(command, uid);
		}
	}

	private void registerNetworkListener() {
		AppHelper.getTaskRunner().subscribe(eventDispatcher, new NetworkConnectedListener() {
			@Override
			public void onConnected() {
				scheduleRun();
			}
		});
	}

	@Override
	protected void process(CompletionLatch request) {
		try {
			ErrorLog.drainErrors();
			List<PendingMove> pending = moves.getPending();
			if (CommonHelpers.isNullOrEmptyList(pending)) {
				return;
			}
			for (PendingMove command : pending) {
				try {
					executeCommand(command);
					moves.removePending(command);
				} catch (Exception ex) {
					// Closed-service, transient, disconnected, network and connection errors leave
					// the command queued for the next pass; any other error is stored on the
					// command and logged, and the command is not removed here.
					if (ex instanceof ClosedButYouAreStillCalling || AppHelper.isTransientError(ex)
							|| ex instanceof DisconnectedException || ExceptionUtils2.isNetworkError(ex)
							|| ExceptionUtils2.isConnectionError(ex)) {
						// leave pending
					} else {
						// mark the command as failed
						command.error = ex;
						ErrorLog.addError(new ExceptionInfo(ex, MoveCommandProcessor.class));
					}
					Track.it(ex);
				}
			}
		} catch (Exception e) {
			Track.it(e);
		} finally {
			// Released in finally so a caller in runAndWait wakes even on an empty queue or an
			// unexpected failure.
			request.release();
		}
	}

	@Override
	protected void runLoop() throws InterruptedException {
		// process reads moves, so it is resolved here on the worker thread before the loop handles
		// any request; MoveCommandQueue's own constructor fetches this processor from
		// ServiceLocator.
		moves = ServiceLocator.get(MoveCommandQueue.class);
		super.runLoop();
	}

	public void scheduleRun() {
		enqueue(new CompletionLatch());
	}

	public void runAndWait() {
		CompletionLatch request = new CompletionLatch();
		enqueue(request);
		request.await();
	}
}
