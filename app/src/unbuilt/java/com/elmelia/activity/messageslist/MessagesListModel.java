/*
 * Backs an adapter-driven message list. Snapshot events copy the message count and sort snapshot
 * out of MessageLoadState and refresh the adapter. getMessage then serves cached MessageDetails,
 * asks MessageLoader to fill missing or stale ones, and overlays flags from the offline flag
 * cache. Flag changes write to that cache and to cached entries before refreshing. setAdapter must
 * come before any event or flag change, because refreshing dereferences the adapter.
 */
package com.elmelia.activity.messageslist;

import android.widget.BaseAdapter;

import com.jalnetor.activity.ListenerHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.IndexUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.AccountDescriptor;
import com.elmelia.ProtocolTypes;
import com.elmelia.cache.FlagsCache;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.models.MessageDetails;
import com.elmelia.parsing.MailUtils;
import com.elmelia.service.SessionController2;
import com.elmelia.sync.FlagUtils;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;

public class MessagesListModel {

	private ListenerHost activity;
	private MessageLoadState source;
	private MessageLoader messageStore;
	private String account;
	private String folder;
	private AccountDescriptor snapshot;
	private BaseAdapter adapter;
	private MessageCache messageCache;
	private EventBus2 events = new EventBus2();
	/**
	 * Checked by SnapshotListener2 so that snapshot events are dropped once dispose has run.
	 */
	boolean disposed;
	/**
	 * Message count copied from source.messageNo on the last snapshot event; it stays zero until
	 * the first one arrives.
	 */
	private int count;
	private FlagsCache offlineStore;
	private boolean remote;
	private boolean descending;
	private int limit;
	private String mode;

	public MessagesListModel(ListenerHost activity, MessageLoadState source, String accountName, String folderName,
			String mode, MessageLoader messageStore, MessageCache messageCache, FlagsCache offlineStore,
			boolean remote, boolean desc, int limit) throws Exception {
		this.activity = activity;
		this.source = source;
		this.account = accountName;
		this.folder = folderName;
		this.messageStore = messageStore;
		this.mode = mode;
		this.messageCache = messageCache;
		this.offlineStore = offlineStore;
		this.remote = remote;
		this.descending = desc;
		this.limit = limit;

		subscribeToUpdates();
	}

	private void subscribeToUpdates() {
		activity.addListener(events, new SnapshotListener2(this));
	}

	/**
	 * Cancels pending loads and drops the source and adapter; after this, getMessage returns empty
	 * placeholders.
	 */
	public void dispose() {
		disposed = true;
		messageStore.cancel();
		source = null;
		adapter = null;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Reloads a position through storeMessage when it has no cached entry, when source.loadedAt is
	 * newer than the stamp kept in folderId, or when its last load was cancelled. For example,
	 * loadedAt 5 against folderId 3 sets folderId to 5 and reloads, and a second call with
	 * loadedAt still 5 reuses the entry.
	 */
	public MessageDetails getMessage(int position) {
		if (disposed)
			return new MessageDetails();

		MessageDetails message = messageCache.getMessage(position);

		boolean forceStore = false;

		if (message == null) {
			message = new MessageDetails();
			messageCache.putMessage(position, message);
			forceStore = true;
		}

		if (source.loadedAt > message.folderId) {
			message.folderId = source.loadedAt;
			forceStore = true;
		}

		if (message.error instanceof TaskCancelledException)
			forceStore = true;

		if (forceStore) {
			storeMessage(position, message);
			message.listItem = null;
		}

		// Offline flags are applied on every call, so flags set locally override whatever the
		// loader filled in.
		OfflineMailboxMessage offlineMessage = offlineStore.get(message.header);
		if (offlineMessage != null) {
			FlagUtils.copyFlags(message, offlineMessage);
			Track.me("Flags", "MessagesList.getMessage(%s), offlineMessage.seen = %s", position, offlineMessage.seen);
		}

		return message;
	}

	/**
	 * Gives the loader both the converted server-side index and the list position, together with
	 * the current sort snapshot.
	 */
	private void storeMessage(int position, MessageDetails message) {
		int positionInServer = IndexUtils.difference(count, position);
		messageStore.load(positionInServer, position, message, snapshot);
	}

	public void setSeen(String[] folderUids, boolean seen) {
		if (Track.isEnabled("UpdateFlags"))
			Track.me("UpdateFlags", "View. setSeen: %s, %s", seen, StringUtils.join(folderUids, ","));

		setFlag(folderUids, Flags.Flag.SEEN, seen);
		notifyChanged();
	}

	public void setFlagged(String[] folderUids, boolean flagged) {
		if (Track.isEnabled("UpdateFlags"))
			Track.me("UpdateFlags", "View. flag: %s, %s", flagged, StringUtils.join(folderUids, ","));

		setFlag(folderUids, Flags.Flag.FLAGGED, flagged);
		notifyChanged();
	}

	/**
	 * Only POP3 mode marks cached entries here; in any other mode this call does nothing.
	 */
	public void onMessagesDeleted(String[] folderUids) {
		if (ProtocolTypes.pop3Protocol.equals(mode)) {
			markDeleted(folderUids);
			notifyChanged();
		}
	}

	final void onSnapshotChanged() {
		Track.it("[MessagesList] onSnapshotChanged", "Sync");
		count = source.messageNo;
		snapshot = source.sort;
		notifyChanged();
	}

	private void notifyChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Every uid is written to the offline store, even one with no cached entry. Cached entries
	 * then get the flag and lose their listItem. Refreshing is left to the caller.
	 */
	public void setFlag(String[] folderUids, Flags.Flag flag, boolean set) {
		for (String folderUid : folderUids) {
			offlineStore.setFlag(folderUid, flag, set);
		}

		for (String folderUid : folderUids) {
			MessageDetails message = messageCache.findByFolder(folderUid);
			if (message != null) {
				FlagUtils.setFlag(message, flag, set);
				message.listItem = null;
			}
		}
	}

	/**
	 * Sets isRead and clears listItem only on cached entries; uncached uids are skipped.
	 */
	public void markDeleted(String[] folderUids) {
		for (String folderUid : folderUids) {
			MessageDetails message = messageCache.findByFolder(folderUid);
			if (message != null) {
				message.isRead = true;
				message.listItem = null;
			}
		}
	}

	/**
	 * Visible folders and local URIs ask the session for filtered UIDs. Other folders list the
	 * headers of entries already cached for positions 0 to messageNo - 1, skipping empty slots.
	 */
	public List<String> getMessageIds() {
		if (FolderNames.isVisibleFolder(account, folder, isRemote()) || FolderNames.isLocalUri(folder))
			return fetchRemoteIds();
		else
			return collectLocalIds();
	}

	private boolean isRemote() {
		return remote;
	}

	private List<String> collectLocalIds() {
		List<String> list = new ArrayList<String>();

		int messageNo = source.messageNo;
		for (int i = 0; i < messageNo; i++) {
			MessageDetails message = messageCache.getMessage(i);
			if (message == null)
				continue;
			if (message.header == null)
				continue;
			list.add(message.header);
		}

		return list;
	}

	private List<String> fetchRemoteIds() {
		SessionController2 service = getService();

		List<String> uids;
		try {
			// Any failure is logged and gives an empty list instead of an exception.
			uids = service.call(MailTasks.getUidsFiltered(folder, snapshot, descending, limit)).uids;
		} catch (Exception e) {
			Track.it(e);
			uids = new ArrayList<String>();
		}
		return uids;
	}

	private SessionController2 getService() {
		return MailUtils.getSessionController(account, folder);
	}
}
