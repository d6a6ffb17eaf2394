/*
 * Mirrors a remote IMAP drafts folder into the local drafts store. sync reads up to 30 remote
 * entries, builds the known set from stored remote uids plus uids awaiting deletion, and diffs the
 * two. Changed entries are dropped, removed ones go to deleteDrafts, and added ones are
 * downloaded, checked and converted by storeMessages. The remote folder must be an IMAPFolder,
 * because both the uid resolver and storeMessages cast it.
 */
package com.elmelia.drafts;

import com.sun.mail.imap.IMAPMessageCache;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MessageConverter;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.checks.MailUtils;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageFolder;
import com.elmelia.rules.MessageAdapters;
import com.elmelia.second.MessageUid;
import com.elmelia.sync.MessageFetcher;
import com.elmelia.sync.MessageInfo;
import com.elmelia.sync.MessageUids;
import com.elmelia.sync.SyncPlanner;
import com.elmelia.sync.SyncDiff;
import com.elmelia.sync.UidResolver;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.threading.ThreadingHelper;
import com.sun.mail.imap.IMAPFolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class DraftsSyncer {

	private MessageDao draftStore;
	private String account;

	public DraftsSyncer(String account) {
		this.account = account;
		draftStore = ServiceLocator.getService(MessageDao.class);
	}

	/**
	 * Builds the local side of the diff with only uid filled in: first every remote uid stored for
	 * the account, then each uid queued in PendingDeletes, so a draft whose deletion is still
	 * pending is listed as known too.
	 */
	private List<MessageInfo> collectFolderEntries() {
		List<MessageInfo> newEntries = CommonHelpers.newArrayList();

		List<String> uids = draftStore.selectRemoteUidsByAccount(account);

		for (int i = 0; i < uids.size(); ++i) {
			MessageInfo entry = new MessageInfo();
			entry.uid = uids.get(i);
			newEntries.add(entry);
		}

		PendingDeletes d = ServiceLocator.getService(PendingDeletes.class);
		List<String> alternateUids = d.getRemoteUids(account);
		for (String uid : alternateUids) {
			MessageInfo entry = new MessageInfo();
			entry.uid = uid;
			newEntries.add(entry);
		}

		return newEntries;
	}

	private List<MessageInfo> fetchMessages(int syncCount, UidResolver uidResolver, Folder remoteFolder) throws MessagingException {
		return MessageFetcher.getMessages(remoteFolder, syncCount, uidResolver, 2);
	}

	/**
	 * Returns the messages that still resolve to a local UID after a header fetch. A batch fetch
	 * is tried first. If it fails with a connection error, the exception propagates and the sync
	 * stops; otherwise each message is fetched alone, and only the failing ones are logged and
	 * skipped. Example: with five messages where the third has bad headers, the batch fails, and
	 * the per-message pass keeps whichever of the other four pass existsLocally.
	 */
	private List<Message> fetchAndVerify(IMAPFolder folder, Message[] messages) throws MessagingException {
		List<Message> messages2 = new ArrayList<Message>();

		// Cached UID state is invalidated before the fetch, ahead of the existsLocally checks that
		// read it.
		for (Message message : messages) {
			IMAPMessageCache.invalidateUID(message);
		}

		MessagingException verificationException = null;

		try {
			fetchHeaders(folder, messages);
		} catch (MessagingException ex) {
			verificationException = ex;
		}

		if (verificationException == null) {
			for (Message message : messages) {
				if (existsLocally(folder, message)) {
					messages2.add(message);
				}
			}
		}

		if (verificationException != null) {
			boolean connectionIssue = ExceptionUtils2.isConnectionError(verificationException);
			if (connectionIssue) {
				throw verificationException;
			}

			// one bad message shouldn't break the sync. Fetch them one by one.
			for (Message message : messages) {
				try {
					fetchHeaders(folder, message);
					if (existsLocally(folder, message)) {
						messages2.add(message);
					}
				} catch (MessagingException ex) {
					// A connection failure part-way through still aborts, and the messages
					// collected so far are discarded with it.
					connectionIssue = ExceptionUtils2.isConnectionError(ex);
					if (connectionIssue) {
						throw ex;
					}
					Track.it(ex);
				}
			}
		}

		return messages2;
	}

	/**
	 * Downloads the added entries and stores each one as a draft. Entry uids are parsed to numeric
	 * UIDs, and the messages are looked up and verified while holding the folder's monitor. Each
	 * surviving message is converted into a ComposeState, added to the drafts folder and written
	 * back through updateRemoteDraft.
	 */
	private void storeMessages(IMAPFolder folder, List<MessageInfo> addedEntries, UidResolver uidResolver) throws MessagingException {
		if (addedEntries.size() == 0) {
			/*
             * Nothing to do below
			 */
			return;
		}

		long[] localIds = toLocalIds(addedEntries);
		List<Message> messages;

		// Lookup and header fetch run under the folder lock, so other code synchronizing on the
		// same folder cannot use it in between.
		synchronized (folder) {
			List<Message> messagesAll = CommonHelpers.toList(MailUtils.getMessagesByUid(folder, localIds));
			Message[] arrayAll = CollectionUtils.toTypedArray(Message.class, messagesAll);
			messages = fetchAndVerify(folder, arrayAll);
		}

		MessageFolder draftsFolder = LocalFolders.getDraftsFolder();

		for (Message message : messages) {
			// The subject assigned to accountEmail below is replaced by md.uid once conversion
			// succeeds.
			ComposeState p = new ComposeState();
			p.bodyHtml = account;
			p.toList = CommonHelpers.arrayOf(account);
			p.messageId = account;
			p.inReplyTo = folder.getFullName();
			p.references = MessageUid.formatUid(folder, message);
			p.mode = ComposeMode.Compose;
			p.accountEmail = MessageAdapters.javaMailMessages.getSubject(message);

			try {
				MessageConverter converter = new MessageConverter();
				com.elmelia.MessageInfo md = converter.convertJavaMessage(message);
				converter.applyInlineImages(md);

				p.ccList = md.ccAddresses;
				p.bccList = md.bccAddresses;
				p.attachmentNames = md.replyToAddresses;
				p.attachmentPaths = md.fromAddresses;
				p.scheduledTime = md.date;
				p.accountEmail = md.uid;
				p.email = md.subject;
				p.displayName = md.body;
				p.accountId = md.size;
				p.attachments = md.attachments;

				ThreadInfo ti = new ThreadInfo();
				ThreadingHelper.extractThreadHeaders(message, ti);

				p.bodyText = ti.inReplyTo;

				AttachmentDirs.ensureDirs(p.attachments);
				AttachmentDirs.cleanDirs(p.attachments);
			} catch (MessagingException e) {
				continue;
			} catch (IOException e) {
				continue;
			}

			draftsFolder.addMessage(p);

			draftStore.updateRemoteDraft(p);
		}
	}

	/**
	 * Requests content info, envelope, flags, size, UID and the named headers in one fetch for all
	 * given messages; with a single message it serves the per-message fallback.
	 */
	private void fetchHeaders(Folder folder, Message... messages) throws MessagingException {
		FetchProfile fp = new FetchProfile();
		fp.add(FetchProfile.Item.CONTENT_INFO);
		fp.add(FetchProfile.Item.ENVELOPE);
		fp.add(FetchProfile.Item.FLAGS);
		fp.add(FetchProfile.Item.SIZE);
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

	private boolean existsLocally(IMAPFolder remoteFolder, Message message) {
		return IMAPMessageCache.getLocalUID(message) != -1L;
	}

	private String[] toUids(List<MessageInfo> entries) {
		int count = entries.size();
		String[] pairs = new String[count];
		for (int i = 0; i < count; ++i) {
			pairs[i] = entries.get(i).uid;
		}
		return pairs;
	}

	/**
	 * Each entry uid is parsed by MessageUid.parse and its numeric uid part kept, in the same
	 * order as the entries.
	 */
	private long[] toLocalIds(List<MessageInfo> entries) {
		int count = entries.size();
		long[] ids = new long[count];
		for (int i = 0; i < count; ++i) {
			ids[i] = MessageUid.parse(entries.get(i).uid).uid;
		}
		return ids;
	}

	/**
	 * Remotely removed uids are narrowed to those that have a local version, and those local
	 * drafts get their flags cleared; nothing is deleted here. An empty list returns before any
	 * query runs.
	 */
	protected void deleteDrafts(List<MessageInfo> entries) {
		if (entries.size() == 0) {
			return;
		}

		String[] messageUids = toUids(entries);

		String[] pairs = draftStore.selectUidsWithLocalVersion(messageUids);

		LocalFolders.getDraftsFolder().clearFlags(pairs);
	}

	public void sync(Folder remoteFolder) throws Exception {
		DraftsLog.log("[drafts sync] sync");

		UidResolver uidResolver = new UidResolver() {
			@Override
			public String getUid(Folder folder, Message message) throws MessageRemovedException, MessagingException {
				return MessageUids.getImapUid((IMAPFolder) folder, message);
			}
		};

		List<MessageInfo> newEntries = fetchMessages(30, uidResolver, remoteFolder);
		List<MessageInfo> oldEntries = collectFolderEntries();
		SyncDiff<MessageInfo> diff = SyncPlanner.diff(oldEntries, newEntries);
		// Only additions and removals are acted on, so edits to drafts that are already known are
		// ignored.
		diff.changed.clear();

		SyncPlanner.logDiff(diff, "Drafts");

		deleteDrafts(diff.removed);
		storeMessages((IMAPFolder) remoteFolder, diff.added, uidResolver);
	}

}
