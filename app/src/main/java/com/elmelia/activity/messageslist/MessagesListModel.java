/*
 * Backs a message list adapter. A subscription on the source's event channel copies
 * source.folderId into messageCount and source.callback into snapshot, marks the model loaded and
 * refreshes the adapter. getMessage serves holders from messageCache and asks the loader for a
 * load when a holder is new, older than the source's current request id, or cancelled. It also
 * overlays locally stored flags on every read. Flag changes, removals and download marks edit
 * cached holders in place, and dispose cancels the loader and stops further events from being
 * handled.
 */
package com.elmelia.activity.messageslist;

import android.widget.BaseAdapter;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ArrayMaps;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.AccountTypes;
import com.elmelia.FlagsTracing;
import com.elmelia.AccountDescriptor;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.OperationResult;
import com.elmelia.cache.FlagsCache;
import com.elmelia.offline.OfflineMessage;
import com.elmelia.service.ServiceOperation;
import com.elmelia.sync.MessageFlags;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;

public class MessagesListModel {

	private MessageCache messageCache;
	private FlagsCache flagsStore;
	private String mode;
	private BaseAdapter adapter;
	private boolean disposed;

	private ActivityHub activity;
	private MessageSelection source;
	private AccountDescriptor snapshot;
	private int messageCount;
	private MessageLoader updater;
	private String accountName;
	String folderName;
	private EventBus2 snapshotListener;
	private boolean showAll;
	private ListState loader;
	private boolean threaded;
	private boolean loaded;
	private int pageSize;

	/**
	 * snapshotListener is created first because registerSnapshotListener subscribes with it before
	 * the constructor returns. setAdapter must therefore be called before the first change event,
	 * since refreshView uses the adapter.
	 */
	public MessagesListModel(ActivityHub activity, MessageSelection source, String accountName, String folderName, String mode, MessageLoader updater, MessageCache messageCache, FlagsCache flagsStore, boolean showAll, boolean threaded, int pageSize,
							 ListState loader) throws Exception {

		// fields
		this.snapshotListener = new EventBus2();
		this.loaded = false;
		// ctor params
		this.activity = activity;
		this.source = source;
		this.accountName = accountName;
		this.folderName = folderName;
		this.updater = updater;
		this.mode = mode;
		this.messageCache = messageCache;
		this.flagsStore = flagsStore;
		this.showAll = showAll;
		this.threaded = threaded;
		this.pageSize = pageSize;
		this.loader = loader;

		registerSnapshotListener();
	}

	private void updateMessage(int index, OperationResult holder) {
		int offset = ArrayMaps.subtract(messageCount, index);

		updater.load(offset, index, holder, snapshot);
	}

	/**
	 * After dispose, this returns a fresh holder that is not cached. status records the last
	 * request id a load was started for: a holder at status 3 read while requestId is 4 is
	 * reloaded and set to 4, and a second read at 4 does not reload. activity is cleared after
	 * starting a load, as flag and download changes also do.
	 */
	private OperationResult loadMessage(int offset) {
		if (disposed) {
			return new OperationResult();
		}

		boolean update = false;
		OperationResult result = messageCache.get(offset);

		if (result == null) {
			result = new OperationResult();
			update = true;
			messageCache.put(offset, result);
		}

		int requestId = source.requestId;
		if (requestId > result.status) {
			result.status = requestId;
			update = true;
		}

		// a cancelled load is started again
		update = update || result.error instanceof TaskCancelledException;

		if (update) {
			updateMessage(offset, result);
			result.activity = null;
		}

		// Applied on every read, not only after a load, so a locally stored flag record is copied
		// over whatever the holder holds.
		OfflineMessage flagsEntry = flagsStore.getEntry(result.message);
		if (flagsEntry != null) {
			MessageFlags.copyRecordToHolder(result, flagsEntry);
			Track.me("Flags", "MessagesList.getMessage(%s), offlineMessage.seen = %s", offset, flagsEntry.seen);
		}

		return result;
	}

	private void registerSnapshotListener() {
		AppHelper.getEventingChannel(source).subscribe(snapshotListener, new SnapshotChangedListener() {
			@Override
			public void onChanged() {
				// Events arriving after dispose are dropped.
				if (!disposed) {
					onSnapshotChanged();
				}
			}
		});
	}

	/**
	 * notifyChanged, a hook that subclasses can override, runs before the adapter refresh.
	 */
	private void onSnapshotChanged() {
		Track.it("[MessagesList] onSnapshotChanged", "Sync");
		messageCount = source.folderId;
		snapshot = source.callback;
		loaded = true;

		notifyChanged();
		refreshView();
	}

	private void refreshView() {
		adapter.notifyDataSetChanged();
	}

	protected void notifyChanged() {
	}

	private boolean isShowAll() {
		return showAll;
	}

	/**
	 * Walks positions from 0 up to source.folderId and skips any without a holder or uid; with a
	 * value of 5 and holders only at 0 and 2, two uids come back.
	 */
	private List<String> getCachedUids() {
		List<String> uids = new ArrayList<String>();

		int count = source.folderId;
		for (int i = 0; i < count; i++) {
			OperationResult holder = messageCache.get(i);
			if (holder != null && holder.message != null) {
				uids.add(holder.message);
			}
		}

		return uids;
	}

	/**
	 * Any exception from the command is logged and yields an empty list, so callers cannot tell a
	 * failure from an empty folder.
	 */
	private List<String> fetchUids() {
		ServiceOperation service = getService();
		List<String> uids;
		try {
			uids = service.execute(CommandFactory.getUids(folderName, snapshot, threaded, pageSize)).uids;
		} catch (Exception ex) {
			Track.it(ex);
			uids = new ArrayList<String>();
		}

		return uids;
	}

	private ServiceOperation getService() {
		return AppHelper.getService(accountName, folderName);
	}

	public OperationResult getMessage(int position) {
		return loadMessage(position);
	}

	/**
	 * Cancels the loader and drops the source and adapter; getMessage then returns empty holders.
	 */
	public void dispose() {
		disposed = true;

		updater.cancel();

		source = null;
		adapter = null;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Only the POP3 mode reacts; other modes ignore the change.
	 */
	public void onUidsChanged(String[] uids) {
		if (AccountTypes.pop3Protocol.equals(mode)) {
			markDownloaded(uids);
			refreshView();
		}
	}

	/**
	 * Persists every uid's flag before touching memory; uids with no cached holder are skipped.
	 * The tracing indent is closed in finally, even if a store call throws.
	 */
	public void updateFlag(String[] uids, Flags.Flag flag, boolean flagState) {
		FlagsTracing.logFlagChange("View. updateFlag", accountName, folderName, uids, flag, flagState);
		FlagsTracing.increaseIndent();
		try {
			// persist flags change
			for (String uid : uids) {
				flagsStore.updateFlag(uid, flag, flagState);
			}

			// update in-memory model
			for (String uid : uids) {
				OperationResult holder = messageCache.findByUid(uid);
				if (holder == null) {
					continue;
				}
				MessageFlags.setHolderFlag(holder, flag, flagState);
				holder.activity = null;
			}

			refreshView();
		} finally {
			FlagsTracing.decreaseIndent();
		}
	}

	public void setSeen(String[] uids, boolean seen) {
		updateFlag(uids, Flags.Flag.SEEN, seen);
	}

	public int getCount() {
		return messageCount;
	}

	/**
	 * Does not refresh the adapter; onUidsChanged refreshes after calling it.
	 */
	public void markDownloaded(String[] uids) {
		for (String uid : uids) {
			OperationResult holder = messageCache.findByUid(uid);
			if (holder == null) {
				continue;
			}
			holder.success = true;
			holder.activity = null;
		}
	}

	/**
	 * The rows leave the list at once; the next snapshot brings the folder's own count.
	 */
	public void remove(String[] uids) {
		// The count drops only for uids that messageCache.remove reports as removed.
		for (String uid : uids) {
			if (messageCache.remove(uid)) {
				messageCount--;
			}
		}
		refreshView();
	}

	public void setFlagged(String[] uids, boolean flagged) {
		updateFlag(uids, Flags.Flag.FLAGGED, flagged);
	}

	/**
	 * Candidate and local folders ask the service for uids; other folders return only the uids
	 * already cached.
	 */
	public List<String> getUids() {
		if (FolderNames.isCandidate(accountName, folderName, isShowAll()) || FolderNames.isLocalFolder(folderName)) {
			return fetchUids();
		} else {
			return getCachedUids();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

}
