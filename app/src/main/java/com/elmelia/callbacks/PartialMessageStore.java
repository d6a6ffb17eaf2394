/*
 * Stores cached message rows in the partialMessages table and hands their attachment rows to
 * PartialAttachmentStore. Every deletion removes attachment rows before message rows, because it
 * finds the attachments through a subquery on the message rows. Operations over lists of uids run
 * in batches through SelectionRunner, with a callback for each batch. add and markInvalid write
 * inside a transaction and only afterwards notify the PairListener from the EventBus with the
 * account and uid. Row mapping is positional and reuses StoredMessage fields: uid is kept in
 * folder and isPreview in isFlagged.
 */
package com.elmelia.callbacks;

import android.database.Cursor;

import com.jalnetor.commons.selection.SelectionRunner;
import com.jalnetor.commons.selection.SelectionCallback;
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.SqlSettings;
import com.google.inject.Inject;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.columns.MessageCacheColumns;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;

import java.io.File;
import java.util.Date;
import java.util.List;

public class PartialMessageStore {
	private DatabaseAccess database;
	private EventBus eventBus;
	private PartialAttachmentStore attachmentStore;

	@Inject
	public PartialMessageStore(DatabaseAccess database, PartialAttachmentStore attachmentStore) {
		this.database = database;
		this.attachmentStore = attachmentStore;
		this.eventBus = ServiceLocator.getService(EventBus.class);
	}

	public static class EmailUidPair {
		public String email;
		public String uid;

		public EmailUidPair() {
			InstanceTracker.track(this);
		}
	}

	/**
	 * SelectionRunner splits items into batches and calls callback.process once per batch with a
	 * sub-list.
	 */
	private <T> void runBatched(List<T> items, SelectionCallback<List<T>> callback) {
		SelectionRunner.run(openWritableDb(), items, callback);
	}

	private <T> void runBatchedArray(T[] items, final SelectionCallback<List<T>> callback) {
		SelectionRunner.runArray(openWritableDb(), items, callback);
	}

	private void loadAttachments(StoredMessage message) {
		List<Attachment2> list = attachmentStore.listByMessageId(message.id);
		message.attachments = list;
	}

	private QueryBuilder queryPreviews() {
		// Base query for full rows; rowMapper reads them in the column order of
		// MessageCacheColumns.COLUMNS.
		return writer()
			.addColumn("partialMessages")
			.select(MessageCacheColumns.COLUMNS);
	}

	private QueryBuilder writer() {
		return new QueryBuilder(openWritableDb());
	}

	private Database openWritableDb() {
		return database.getContentDatabase();
	}

	private void deleteByUids(List<String> uids) {
		// Attachments go first: deleteAttachments finds them through message ids selected by uid,
		// so deleting the messages first would leave it nothing to match.
		deleteAttachments(uids);
		deleteMessages(uids);
	}

	private void deleteMessages(List<String> uids) {
		writer()
			.deleteFrom("partialMessages")
			.whereIn("uid", uids)
			.execute();
	}

	private void deleteAttachments(List<String> uids) {
		// This builder is used twice, first run on its own to get the message ids and then as the
		// subquery of the delete.
		QueryBuilder subQuery = writer()
			.select("id")
			.addColumn("partialMessages")
			.whereIn("uid", uids);

		List<String> messageIds = subQuery.toList(Readers.STRING);
		List<Attachment2> attachments = attachmentStore.findByMessageIds(messageIds);

		for (Attachment2 attachment : attachments) {
			// Each attachment that has a local path gets its file passed to AppHelper.cacheFile
			// before its row is removed.
			if (!CommonHelpers.isNullOrEmptyString(attachment.localPath)) {
				File file = new File(attachment.localPath);
				AppHelper.cacheFile(file);
			}
		}

		writer()
			.deleteFrom("partialMessageAttachments")
			.whereInSubQuery("messageId", subQuery)
			.execute();
	}

	public int count() {
		return writer()
			.addColumn("partialMessages")
			.count();
	}

	public Boolean isPreview(int id) {
		return writer()
			.addColumn("partialMessages")
			.whereEquals("id", id)
			.select("isPreview")
			.readOne(Readers.BOOLEAN);
	}

	public List<StoredMessage> findStalePreviews(String email, Date minTimestamp, int limit, int maxSize) {
		// Selects preview messages of one account newer than minTimestamp and under maxSize that
		// are not invalid and have not failed attachment preloading, up to limit rows.
		return writer()
			.addColumn("partialMessages")
			.whereEquals("email", email)
			.whereGroup("timestamp > ?", SqlSettings.formatDate(minTimestamp))
			.whereGroup("size < ?", maxSize)
			.whereEquals("invalid", false)
			.whereEquals("isPreview", true)
			.whereEquals("failedOnAttachmentsPreload", false)
			.select("id, uid, plainContentId, htmlContentId")
			.setLimit(limit)
			.toList(new CursorReader<StoredMessage>() {
				@Override
				public StoredMessage read(Cursor c) {
					RowReader reader = new RowReader(c);
					StoredMessage m = new StoredMessage();
					m.id = reader.readInt();
					// The second selected column is uid, kept in folder as elsewhere in this
					// class; the content ids go into the body keys.
					m.folder = reader.readString();
					m.textBody.key = reader.readString();
					m.htmlBody.key = reader.readString();
					return m;
				}
			});
	}

	public void updatePreviewContent(int messageId, boolean isPreview, ContentRef html, ContentRef text) {
		writer()
			.update("partialMessages")
			.whereEquals("id", messageId)
			.setColumn("plainContentId", text.key)
			.setColumn("plainCharset", text.encoding)
			.setColumn("htmlContentId", html.key)
			.setColumn("htmlCharset", html.encoding)
			.setColumn("isPreview", isPreview + "")
			.execute();
	}

	public void add(StoredMessage message) {
		Database db = openWritableDb();
		db.beginTransaction();

		try {
			Date now = DateUtils.now();
			writer()
				.insertInto("partialMessages")
				.setColumn("timestamp", SqlSettings.formatDate(now))
				.setColumn("email", message.account)
				.setColumn("uid", message.folder)
				.setColumn("plainContentId", message.textBody.key)
				.setColumn("plainCharset", message.textBody.encoding)
				.setColumn("htmlContentId", message.htmlBody.key)
				.setColumn("htmlCharset", message.htmlBody.encoding)
				.setColumn("isPreview", message.isFlagged + "")
				.setColumn("size", message.size)
				.execute();

			// The new id is read inside the same transaction and then becomes the messageId of
			// every attachment saved next, so message and attachments commit together.
			message.id = SqlSettings.lastInsertId(db);
			attachmentStore.attachToMessage(message.id, message.attachments);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// Listeners hear of the new message only after the transaction has ended.
		PairListener listener = eventBus.getListener(PairListener.class);
		listener.onPair(message.account, message.folder);
	}

	public void deleteByEmail(String email) {
		QueryBuilder subQuery = writer()
			.select("id")
			.addColumn("partialMessages")
			.whereEquals("email", email);

		// Same order as deleteByUids: attachment rows first, found through the email subquery,
		// then the messages. Files on disk are not touched here.
		writer()
			.deleteFrom("partialMessageAttachments")
			.whereInSubQuery("messageId", subQuery)
			.execute();

		writer()
			.deleteFrom("partialMessages")
			.whereEquals("email", email)
			.execute();
	}

	public void markInvalid(String email, String uid) {
		Database db = openWritableDb();
		db.beginTransaction();

		try {
			// Drops any existing row for this uid, with its attachments, and then inserts a marker
			// row with invalid set to true. The lookups that filter on invalid = false skip that
			// marker.
			this.removeUidArray(new String[]{uid});

			Date now = DateUtils.now();
			writer()
				.insertInto("partialMessages")
				.setColumn("timestamp", SqlSettings.formatDate(now))
				.setColumn("email", email)
				.setColumn("uid", uid)
				.setColumn("invalid", "true")
				.execute();

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		PairListener broadcaster = eventBus.getListener(PairListener.class);
		broadcaster.onPair(email, uid);
	}

	public void markInvalidAll(String email, List<String> uids) {
		Database db = openWritableDb();
		db.beginTransaction();

		try {
			// Each uid goes through markInvalid, which opens its own transaction and notifies
			// listeners once per uid, all inside this outer transaction.
			for (String uid : uids) {
				markInvalid(email, uid);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void removeUids(List<String> uids) {
		runBatched(uids, new SelectionCallback<List<String>>() {
			@Override
			public void process(List<String> item) {
				deleteByUids(item);
			}
		});
	}

	public void loadByUids(List<String> uids, final EntryListListener listener) {
		// listener.onEntries is called once per batch, not once for the whole list.
		runBatched(uids, new SelectionCallback<List<String>>() {
			@Override
			public void process(List<String> item) {
				deliverByUids(item, listener);
			}
		});
	}

	public void setFailedOnPreload(List<String> ids, boolean failed) {
		writer()
			.update("partialMessages")
			.whereIn("id", ids)
			.setColumn("failedOnAttachmentsPreload", failed)
			.execute();
	}

	public void removeUidArray(String[] uids) {
		runBatchedArray(uids, new SelectionCallback<List<String>>() {
			@Override
			public void process(List<String> item) {
				deleteByUids(item);
			}
		});
	}

	public StoredMessage findByUid(String uid) {
		// Attachments are loaded only when a valid row exists; otherwise null is returned as is.
		StoredMessage message = queryPreviews()
			.whereEquals("uid", uid)
			.whereEquals("invalid", "false")
			.readOne(rowMapper);

		if (message != null) {
			loadAttachments(message);
		}

		return message;
	}

	public List<String> listUids() {
		return writer()
			.addColumn("partialMessages")
			.select("uid")
			.toList(Readers.STRING);
	}

	public List<StoredMessage> findAllByUids(List<String> uids) {
		List<StoredMessage> result = queryPreviews()
			.whereIn("uid", uids)
			.whereEquals("invalid", "false")
			.toList(rowMapper);

		// Runs one attachment query per message.
		for (StoredMessage message : result) {
			loadAttachments(message);
		}

		return result;
	}

	protected void deliverByUids(List<String> uids, EntryListListener listener) {
		// Does not filter on invalid and loads no attachments, so marker rows are delivered too
		// and attachments stays unset.
		List<StoredMessage> result = queryPreviews()
			.whereIn("uid", uids)
			.toList(rowMapper);

		listener.onEntries(result);
	}

	public List<String> findValidUids(List<String> uids) {
		// Returns the id column of the matching valid rows, not the uids passed in.
		return writer()
			.addColumn("partialMessages")
			.select("id")
			.whereIn("uid", uids)
			.whereEquals("invalid", false)
			.toList(Readers.STRING);
	}

	public List<StoredMessage> findPreviewsByUids(List<String> uids) {
		return queryPreviews()
			.whereIn("uid", uids)
			.whereEquals("invalid", "false")
			.toList(rowMapper);
	}

	private CursorReader<StoredMessage> rowMapper = new CursorReader<StoredMessage>() {
		@Override
		public StoredMessage read(Cursor c) {
			RowReader reader = new RowReader(c);
			StoredMessage m = new StoredMessage();
			m.id = reader.readInt();
			m.sentDate = reader.readDate();
			m.folder = reader.readString();
			m.account = reader.readString();

			m.textBody.key = reader.readString();
			m.textBody.encoding = reader.readString();

			m.htmlBody.key = reader.readString();
			m.htmlBody.encoding = reader.readString();

			// Falls back to the new object's own defaults when the flag column is null.
			m.isFlagged = reader.readBooleanOr(m.isFlagged);
			m.isDeleted = reader.readBooleanOr(m.isDeleted);
			m.size = reader.readInt();
			return m;
		}
	};
}
