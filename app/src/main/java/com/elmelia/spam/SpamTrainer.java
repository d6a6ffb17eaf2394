/*
 * Runs queued spam-training tasks stored in TrainingTaskTable. enqueueTraining saves one task per
 * uid inside a transaction and then signals a LatchLoop. The loop's step processes up to fifty
 * pending tasks: it loads their messages and stored content in bulk, trains the classifier for
 * each task and deletes the message if asked. Each task it reaches is deleted, whether or not
 * training succeeded. trainPending starts the loop.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.CommonHelpers.listOf;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Extractors;
import com.elmelia.contentcache.IndexCacheDeleter;
import com.elmelia.drafts.LatchLoop;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.exceptions.CanNotOpenDatabaseException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.FieldAccessors;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.List;
import java.util.Map;

public class SpamTrainer {
	/**
	 * The batch size is passed to findAllForId as the limit for each step.
	 */
	private static final int BATCH_SIZE = 50;
	TrainingTaskTable tasks = ServiceLocator.get(TrainingTaskTable.class);
	private IndexCacheDeleter indexCacheDeleter = ServiceLocator.get(IndexCacheDeleter.class);

	private OfflineMessageStore messageStore = AppHelper.getRemoteService();
	private PartialMessageStore contentStore = AppHelper.getOAuthManager();

	private LatchLoop listener = new LatchLoop() {
		@Override
		public void step() {
			processTrainingTasks();
		}
	};

	private void deleteMessageAfterTraining(OfflineMailboxMessage message, StoredMessage content) {
		indexCacheDeleter.deleteIndexAndCache(listOf("" + message.id));
		messageStore.delete(message);
	}

	private void runInQueue(Runnable fn) {
		tasks.runInTransaction(fn);
	}

	private List<TrainingTask> loadPendingTasks() {
		return tasks.findAllForId(BATCH_SIZE);
	}

	private void notifyTrainingQueued() {
		listener.signal();
	}

	public void trainPending() {
		listener.start();
	}

	public void enqueueTraining(final List<String> uids, final SpamVerdict spamClass, final boolean deleteAfterTraining) {
		// The loop is signalled only after the transaction returns, so the tasks are saved before
		// processing is woken.
		runInQueue(new Runnable() {
			@Override
			public void run() {
				for (String uid : uids) {
					TrainingTask task = new TrainingTask();
					task.uid = uid;
					task.targetSpamClass = spamClass;
					task.deleteAfterTraining = deleteAfterTraining;
					tasks.save(task);
				}
			}
		});
		notifyTrainingQueued();
	}

	protected void processTrainingTasks() {
		try {
			List<TrainingTask> pending = loadPendingTasks();
			List<String> uids = newArrayList();
			for (TrainingTask task : pending) {
				uids.add(task.uid);
			}

			// Messages and content are fetched in two bulk queries keyed by uid rather than one
			// query per task.
			Map<String, OfflineMailboxMessage> messagesByUid = com.elmelia.parsing.MailUtils.mapByKey(messageStore.readByUids(uids), FieldAccessors.RecordIdStringConverter);
			Map<String, StoredMessage> contentByUid = AppHelper.toMap(contentStore.findPreviewsByUids(uids), Extractors.entryLabel);
			for (TrainingTask task : pending) {
				try {
					OfflineMailboxMessage message = messagesByUid.get(task.uid);
					StoredMessage content = contentByUid.get(task.uid);
					// A task whose message or content is missing is logged and skipped, but the
					// finally block still deletes it, so it is not retried.
					if (message == null || content == null) {
						Track.me("Warning", "Training failed. Message or content is gone: %s", task.uid);
						continue;
					}
					SpamClassifier.trainClassifier(task, content, message);
					if (task.deleteAfterTraining) {
						deleteMessageAfterTraining(message, content);
					}
				} finally {
					// This runs even when training throws, so a failing task is dropped; the
					// exception then ends the step, and the rest of the batch stays queued.
					tasks.delete(task);
				}
			}
		} catch (CanNotOpenDatabaseException ex) {
			// A database that cannot be opened ends the step; tasks not yet deleted stay queued.
			Track.it(ex);
		}
	}
}
