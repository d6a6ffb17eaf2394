/*
 * Answers count queries for folders. It caches message counts for four local folders (drafts,
 * outbox, sent, sent upload queue) and asks the unread counter for everything else. The
 * constructor fetches services, creates the four folders, subscribes to folder refresh/reset and
 * account-ready events, then fills the counts. Every refill notifies StartCallback listeners. The
 * methods are named as ID lookups, yet each returns a count.
 */
package com.elmelia;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.cache.UnreadCounter;
import com.elmelia.eventing.EventBus2;
import com.elmelia.accounts.FolderEventListener;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.AccountReadyCallback;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderType;
import com.elmelia.models.RecordStore;
import com.elmelia.second.AccountNameCache;

public class SpecialFolders implements FolderIdResolver {
	/**
	 * Every subscribe call here passes this bus, grouping this object's subscriptions.
	 */
	private EventBus2 eventBus = new EventBus2();
	private SpecialFolderIds folderIds = new SpecialFolderIds();
	private UnreadCounter unreadCounter;
	private RecordStore records;
	private EventDispatcher dispatcher;
	private MessageFolder draftsFolder;
	private MessageFolder outboxFolder;
	private MessageFolder sentFolder;
	private MessageFolder sentUploadQueueFolder;
	private FolderEventListener folderChangeListener;

	public SpecialFolders() {
		this.unreadCounter = ServiceLocator.get(UnreadCounter.class);
		this.records = ServiceLocator.get(RecordStore.class);

		dispatcher = ServiceLocator.get(EventDispatcher.class);
		draftsFolder = FolderFactory.folderFor(FolderType.Drafts);
		outboxFolder = FolderFactory.folderFor(FolderType.Outbox);
		sentFolder = FolderFactory.folderFor(FolderType.Sent);
		sentUploadQueueFolder = FolderFactory.folderFor(FolderType.SentUploadQueue);
		// Listeners are registered before the first count. refreshIds is final, so a subclass
		// cannot override it while the constructor calls it.
		registerFolderListener();
		registerAccountListener();
		refreshIds();
	}

	private void registerFolderListener() {
		folderChangeListener = new FolderEventListener() {

			@Override
			public void onRefresh() {
				// A refresh and a reset both recount all four folders.
				refreshIds();
			}

			@Override
			public void onReset() {
				refreshIds();
			}
		};
		dispatcher.subscribe(eventBus, folderChangeListener);
	}

	private void registerAccountListener() {
		dispatcher.subscribe(eventBus, new AccountReadyCallback() {
			@Override
			public void onAccountReady(FolderType folder) {
				// Only the folder type named by the event is recounted.
				refreshFolders(folder);
			}
		});
	}

	@Override
	public int getSpecialFolderId(String accountEmailOrCombinedInbox) {
		return getFolderId(accountEmailOrCombinedInbox);
	}

	/**
	 * The combined-inbox marker sums unread counts across all account names; any other value
	 * counts one account. Both branches use the same fixed folder key string.
	 */
	public int getFolderId(String accountEmailOrCombinedInbox) {
		int count;
		if (isCombinedInboxId(accountEmailOrCombinedInbox)) {
			AccountNameCache accountNameCache = ServiceLocator.get(AccountNameCache.class);
			String[] emails = accountNameCache.getAccountNames();
			count = unreadCounter.getTotalUnread(emails, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		} else {
			count = unreadCounter.getUnreadCount(accountEmailOrCombinedInbox, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}

		return count;
	}

	@Override
	public int getFolderIdInAccount(String email, String folder) {
		return getFolderIdForAccount(email, folder);
	}

	public int getFolderIdForAccount(String email, String folder) {
		// The four local folders are checked first: a matching key returns its cached count,
		// whatever the email.
		int folderId = folderTypeId(folder);
		if (folderId != -1)
			return folderId;

		// POP3 accounts and drafts folders return the unread counter's value directly.
		if (ProtocolTypes.isPop3(MailUtils.getDisplayNameOf(email))) {
			return unreadCounter.getUnreadCount(email, folder);
		} else {
			if (FolderNames.isDraftsFolder(folder)) {
				return unreadCounter.getUnreadCount(email, folder);
			} else {
				// For other folders a count is returned only when the record exists and its
				// deleted flag is set; a missing record or an unflagged one gives 0.
				AccountEntry accountEntry = records.find(email, folder);
				if (accountEntry == null) {
					return 0;
				} else {
					if (!accountEntry.deleted) {
						return 0;
					}

					return unreadCounter.getUnreadCount(email, folder);
				}
			}
		}
	}

	/**
	 * Keys are compared in the order drafts, outbox, sent upload queue, sent, and -1 is returned
	 * when none matches.
	 */
	private int folderTypeId(String folder) {
		int id = -1;
		if (draftsFolder.getKey().equals(folder)) {
			return folderIds.drafts;
		} else if (outboxFolder.getKey().equals(folder)) {
			return folderIds.outbox;
		} else if (sentUploadQueueFolder.getKey().equals(folder)) {
			return folderIds.sentUploadQueue;
		} else if (sentFolder.getKey().equals(folder)) {
			return folderIds.sent;
		}

		return id;
	}

	private boolean isCombinedInboxId(String id) {
		// Only this exact string counts as the combined inbox. A null id gives false, since equals
		// is called on the literal.
		return "combined-inbox@".equals(id);
	}

	/**
	 * Recounts all four folders, then notifies StartCallback listeners even when no count changed.
	 */
	final void refreshIds() {
		folderIds.drafts = draftsFolder.countMessages();
		folderIds.outbox = outboxFolder.countMessages();
		folderIds.sent = sentFolder.countMessages();
		folderIds.sentUploadQueue = sentUploadQueueFolder.countMessages();
		dispatcher.listeners(StartCallback.class).onStart();
	}

	/**
	 * FolderType values other than the four are skipped, yet listeners are still notified.
	 */
	private void refreshFolders(FolderType... folders) {
		for (FolderType folder : folders) {
			if (folder == FolderType.Drafts) {
				folderIds.drafts = draftsFolder.countMessages();
			} else if (folder == FolderType.Outbox) {
				folderIds.outbox = outboxFolder.countMessages();
			} else if (folder == FolderType.Sent) {
				folderIds.sent = sentFolder.countMessages();
			} else if (folder == FolderType.SentUploadQueue) {
				folderIds.sentUploadQueue = sentUploadQueueFolder.countMessages();
			}
		}

		dispatcher.listeners(StartCallback.class).onStart();
	}
}
