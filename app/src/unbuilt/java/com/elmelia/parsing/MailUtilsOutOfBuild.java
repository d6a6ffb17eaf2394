package com.elmelia.parsing;

import com.jalnetor.pgp.keys.PgpKeyStore;
import com.elmelia.AttachmentFile;
import com.elmelia.KeyPair;
import com.elmelia.ids.UidGenerator;
import com.elmelia.mailparse.ParsedMessage;
import com.elmelia.models.MessageStore;
import com.elmelia.models.SwitchedAccount;
import com.elmelia.second.SyncTarget;
import com.elmelia.sync.FolderSyncListener;

/*
 * Methods of MailUtils (app/src/main/java/com/elmelia/parsing/MailUtils.java) that nothing in
 * the project calls and whose types or members stand nowhere in either top folder, under this name
 * or another (see each method). They are kept here, unchanged, out of the build, so that MailUtils
 * compiles; they go back into MailUtils when what they use exists.
 */
class MailUtilsOutOfBuild {

	/**
	 * Duplicates collapse into one, and the order of the inputs is not kept.
	 */
	public static List<String> intersectAccounts(List<String> knownAccounts, List<SwitchedAccount> switchedAccounts) {
		HashSet<String> known = new HashSet<String>(knownAccounts);
		HashSet<String> switched = new HashSet<String>(toEmails(switchedAccounts));
		List<String> intersection = new ArrayList<String>(SetUtils.intersect(known, switched));
		return intersection;
	}

	public static List<String> toEmails(List<SwitchedAccount> switchedAccounts) {
		List<String> emails = new ArrayList<String>();

		for (SwitchedAccount account : switchedAccounts) {
			emails.add(account.email);
		}

		return emails;
	}

	public static boolean hasHtmlBody(ParsedMessage m) {
		boolean has = m.htmlBody != null
				&& m.htmlBody.content != null;

		return has;
	}

	public static SyncTarget newSyncTarget(String value) {
		return new SyncTarget(value);
	}

	public static PgpKeyStore getPgpKeyStore() {
		return ServiceLocator.get(PgpKeyStore.class);
	}

	/**
	 * A downloaded attachment whose file still exists is returned as it is, with 2. Otherwise the
	 * attachment is saved to a new temp file and returned with 1. Null gives null.
	 */
	public static AttachmentFile openAttachment(Attachment attachment) throws FileNotFoundException, IOException, MessagingException {
		AttachmentFile b;

		if (attachment == null) {
			b = null;
		} else {
			if (attachment.isDownloaded) {
				File file = new File(attachment.localPath);

				if (file.exists()) {
					return AttachmentFile.create(file, 2);
				}
			}

			File file = newTempFile();
			AttachmentUtils.save(attachment, file, MailConstants.DEFAULT_OPTIONS);
			b = AttachmentFile.create(file, 1);
		}

		return b;
	}

	public static File getFileOf(AttachmentFile c) {
		return c == null ? null : c.file;
	}

	public static <T> T unwrap(T item) {
		return CollectionUtils.unwrap(item);
	}

	public static void checkValue(int i) {
		CollectionUtils.checkValue(i);
	}

	public static void checkRange(int i) {
		CollectionUtils.checkRange(i);
	}

	public static void trimList(List<?> items) {
		CollectionUtils.trim(items);
	}

	public static FolderType folderTypeOf(String folderPath) {
		FolderType folderType = FolderNames.isLocalUri(folderPath) ? ServiceLocator.get(FolderFactory.class)
				.get(folderPath).getType() : FolderType.Etc;
		return folderType;
	}

	public static boolean isSecondaryFolder(String folderName) {
		boolean eq = StringUtils.equals(FolderFactory.secondaryFolderName(), folderName);
		return eq;
	}

	public static void updateFlags(String[] itemsKeys, Flags.Flag flag, boolean value) throws MessagingException {
		executeTask(MailTasks.setFlags(FolderFactory.currentFolder(), itemsKeys, flag, value));
	}

	public static void deleteMessagesByMode(String[] keys, SyncPolicy mode) throws MessagingException {
		executeTask(MailTasks.delete(FolderFactory.currentFolder(), keys, mode, false));
	}

	/**
	 * Works on a copy, so the caller's task is left untouched. The callback goes in holding
	 * key.value and, if the result still carries a callback, comes out holding key.key.
	 */
	public static Task runItemTask(ItemKey key, Task task) throws MessagingException {
		task = Task.copy(task);
		task.tag = FolderFactory.currentFolder();
		task.callback = IdHolder.of(key.value);
		task = executeTaskWithResult(task);

		if (task.callback != null) {
			task.callback = IdHolder.of(key.key);
		}

		return task;
	}

	/**
	 * Turns item keys into message ids from both stores, then rebuilds keys only for messages
	 * whose state loads, and caches each state in TrackingOperations. Keys with prefix "1" come
	 * from the folder store and keys with "2" from the account store. Folder-store keys come first
	 * in the result.
	 */
	public static List<String> collectMessageKeys(String email, String folder, String[] keys, boolean isInbox) {
		OfflineMessageStore folderIndex = getFolderIndex();
		MessageDao dao = getMessageDao();

		KeyPair pair = ItemKey.parseAll(keys);

		List<String> ids = CollectionUtils.newList();

		if (!CollectionUtils.isEmptyArray(pair.folderIds)) {
			ids.addAll(folderIndex.getMessageIds(CollectionUtils.toList(pair.folderIds)));
		}

		if (!CollectionUtils.isEmptyArray(pair.accountIds)) {
			ids.addAll(dao.getMessageIds(CollectionUtils.toList(pair.accountIds)));
		}

		List<String> result = CollectionUtils.newList();

		// The cache writes and the returned list are built while holding FolderCounters.lock, so other
		// holders of that lock never see a half-filled set.
		synchronized (FolderCounters.lock) {
			for (MessageState message : folderIndex.loadStates(email, folder, ids)) {
				String key = ItemKey.joinNumber("1", message.id);
				TrackingOperations.put(key, new CachedMessage(key, message.threadId, message.seen, message.flagged, message.answered));
				result.add(key);
			}

			// Account-store states are added only for the inbox; elsewhere only folder-store
			// messages are returned.
			if (isInbox) {
				for (MessageState message : dao.loadStates(268435459, ids)) {
					String key = ItemKey.joinNumber("2", message.id);
					TrackingOperations.put(key, new CachedMessage(key, message.threadId, message.seen, message.flagged, message.answered));
					result.add(key);
				}
			}

			return result;
		}
	}

	public static void addTestMessages(String email, int count) {
		MessageStore store = FolderFactory.messageStore();

		for (int i = 0; i < count; i++) {
			MessageDetails m = new MessageDetails();
			m.subject = "subject # " + System.currentTimeMillis();
			m.from = CollectionUtils.arrayOf(new String[] { email });
			m.account = email;
			m.to = CollectionUtils.arrayOf(new String[] { "b@m.c" });
			m.text = "text # " + System.currentTimeMillis();
			m.info.messageId = newMessageId();
			m.info.uid = UidGenerator.next();
			store.add(m);
		}
	}

	public static boolean isBookmarkUsable(Bookmark bookmark) {
		boolean r = bookmark.email != null && !isCombinedInbox(bookmark.email) && !AccountAddresses.isVirtual(bookmark.email);

		return r;
	}

	public static void notifySyncChanged(String email, String folder, List<OfflineMailboxMessage> records) {
		getUnreadCounter().refresh(email, folder);
		getService(FolderSyncListener.class).onSynced(email, folder, records);
	}

	public static ProviderSettings findProviderSettings(String domain) {
		return ServiceLocator.get(ProviderLookup.class).find(domain);
	}

	public static void createFolderInfoFromId(String email) {
		FolderInfo v = new FolderInfo();
		v.email = email;
		v.path = FolderNames.LOCAL_PATH;
		v.name = null;
		v.hasFolders = false;
		putFolderInfo("/", v);
	}

	public static void toggleViews(View... views) {
		CollectionUtils.toggle(views);
	}
}
