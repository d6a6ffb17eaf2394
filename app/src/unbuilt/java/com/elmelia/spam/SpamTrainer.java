/*
 * Queues messages for spam training and works through the queue in batches on a background signal
 * loop. enqueue stores one task per message id in a transaction and signals the loop. Each loop
 * pass takes up to 50 tasks, loads their headers and bodies by id, trains each message and removes
 * its task. Tasks marked for deletion also have their cached content and header row removed after
 * training.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.FieldAccessors;
import com.elmelia.common.MailUtils;
import com.elmelia.partial.MessageData;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.exceptions.CanNotOpenDatabaseException;
import com.elmelia.cleanup.IndexCleaner;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.drafts.SignalLoop;

import java.util.List;
import java.util.Map;

public class SpamTrainer {
	SpamTrainingTasksDao trainingQueue;

	private IndexCleaner bodyStore;
	private OfflineMessageStore messageStore;
	private PartialMessageDao contentStore;
	private SignalLoop scheduler;

	private static final int BATCH_SIZE = 50;

	public SpamTrainer() {
		this.trainingQueue = ServiceLocator.get(SpamTrainingTasksDao.class);
		this.bodyStore = ServiceLocator.get(IndexCleaner.class);
		this.messageStore = MailUtils.getFolderIndex();
		this.contentStore = MailUtils.getAccountIndex();
		this.scheduler = new TrainingTask(this);
	}

	public void requestTraining() {
		scheduler.start();
	}

	public void enqueue(List<String> ids, SpamVerdict targetSpamClass, boolean learn) {
		post(new QueueTrainingTask(this, ids, targetSpamClass, learn));
		scheduleRun();

	}

	/**
	 * A database-open failure ends the pass and is only logged; tasks not yet reached stay queued.
	 */
	protected void trainBatch() {
		try {
			List tasks = takeBatch();

			List<String> messageIds = CollectionUtils.newList();
			for (SpamTrainingTask v : (List<SpamTrainingTask>) tasks) {
				messageIds.add(v.uid);
			}

			Map<String, OfflineMailboxMessage> headers;
			List<OfflineMailboxMessage> headersList = messageStore.getMessages(messageIds);
			// Headers and bodies are both keyed by id string, so each task's uid can look up both.
			headers = MailUtils.toMap(headersList, FieldAccessors.RecordIdStringConverter);

			Map<String, MessageData> bodies;
			List<MessageData> bodiesList = contentStore.getContents(messageIds);
			bodies = MailUtils.toMap(bodiesList, FieldAccessors.FolderEntryNameConverter);

			for (SpamTrainingTask v : (List<SpamTrainingTask>) tasks) {
				try {
					OfflineMailboxMessage header = headers.get(v.uid);
					MessageData text = bodies.get(v.uid);

					// A task whose header or body is missing is skipped, but the finally block
					// still deletes it, so it is not retried.
					if (header == null || text == null) {
						Track.me("Warning", "Training failed. Message or content is gone: %s", v.uid);
						continue;
					}

					SpamTraining.trainMessage(v, text, header);

					if (v.deleteAfterTraining) {
						trainMessage(header, text);
					}

				} finally {
					// Deleting in finally drops the task even when training throws, so one failing
					// message cannot stay at the head of the queue. The exception still ends the
					// pass.
					trainingQueue.delete(v);
				}
			}

		} catch (CanNotOpenDatabaseException e) {
			Track.it(e);
		}
	}

	private void trainMessage(OfflineMailboxMessage header, MessageData text) {
		// Removes the cached content of this one message id, then its header row.
		bodyStore.deleteAndRemoveCache(CollectionUtils.toList(new String[] { "" + header.id }));
		messageStore.delete(header);
	}

	private List<SpamTrainingTask> takeBatch() {
		return trainingQueue.getBatch(BATCH_SIZE);
	}

	private void post(Runnable task) {
		trainingQueue.runInTransaction(task);
	}

	private void scheduleRun() {
		scheduler.signal();
	}

}
