/*
 * Keeps, per account, an in-memory list of offline messages that have no stored partial content.
 * The list is loaded from the main database joined to folder paths, trimmed against the content
 * database's partialMessages, and limited by an optional boundary date from account preferences.
 * It is rebuilt when external storage becomes usable or the boundary changes, and emptied when
 * storage stops being usable. Single entries are added through addMessageAsync and removed through
 * removeMessage. This object's monitor guards the list and the enabled flag.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.storage.StorageListener;
import com.jalnetor.commons.storage.StorageState;
import com.jalnetor.commons.storage.StorageStateProvider;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.SqlSettings;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Mapper;
import com.elmelia.PathCallback;
import com.elmelia.callbacks.PartialMessageStore.EmailUidPair;
import com.elmelia.contentcache.MessageChangeListener;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.threading.queue.CacheStore;
import com.elmelia.threading.queue.MemoryCache;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessagesPreloader {

	private EventBus2 events = new EventBus2();
	private String account;
	private boolean enabled;
	/**
	 * Each pair holds the message row id in email and the folder path in uid, as loadMessages
	 * fills them. Lookups and filtering all key on email.
	 */
	private List<EmailUidPair> messages = CoreUtils.newArrayList();
	private EventBus storageService;
	private StorageStateProvider storageInfo;
	private DatabaseAccess database;
	private CacheStore cache = new MemoryCache();
	protected static final int BATCH_SIZE = 900;
	/**
	 * Null means no date limit; otherwise only messages ordered on or after this date are kept.
	 */
	private Date boundaryDate;

	public MessagesPreloader(String account) {
		this.account = account;
		database = ServiceLocator.getService(DatabaseAccess.class);
		storageService = ServiceLocator.getService(EventBus.class);
		storageInfo = ServiceLocator.getService(StorageStateProvider.class);

		subscribeEvents();

		// enabled starts false, so changed is true exactly when storage is now mounted and
		// writable, and only then are message listeners told to reload. The listener call runs
		// outside the lock.
		synchronized (this) {
			boolean changed = refreshStorageState();
			if (!changed) {
				return;
			}
		}

		refreshMessageList();
	}

	/**
	 * Selects (m.id, f.path) for the account's messages joined to their folders. An orderDate >=
	 * boundary filter is added only when a boundary is set. Rows are buffered and passed to
	 * filterUncached every BATCH_SIZE rows, then once more for the remainder. Example: 2000 rows
	 * are filtered as 900, then 900, then finally 200.
	 */
	private List<EmailUidPair> loadMessages(final String account, Date boundaryDate) {
		final List<EmailUidPair> r = CoreUtils.newArrayList();

		final List<EmailUidPair> batch = CoreUtils.newArrayList();

		QueryBuilder q = getOfflineQuery();
		q.select("m.id, f.path");
		q.addColumnAs("offlineMailboxMessages", "m");
		q.addColumnAs("offlineMailboxFolders", "f");
		q.whereGroup("f.id = m.fid");
		q.whereEquals("m.email", account);

		if (boundaryDate != null) {
			q.whereGroup("m.orderDate >= ?", SqlSettings.formatDate(boundaryDate));
		}

		q.drain(new CursorReader() {
			@Override
			public EmailUidPair read(Cursor cursor) {
				return readPair(cursor);
			}

			private EmailUidPair readPair(Cursor cursor) {
				int i = 0;

				EmailUidPair e = new EmailUidPair();
				e.email = cursor.getString(i++);
				e.uid = cursor.getString(i++);

				batch.add(e);

				// Filter in batches to keep the IN clause bounded.
				if (batch.size() >= BATCH_SIZE) {
					List<EmailUidPair> x = filterUncached(batch);
					r.addAll(x);
					batch.clear();
				}

				return e;
			}
		});

		// Flushes the last partial batch. When the row count is a multiple of BATCH_SIZE, this
		// call receives an empty list.
		List<EmailUidPair> x = filterUncached(batch);
		r.addAll(x);

		return r;
	}

	/**
	 * Queries partialMessages for the batch's keys in one IN clause. Keeps, in their original
	 * order, the pairs whose email value is absent from the result. The counts are logged only
	 * when Preload tracking is enabled.
	 */
	private List<EmailUidPair> filterUncached(List<EmailUidPair> allPairs) {
		List<EmailUidPair> r = CoreUtils.newArrayList();

		List<String> uids = toUids(allPairs);
		List<String> cached = getPartialQuery().select("uid")
				.addColumn("partialMessages").whereIn("uid", uids)
				.toList(Readers.STRING);

		Set<String> cachedSet = new HashSet<String>(cached);

		for (EmailUidPair pair : allPairs) {
			if (cachedSet.contains(pair.email)) {
				continue;
			}
			r.add(pair);
		}

		log("Offline count:   %s", allPairs.size());
		log("Partial count:   %s", cachedSet.size());
		log("Without content: %s", r.size());

		return r;
	}

	private void log(String format, Object... args) {
		// Returns before any String.format work when the Preload channel is disabled.
		if (Track.isDisabled("Preload")) {
			return;
		}
		String s = String.format(format, args);
		Track.me("Preload", "[MessagesWithoutContent][%s] %s", account, s);
	}

	/**
	 * Enabling always reloads from the database with a freshly computed boundary; disabling drops
	 * the list.
	 */
	private void applyStorageState(boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			boundaryDate = computeBoundaryDate();
			messages = loadMessages(account, boundaryDate);
		} else {
			messages = CoreUtils.newArrayList();
		}
	}

	/**
	 * Compares uid against each pair's email field in a linear scan, returning -1 when there is no
	 * match.
	 */
	private int findIndex(String uid) {
		int i = 0;
		for (int n = messages.size(); i < n; i++) {
			EmailUidPair x = messages.get(i);
			if (StringUtils.equals(uid, x.email)) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private List<String> toUids(List<EmailUidPair> defines) {
		return AppHelper.mapToList(defines, new Mapper<EmailUidPair, String>() {
			@Override
			public String get(EmailUidPair s) {
				return s.email;
			}
		});
	}

	private void subscribeEvents() {

		// A storage change re-evaluates the enabled state. The path event carries an account and
		// is acted on only for this preloader's account, where it re-reads preferences.
		storageService.subscribe(events, new StorageListener() {
			@Override
			public void onStorageChanged() {
				MessagesPreloader.this.onStorageChanged();
			}
		});
		storageService.subscribe(events, new PathCallback() {
			@Override
			public void onEvent(String account) {
				if (!isSameAccount(account)) {
					return;
				}
				onPreferencesChanged();
			}
		});
	}

	/**
	 * Example: with limitDaysToPreload on and daysToPreload 30, the boundary is the date 30 days
	 * earlier as computed by DateUtils.certainDaysEarlier. With the limit off, the boundary is
	 * null.
	 */
	private Date computeBoundaryDate() {
		AccountPreferences a = AccountPreferences.load(account);
		Date r = null;
		if (a.limitDaysToPreload) {
			r = DateUtils.certainDaysEarlier(a.daysToPreload);
		}
		log("Boundary date: %s", r);
		return r;
	}

	private boolean refreshStorageState() {
		StorageState state = storageInfo.getState();
		log("External storage state: mounted = %s, writable = %s",
				state.mounted, state.writable);
		// Storage counts as usable only when it is both mounted and writable. XOR is true when the
		// enabled state flips in either direction. applyStorageState runs even when nothing
		// changed, so the list is reloaded whenever storage stays enabled.
		boolean newEnabled = state.mounted && state.writable;
		boolean changed = enabled ^ newEnabled;
		applyStorageState(newEnabled);
		return changed;
	}

	private void refreshMessageList() {
		MessageChangeListener h = AppHelper
				.getService(MessageChangeListener.class);
		h.onMessagesChanged(account);
	}

	private boolean isDisabled() {
		return !enabled;
	}

	private QueryBuilder getPartialQuery() {
		return new QueryBuilder(getPartialDb());
	}

	private QueryBuilder getOfflineQuery() {
		return new QueryBuilder(getOfflineDb());
	}

	private Database getPartialDb() {
		return database.getContentDatabase();
	}

	private Database getOfflineDb() {
		return database.getMainDatabase();
	}

	private boolean isSameAccount(String a) {
		return CoreUtils.equalsNullable(account, a);
	}

	/**
	 * Follows the same lock-then-notify order as the constructor: state is updated under the
	 * monitor, and listeners are notified only when enabled flipped.
	 */
	protected void onStorageChanged() {
		synchronized (this) {
			log("On external storage change");
			boolean changed = refreshStorageState();
			if (!changed) {
				return;
			}
		}

		refreshMessageList();
	}

	/**
	 * Does nothing when disabled or when uid matches no pair's email; otherwise removes only the
	 * first match.
	 */
	public synchronized void removeMessage(String uid) {
		if (isDisabled()) {
			return;
		}

		int i = findIndex(uid);
		if (i == -1) {
			return;
		}

		messages.remove(i);
	}

	/**
	 * Passes the arguments unchanged to addMessage, which takes the monitor when the task runs.
	 */
	public void addMessageAsync(final String uid, final String email, final Date orderDate) {
		cache.execute(new Runnable() {
			@Override
			public void run() {
				addMessage(uid, email, orderDate);
			}
		});
	}

	/**
	 * Skips when disabled, when a pair with this email already exists, or when orderDate falls
	 * before boundaryDate. A date equal to the boundary is kept, matching the >= filter in the
	 * query.
	 */
	private synchronized void addMessage(String uid, final String email, Date orderDate) {
		if (isDisabled()) {
			return;
		}

		int i = findIndex(email);
		if (i != -1) {
			return;
		}

		if (boundaryDate != null) {
			if (boundaryDate.after(orderDate)) {
				return;
			}
		}

		EmailUidPair e = new EmailUidPair();
		e.uid = uid;
		e.email = email;
		messages.add(e);
	}

	protected synchronized void onPreferencesChanged() {
		log("On account preferences change");

		if (isDisabled()) {
			return;
		}

		// Reloads only when the boundary actually differs, using a null-safe comparison. Turning
		// the limit off changes a date to null and so triggers a full reload.
		Date newBoundaryDate = computeBoundaryDate();
		if (!CoreUtils.equalsNullable((Object) newBoundaryDate, (Object) boundaryDate)) {

			boundaryDate = newBoundaryDate;
			messages = loadMessages(account, boundaryDate);
		}
	}

	/**
	 * Returns the live list, not a copy, so later adds and removes show through to the caller.
	 * When disabled, the immutable Collections.emptyList() is returned instead.
	 */
	public synchronized List<EmailUidPair> getMessages() {
		if (isDisabled()) {
			return Collections.emptyList();
		}
		return messages;
	}
}
