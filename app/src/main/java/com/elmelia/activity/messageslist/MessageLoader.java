/*
 * Fetches message headers for a range of rows and writes each result into the MessageCache. load
 * builds a headers-with-range task, and requestLoad runs it through AppHelper.runTask. Each
 * notification goes to loadMessage, which fills a fresh OperationResult from the task and derives
 * the row position from the MessageSelection's folderId and the task's index. loadMessage then
 * stores the result, updates the neighbouring row's day mark, records flags in FlagsCache and
 * dispatches OnSwipeListener with the position. cancel sets a flag that makes later notifications
 * be ignored.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ArrayMaps;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.AccountDescriptor;
import com.elmelia.Task;
import com.elmelia.cache.FlagsCache;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.OperationResult;
import com.elmelia.offline.OfflineMessage;

public class MessageLoader {
	private String folder;
	private ActivityHub eventBus;
	private boolean threaded;
	private int accountId;
	private ServiceFacade connection;
	private MessageCache messages;
	private MessageSelection cursor;
	private FlagsCache updater;
	private boolean sorted;

	public MessageLoader(ActivityHub eventBus, String folder, boolean threaded, int accountId, ServiceFacade connection, MessageCache messages, MessageSelection cursor, FlagsCache updater, boolean sorted) {
		this.eventBus = eventBus;
		this.folder = folder;
		this.threaded = threaded;
		this.accountId = accountId;
		this.connection = connection;
		this.messages = messages;
		this.cursor = cursor;
		this.updater = updater;
		this.sorted = sorted;
	}

	private void loadMessage(final Task task, OperationResult data) {
		Track.it("[Reader] handle getByMsgNo =>", "Speed");
		log("3");
		try {
			final int status = data.status;

			// A fresh result is filled from the task; only the status is carried over.
			data = new OperationResult();
			data.status = status;
			MessageFromPacket.updateMessageFromPacket(data, task);

			int from = cursor.folderId;
			// The sessions answer with the row's position from the end in index.
			int n = ArrayMaps.difference(from, task.index);
			log("3.1, c = %s, m = %s, i = %s, u = %s, d = %s", from, task.errorCode, n, data.message, data.date);
			// The row is stored under the derived position n, and the same n is what listeners are
			// told about below.
			messages.put(n, data);

			// When grouping by date, the cached row at n + 1 has its item's deleted field set to
			// whether it falls on a different day from this row. This only happens if that row and
			// its item already exist.
			if (AppHelper.isGroupingByDate()) {
				OperationResult prevData = messages.get(n + 1);
				if (prevData != null) {
					MessageListItem prevExtras = prevData.activity;
					if (prevExtras != null) {
						prevExtras.deleted = MessageRenderer.isDifferentDay(prevData, data);
					}
				}
			}

			OfflineMessage updateData = new OfflineMessage();
			// The flags are recorded in FlagsCache keyed by data.message, with the uid taken from
			// data.counter.
			updateData.uid = data.counter;
			com.elmelia.sync.MessageFlags.copyFromHolder(updateData, data);
			updater.putEntry(data.message, updateData);

			// Cancelled tasks still update the caches but do not notify the row.
			if (!(data.error instanceof TaskCancelledException)) {
				eventBus.dispatch(OnSwipeListener.class).onSwipe(n);
			}
		} finally {
			// The closing trace is in finally so it is written even when processing throws.
			Track.it("[Reader] handle getByMsgNo <=", "Speed");
		}
	}

	private void requestLoad(final OperationResult data, final Task task) {
		log("1, %s, m = %s, i = %s", folder, task.errorCode, task.index);

		AppHelper.runTask(connection, task, new BaseListener() {
			@Override
			public void onNotification(Task task_) {
				log("2, m = %s, u = %s", task.errorCode, task_.callback);
				// The flag is checked when each notification arrives; the running task itself is
				// not stopped.
				if (cancelled) {
					return;
				}

				log("2.2");
				loadMessage(task_, data);
			}
		});
	}

	private boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	private static void log(String text, Object... p) {
		AppHelper.printFormatted("mr", text, p);
	}

	public void load(int from, int to, OperationResult data, AccountDescriptor callback) {
		Task task = CommandFactory.headersWithRange(folder, threaded, accountId, from, to);
		task.folderCache = callback;
		// The sorted flag travels to the service in the task's isRetry field.
		task.isRetry = sorted;
		requestLoad(data, task);
	}
}
