/*
 * Brings the local drafts store in line with the server's drafts folder. sync lists server entries
 * through FolderMessages.load, compares them by UID with the locally known UIDs, deletes local
 * drafts gone from the server and downloads new ones. Downloading maps UID strings back to IMAP
 * messages under the folder's lock, prefetches envelopes with a per-message fallback, converts
 * each message to MessageDetails and stores it in both the Folder2 file store and MessageDao.
 */
package com.elmelia.drafts;

import com.sun.mail.imap.IMAPMessageCache;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MessageConverter;
import com.elmelia.MessageInfo_;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.mail.ImapUtils;
import com.elmelia.models.Folder2;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageDetails;
import com.elmelia.rules.RuleFieldAccessors;
import com.elmelia.second.MessageUid;
import com.elmelia.sync.FolderMessages;
import com.elmelia.sync.MessageInfo;
import com.elmelia.sync.SyncDiff;
import com.elmelia.sync.SyncPlanner;
import com.elmelia.sync.UidResolver;
import com.elmelia.threading.ThreadAssigner;
import com.elmelia.threading.ThreadingHeaders;
import com.sun.mail.imap.IMAPFolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class DraftsSync {
	private String accountId;
	private MessageDao draftsStore;

	public DraftsSync(String accountId) {
		this.accountId = accountId;

		draftsStore = ServiceLocator.get(MessageDao.class);
	}

	public void sync(Folder folder) throws Exception {
		DraftsLog.log("[drafts sync] sync");

		DraftUidResolver uidResolver = new DraftUidResolver(this);

		List<MessageInfo> server = fetchMessageEntries(30, uidResolver, folder);
		// The known list also holds the UIDs queued in DraftsPendingDeleteDao, so those server copies count
		// as existing and are not downloaded again.
		List<MessageInfo> exist = loadFolderList();

		SyncDiff diff = SyncPlanner.diff(exist, server);
		// Discarding the changed list means a draft known on both sides keeps its local copy; only
		// added and removed entries are acted on.
		diff.changed.clear();

		SyncPlanner.logDiff(diff, "Drafts");

		removeDrafts(diff.removed);

		// The cast requires an IMAPFolder; any other Folder type throws ClassCastException here,
		// after removals were already applied.
		storeMessages((IMAPFolder) folder, diff.added, uidResolver);
	}

	private void storeMessages(IMAPFolder folder, List<MessageInfo> list, UidResolver uidResolver) throws MessagingException {
		if (list.size() == 0) {
			return;
		}
		// Each stored UID string is parsed back with MessageUid.parse to its numeric IMAP UID, so
		// it must be in the form formatUid produces.
		long[] ids = toIdArray(list);
		Message[] messages;
		List<Message> filtered;
		// Lookup and prefetch hold the folder's monitor so other code locking the same folder
		// object cannot issue commands on it in between; conversion below runs after the lock is
		// released.
		synchronized (folder)
		{
			messages = ImapUtils.getMessagesByUids(folder, ids);
			messages = ArrayUtils.removeNulls(Message.class, messages);
			filtered = fetchAndValidate(folder, messages);
		}

		Folder2 messagesStore = FolderFactory.get();
		for (Message message : filtered) {
			MessageDetails details = new MessageDetails();

			details.ownerAccount = accountId;
			details.accountIds = CollectionUtils.toList(new String[]{accountId});
			details.remoteAccount = accountId;
			details.remoteFolder = folder.getFullName();
			// Same format as DraftUidResolver, so on the next sync this draft's stored UID matches
			// the server entry and is not downloaded again.
			details.remoteUid = MessageUid.formatUid(folder, message);
			details.type = 5;
			details.date = RuleFieldAccessors.message.get(message);
			// A message that fails to convert is not inserted, so its UID stays unknown locally
			// and a later sync lists it as added again.
			try {
				MessageConverter converter = new MessageConverter();
				MessageInfo_ messageInfo = converter.parse(message);
				converter.postProcess(messageInfo);

				details.to = messageInfo.to;
				details.cc = messageInfo.cc;
				details.bcc = messageInfo.bcc;
				details.replyTo = messageInfo.replyTo;
				details.subject = messageInfo.subject;
				details.date = messageInfo.sentDate;
				details.text = messageInfo.textContent;
				details.html = messageInfo.htmlContent;
				details.size = messageInfo.size;

				details.attachments = messageInfo.attachments;

				ThreadingHeaders threading = new ThreadingHeaders();
				ThreadAssigner.read(message, threading);
				details.threadId = threading.threadId;

				AttachmentUtils.fixNames(details.attachments);
				AttachmentUtils.fixContentTypes(details.attachments);
			} catch (MessagingException e) {
				// Skip this message by embracing the exception to prohibit it to leave the scope of loop.
				continue;
			} catch (IOException e) {
				// Skip this message by embracing the exception to prohibit it to leave the scope of loop.
				continue;
			}

			// The draft goes into the Folder2 file store first, then into MessageDao, which
			// getServerUids reads the known UIDs from.
			messagesStore.add(details);
			draftsStore.insert(details);
		}
	}

	private List<MessageInfo> loadFolderList() {
		List<String> knownServerUids = draftsStore.getServerUids(accountId);

		List<MessageInfo> exist = CollectionUtils.newList();
		for (int i = 0; i < knownServerUids.size(); i++) {
			MessageInfo info = new MessageInfo();
			info.uid = knownServerUids.get(i);

			exist.add(info);
		}

		DraftsPendingDeleteDao listStore = ServiceLocator.get(DraftsPendingDeleteDao.class);
		for (String uid : listStore.getRemoteUids(accountId)) {
			MessageInfo info = new MessageInfo();
			info.uid = uid;

			exist.add(info);
		}
		return exist;
	}

	private List<MessageInfo> fetchMessageEntries(int maxCount, UidResolver uidResolver, Folder folder) throws MessagingException {
		return FolderMessages.load(folder, maxCount, uidResolver, 2);
	}

	/**
	 * True when IMAPMessageCache holds a UID other than -1; since fetchAndValidate clears it
	 * first, this means the last fetch returned one.
	 */
	private boolean isSynced(IMAPFolder folder, Message message) {
		long uid = IMAPMessageCache.getLocalUID(message);
		return uid != -1L;
	}

	/**
	 * deleteByUids is given the removed UIDs and returns file names, which are then removed from
	 * the Folder2 store; an empty list does nothing.
	 */
	protected void removeDrafts(List<MessageInfo> removed) {
		if (removed.size() == 0) {
			return;
		}
		String[] ids = toUidStrings(removed);
		String[] filenames = draftsStore.deleteByUids(ids);
		Folder2 messagesStore = FolderFactory.get();
		messagesStore.remove(filenames);
	}

	private String[] toUidStrings(List<MessageInfo> removed) {
		int n = removed.size();
		String[] ids = new String[n];
		for (int i = 0; i < n; i++) {
			ids[i] = removed.get(i).uid;
		}
		return ids;
	}

	private long[] toIdArray(List<MessageInfo> removed) {
		int n = removed.size();
		long[] ids = new long[n];
		for (int i = 0; i < n; i++) {
			MessageInfo messageInfo = removed.get(i);
			ids[i] = MessageUid.parse(messageInfo.uid).uid;
		}
		return ids;
	}

	/**
	 * Cached UIDs are cleared, then all envelopes are fetched in one call. On a non-connection
	 * failure each message is fetched alone, and those that fail are tracked and skipped. Example:
	 * 5 messages, the batch fails, message 3 fails alone, so at most 4 are returned. Only messages
	 * that end up with a UID are kept.
	 */
	private List<Message> fetchAndValidate(IMAPFolder folder, Message[] messages) throws MessagingException {
		List<Message> result = new ArrayList<Message>();

		for (Message message : messages) {
			IMAPMessageCache.invalidateUID(message);
		}

		MessagingException exception = null;

		try {
			fetchEnvelopes(folder, messages);
		} catch (MessagingException e) {
			exception = e;
		}

		if (exception == null) {
			for (Message message : messages) {
				if (isSynced(folder, message)) {
					result.add(message);
				}
			}
		}

		if (exception != null) {
			// A connection error aborts the whole call instead of being retried per message.
			if (Exceptions.isConnectionError(exception)) {
				throw exception;
			}

			for (Message message : messages) {
				try {
					fetchEnvelopes(folder, message);
					if (isSynced(folder, message)) {
						result.add(message);
					}
				} catch (MessagingException e) {
					if (Exceptions.isConnectionError(e)) {
						throw e;
					}

					Track.it(e);
					continue;
				}
			}
		}

		return result;
	}

	/**
	 * Varargs let one profile serve the batch fetch and the single-message retry; it prefetches
	 * content info, envelope, flags, size, UID and the address and threading headers.
	 */
	private void fetchEnvelopes(Folder folder, Message... messages) throws MessagingException {
		FetchProfile fp = new FetchProfile();
		fp.add(IMAPFolder.FetchProfileItem.CONTENT_INFO);
		fp.add(IMAPFolder.FetchProfileItem.ENVELOPE);
		fp.add(IMAPFolder.FetchProfileItem.FLAGS);
		fp.add(IMAPFolder.FetchProfileItem.SIZE);
		fp.add(UIDFolder.FetchProfileItem.UID);

		fp.add("From");
		fp.add("To");
		fp.add("Cc");
		fp.add("Bcc");
		fp.add("Reply-To");
		fp.add("Received");

		fp.add("Message-ID");
		fp.add("In-Reply-To");
		fp.add("References");

		folder.fetch(messages, fp);
	}
}
