/*
 * Tracks, per account, the offline-stored messages whose id has no row in the partial-content
 * database's partialMessages table. On construction and on each storage change, it checks whether
 * external storage is mounted and writable. When storage is usable, it reads the account's offline
 * messages, optionally limited to those no older than a preload-days boundary, and filters out ids
 * that already have content. While storage is unavailable, the list is empty and every read or
 * change is ignored. Additions go through a task queue into addMessageIfAbsent, removals act
 * directly, and list changes happen under the instance lock.
 */
package com.elmelia.models;

import static com.jalnetor.commons.utils.CollectionUtils.areEqual;
import static com.jalnetor.commons.utils.CollectionUtils.newList;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.storage.StorageState;
import com.jalnetor.commons.storage.StorageStateProvider;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.EmailCallback;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.PartialContentIds;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.threading.queue.CacheStore;
import com.elmelia.threading.queue.MemoryCache;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class OfflineMessagesWithoutContent {
	/**
	 * Rows per batch filtered against the partial database; it also bounds the number of ids
	 * placed in each IN query.
	 */
	protected static final int BATCH_SIZE = 900;
	private String accountEmail;
	/**
	 * Null when preload days are not limited; otherwise messages ordered before this date are left
	 * out of both the load and later adds.
	 */
	private Date boundaryDate;
	private DatabaseProvider databaseProvider;
	private EventDispatcher eventManager;
	private List<PartialContentIds> messages = newList();
	private StorageStateProvider storageStateProvider;
	/**
	 * Last known storage state; refreshStorageState compares against it to detect a change.
	 */
	private boolean storageAvailable;
	private CacheStore taskQueue = new MemoryCache();
	private EventBus2 eventBus = new EventBus2();

	public OfflineMessagesWithoutContent(String accountEmail) {
		this.accountEmail = accountEmail;
		this.databaseProvider = ServiceLocator.get(DatabaseProvider.class);
		this.eventManager = ServiceLocator.get(EventDispatcher.class);
		this.storageStateProvider = ServiceLocator.get(StorageStateProvider.class);
		subscribeToEvents();

		boolean needUpdateMailbox;
		synchronized (this) {
			// storageAvailable starts false, so this returns true, and a refresh is requested,
			// exactly when storage is mounted and writable at creation.
			needUpdateMailbox = refreshStorageState();
		}

		// The refresh request is sent after leaving the lock, so the callback does not run while
		// this instance is locked.
		if (needUpdateMailbox) {
			requestMailboxRefresh();
		}
	}

	private void subscribeToEvents() {
		eventManager.subscribe(eventBus, new StorageChangeListener(this));
		eventManager.subscribe(eventBus, new AccountPreferencesChangeListener(this));
	}

	protected void onExternalStorageChange() {
		boolean needUpdateMailbox;
		synchronized (this) {
			logPreload("On external storage change");
			needUpdateMailbox = refreshStorageState();
		}

		if (needUpdateMailbox) {
			requestMailboxRefresh();
		}
	}

	protected synchronized void onAccountPreferencesChange() {
		logPreload("On account preferences change");
		if (isStorageUnavailable()) {
			return;
		}

		// The list is reloaded only when the boundary differs from the stored one; with limiting
		// off, both are null and nothing reloads.
		Date newBoundaryDate = getBoundaryDate();
		if (!areEqual(newBoundaryDate, boundaryDate)) {
			boundaryDate = newBoundaryDate;
			messages = loadMessagesWithoutContent(accountEmail, boundaryDate);
		}
	}

	public synchronized List<PartialContentIds> getMessages() {
		if (isStorageUnavailable()) {
			return Collections.emptyList();
		}
		// The current internal list is returned, not a copy; a later reload replaces the field,
		// not this list.
		return messages;
	}

	public synchronized void removeMessage(String messageId) {
		if (isStorageUnavailable()) {
			return;
		}

		// Linear scan by id; only the first match is removed.
		int index = indexOfMessage(messageId);
		if (index != -1) {
			messages.remove(index);
		}
	}

	public void addMessage(String folderPath, String messageId, Date orderDate) {
		// Hands the add to taskQueue as an AddMessageTask instead of changing the list in this
		// call.
		taskQueue.execute(new AddMessageTask(this, folderPath, messageId, orderDate));
	}

	final synchronized void addMessageIfAbsent(String folderPath, String messageId, Date orderDate) {
		if (isStorageUnavailable()) {
			return;
		}

		// Ids already present are skipped, so repeated events add nothing.
		if (indexOfMessage(messageId) != -1) {
			return;
		}

		// Matches the load query's orderDate >= boundary filter: with a boundary 30 days back, a
		// message dated 31 days back is dropped, while one dated exactly at the boundary is kept.
		// Unlike the load, the id is not checked against partialMessages.
		if (boundaryDate != null && boundaryDate.after(orderDate)) {
			return;
		}

		PartialContentIds partialMessage = new PartialContentIds();
		// text1 holds the id and text2 the folder path, the same layout as the loaded rows.
		partialMessage.text2 = folderPath;
		partialMessage.text1 = messageId;
		messages.add(partialMessage);
	}

	private Date getBoundaryDate() {
		AccountPreferences accountPreferences = AccountPreferences.load(accountEmail);
		Date newBoundaryDate = null;
		// With limiting off, the boundary stays null and every offline message of the account is
		// loaded.
		if (accountPreferences.limitDaysToPreload) {
			newBoundaryDate = DateUtils2.daysAgo(accountPreferences.daysToPreload);
		}
		logPreload("Boundary date: %s", newBoundaryDate);
		return newBoundaryDate;
	}

	// Returns true when the storage availability has changed.
	private boolean refreshStorageState() {
		boolean needPreload = true;
		StorageState externalStorageState = storageStateProvider.getState();
		logPreload(
			"External storage state: mounted = %s, writable = %s",
			externalStorageState.mounted,
			externalStorageState.writable);
		if (!externalStorageState.mounted || !externalStorageState.writable) {
			needPreload = false;
		}
		// XOR is true only when availability flips, such as false to true on mount or true to
		// false on unmount. A repeated notification with no change gives false and sends no
		// refresh.
		boolean needUpdateMailbox = storageAvailable ^ needPreload;
		// Runs on every check, so an unchanged available state still reloads the list from the
		// databases.
		applyStorageState(needPreload);
		return needUpdateMailbox;
	}

	private boolean isStorageUnavailable() {
		return !storageAvailable;
	}

	private int indexOfMessage(String messageId) {
		for (int i = 0, n = messages.size(); i < n; i++) {
			if (StringUtils.equal(messageId, messages.get(i).text1)) {
				return i;
			}
		}
		return -1;
	}

	private List<PartialContentIds> loadMessagesWithoutContent(String accountEmail, Date boundaryDate) {
		final List<PartialContentIds> result = newList();

		final List<PartialContentIds> messages = newList();
		// Joins each offline message to its folder to get the path, for this account only.
		QueryBuilder qb = getOfflineMessagesQuery() //
				.select("m.id, f.path") //
				.fromAs("offlineMailboxMessages", "m") //
				.fromAs("offlineMailboxFolders", "f") //
				.where("f.id = m.fid") //
				.whereEquals("m.email", accountEmail);
		if (boundaryDate != null) {
			// The date is compared in the string form DbUtils.dateToString produces.
			qb.where("m.orderDate >= ?", DbUtils.dateToString(boundaryDate));
		}
		// The reader filters and empties messages every 900 rows, so result grows during the
		// query. The next line filters the remainder: 2000 rows give two batches of 900 while
		// reading, then 200 afterwards.
		qb.forEach(new MessageCursorReader(this, messages, result));
		result.addAll(filterPartialMessages(messages));
		return result;
	}

	final List<PartialContentIds> filterPartialMessages(List<PartialContentIds> messages) {
		List<PartialContentIds> result = newList();
		List<String> messageIds = collectMessageIds(messages);
		// One IN query per batch; ids found in partialMessages already have content and are
		// dropped.
		List<String> messagesWithContent = getPartialMessagesQuery() //
				.select("uid") //
				.from("partialMessages") //
				.whereIn("uid", messageIds) //
				.list(CursorReaders.STRING_READER);
		// A hash set makes each membership check constant time instead of scanning the returned
		// list.
		HashSet<String> messageIdsWithContent = new HashSet<String>(messagesWithContent);
		for (PartialContentIds message : messages) {
			if (!messageIdsWithContent.contains(message.text1)) {
				result.add(message);
			}
		}
		logPreload("Offline count:   %s", messages.size());
		logPreload("Partial count:   %s", messageIdsWithContent.size());
		logPreload("Without content: %s", result.size());
		return result;
	}

	private List<String> collectMessageIds(List<PartialContentIds> messages) {
		return MailUtils.mapCollection(messages, new MessageIdExtractor(this));
	}

	private void applyStorageState(boolean needPreload) {
		storageAvailable = needPreload;
		if (needPreload) {
			boundaryDate = getBoundaryDate();
			messages = loadMessagesWithoutContent(accountEmail, boundaryDate);
		} else {
			// Unavailable storage leaves an empty list and keeps the previous boundaryDate.
			messages = newList();
		}
	}

	private QueryBuilder getPartialMessagesQuery() {
		return new QueryBuilder(getPartialDatabase());
	}

	private QueryBuilder getOfflineMessagesQuery() {
		return new QueryBuilder(getOfflineDatabase());
	}

	private Database getPartialDatabase() {
		return databaseProvider.getPartial();
	}

	private Database getOfflineDatabase() {
		return databaseProvider.getOffline();
	}

	private void logPreload(String format, Object... arguments) {
		// The message is formatted only when the Preload track is enabled.
		if (!Track.isDisabled("Preload")) {
			Track.me("Preload", "[MessagesWithoutContent][%s] %s", accountEmail, String.format(format, arguments));
		}
	}

	private void requestMailboxRefresh() {
		// Notifies the EmailCallback service with this account's email.
		MailUtils.getService(EmailCallback.class).onEvent(accountEmail);
	}

	final boolean isAccountEmail(String accountEmail) {
		return areEqual(this.accountEmail, accountEmail);
	}
}
