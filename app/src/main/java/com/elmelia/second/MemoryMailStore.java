/*
 * Keeps a whole mail account in memory as a tree of FolderNode objects behind the ChannelBase
 * interface, so connect, start, stop and disconnect have nothing to do. The folders map indexes
 * nodes by path alongside each node's subFolders list. The constructor seeds it with a root "/"
 * and one system child, and queueOutgoing adds sent messages to that system folder. Each
 * FolderNode holds its messages twice, in a uid map for lookup and a list for index access, and
 * addMessage, moveMessages and removeMessages update both. Several overrides rewrap failures as
 * MessagingException, and missing messages come back as ObjectIsGoneException.
 */
package com.elmelia.second;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailRequests;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.IdHolder;
import com.elmelia.IndexUtils;
import com.elmelia.MessageSummary;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.Attachment2;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class MemoryMailStore extends ChannelBase {
	public static final String SEPARATOR = "#";

	/**
	 * Path index of the nodes. Both createFolder variants and the constructor register a node here
	 * and also add it to its parent's subFolders.
	 */
	private HashMap<String, FolderNode> folders = new HashMap<String, MemoryMailStore.FolderNode>();
	private FolderNode rootFolder;
	private FolderNode systemFolder;

	public MemoryMailStore(AccountRecord account, ProviderSettings providerSettings) {
		super(account, providerSettings);

		{
			rootFolder = new FolderNode();
			rootFolder.path = "/";

			systemFolder = new FolderNode();
			systemFolder.path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
			systemFolder.parentPath = rootFolder.path;

			rootFolder.addSubFolder(systemFolder);
			folders.put(rootFolder.path, rootFolder);
			folders.put(systemFolder.path, systemFolder);
		}
	}

	/**
	 * Stores the caller's index in errorCode, with -1 when fetched by uid, and the entry itself in
	 * sortOrder. fetchMessage later reads errorCode back from a memento to repeat an index lookup.
	 * userName goes into both folderName and targetFolder.
	 */
	private Task toMailMessage(MessageEntry messageEntry, int index) throws MessagingException {
		String uid = messageEntry.getUid();

		Task message = new Task();

		message.folderName = userName;
		message.targetFolder = userName;
		message.callback = IdHolder.of(uid);
		message.errorCode = index;
		message.sortOrder = messageEntry;
		message.isChecked = messageEntry.seen;
		message.isFlagged = messageEntry.flagged;

		return message;
	}

	/**
	 * visible is true only when the node has subfolders. label carries the path that serves as the
	 * node's key in folders.
	 */
	private MessageSummary toFolderInfo(FolderNode item) {
		MessageSummary info = new MessageSummary();
		info.label = item.path;
		info.checked = true;
		info.enabled = true;
		info.visible = item.subFolders.size() != 0;
		info.value = item.getDisplayName();
		return info;
	}

	/**
	 * The date is the creation time. The first element of the html part goes into sender and the
	 * first of the plain part into folderName.
	 */
	private MessageEntry createMessage(OutgoingParams params) {
		MessageEntry message = new MessageEntry();
		message.date = new Date();
		message.addresses = new String[] { params.from };
		message.recipients = params.to;
		message.ccAddresses = params.cc;
		message.subject = params.subject;
		message.sender = params.htmlPart.first;
		message.folderName = params.plainPart.first;
		message.attachments = params.attachments;
		return message;
	}

	public static class MessageEntry {
		public String[] addresses;
		public String[] recipients;
		public String[] ccAddresses;
		public String subject;
		public int size;
		public Date date;
		public String sender;
		public String folderName;
		/**
		 * New entries start as seen; queueOutgoing overrides this to false for sent messages.
		 */
		public boolean seen = true;
		public boolean flagged;
		public List<Attachment2> attachments = new ArrayList<Attachment2>();

		private static int uidCounter = 0;
		/**
		 * The static counter is shared by every entry in the process and bumped once per entry, so
		 * entries get uid_1, uid_2 and so on across all stores.
		 */
		private int uidValue = ++uidCounter;

		public String getUid() {
			return "uid_" + uidValue;
		}

		/**
		 * The uid goes into folderName, and the one stored date fills the local, sent and received
		 * dates.
		 */
		public MessageInfo toMessageInfo() {
			MessageInfo message = new MessageInfo();
			message.messageIds.threadId = 123;
			message.folderName = getUid();
			message.seen = seen;
			message.flagged = flagged;
			message.localDate = date;
			message.sentDate = date;
			message.receivedDate = date;
			message.fromAddresses = addresses;
			message.toAddresses = recipients;
			message.ccAddresses = ccAddresses;
			message.subject = subject;
			return message;
		}
	}

	public static class FolderNode {
		public String path;
		public ArrayList<FolderNode> subFolders = new ArrayList<MemoryMailStore.FolderNode>();
		/**
		 * Set to the parent's path whenever a node is created here, and null for the root.
		 * deleteFolder uses it to find the parent in folders.
		 */
		public Object parentPath;
		public String displayName;

		private HashMap<String, MessageEntry> messages = new HashMap<String, MessageEntry>();
		private ArrayList<MessageEntry> messageList = new ArrayList<MessageEntry>();

		public MessageEntry getMessageAt(int index) {
			return messageList.get(index);
		}

		public MessageEntry getMessageById(String id) {
			return messages.get(id);
		}

		public String getDisplayName() {
			return displayName;
		}

		public void addSubFolder(FolderNode folder) {
			subFolders.add(folder);
		}

		/**
		 * uids are handled one at a time, so if one fails, the earlier ones have already moved to
		 * the target.
		 */
		public void moveMessages(FolderNode target, String[] uids) {
			for (String uid : uids) {
				MessageEntry message = messages.remove(uid);
				messageList.remove(message);

				target.addMessage(message);
			}
		}

		public void addMessage(MessageEntry message) {
			messages.put(message.getUid(), message);
			messageList.add(message);
		}

		/**
		 * Unknown uids have no effect: the map remove returns null, and the list's remove(null)
		 * finds nothing to remove.
		 */
		public void removeMessages(String[] uids) {
			for (String uid : uids) {
				MessageEntry message = messages.remove(uid);
				messageList.remove(message);
			}
		}

		public int getMessageCount() {
			return messageList.size();
		}

		public void removeSubFolder(String path) {
			for (FolderNode node : subFolders) {
				if (node.path.equals(path)) {
					// Breaking right after the remove avoids continuing the for-each over a list
					// that was just changed, which would throw ConcurrentModificationException.
					subFolders.remove(node);
					break;
				}
			}
		}

		public Collection<MessageEntry> getMessages() {
			// A live view of the map, in hash order rather than in the order of messageList.
			return messages.values();
		}

		public int countMessages() {
			return messageList.size();
		}
	}

	@Override
	public Task getFolderItemCount(Task r) throws MessagingException {
		try {
			int folderItemCount = folders.get(r.tag).getMessageCount();
			return MailRequests.openFolderRequest(folderItemCount);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task getMessage(String folder, int index, Task options) throws MessagingException, ObjectIsGoneException {
		try {
			FolderNode folderNode = folders.get(folder);
			int countMessages = folderNode.countMessages();
			// The index is passed through IndexUtils.stepBack with the count and 3 before the list
			// lookup. A position outside the list becomes ObjectIsGoneException, while the
			// returned Task still records the original index.
			int position = IndexUtils.stepBack(index, countMessages, 3);
			MessageEntry messageEntry = folderNode.getMessageAt(position);
			return toMailMessage(messageEntry, index);
		} catch (IndexOutOfBoundsException e) {
			throw new ObjectIsGoneException();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public void connect() throws MessagingException {
	}

	@Override
	public void start() throws MessagingException {
	}

	@Override
	public void disconnect() throws MessagingException {
	}

	@Override
	public Task createFolder(final Task o) throws MessagingException {
		try {
			FolderNode parentNode = folders.get(o.tag);
			FolderNode folderNode = new FolderNode();
			// A null or empty tag gives a top-level path equal to the name. Otherwise the path
			// joins tag and name with SEPARATOR, and the parent must already be registered under
			// o.tag.
			if (StringUtils.isNullOrEmpty(o.tag)) {
				folderNode.path = o.uid;
			} else {
				folderNode.path = AppHelper.joinWithSeparator(o.tag, o.uid, SEPARATOR);
			}
			folderNode.displayName = o.uid;
			folderNode.parentPath = parentNode.path;

			folders.put(folderNode.path, folderNode);
			parentNode.subFolders.add(folderNode);

			return MailRequests.createFolderRequest(folderNode.path);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public void stop() throws MessagingException {
	}

	@Override
	public Task deleteFolder(Task task) throws MessagingException {
		// An unknown tag returns normally. Otherwise the node leaves the index and its parent's
		// subFolders, but nodes below it stay in the index under their own paths.
		FolderNode folder = folders.remove(task.tag);
		if (folder != null) {
			folders.get(folder.parentPath).removeSubFolder(folder.path);
		}
		return new Task(task.type);
	}

	@Override
	public Task deleteMessages(String folderName, String[] uids, final String trashFolder, SyncPolicy deleteRecords, Task o) throws MessagingException {
		FolderNode folder = folders.get(folderName);
		// Messages are dropped outright; trashFolder and deleteRecords are not used.
		folder.removeMessages(uids);

		return MailRequests.deleteRequest(uids, true);
	}

	@Override
	public Task setFlags(final String folder, String[] uids, Flags.Flag flag, boolean value, Task o) throws MessagingException {
		// Only FLAGGED and SEEN are kept per message; any other flag throws before any message is
		// touched.
		if (flag == Flags.Flag.FLAGGED) {
			setFlagged(folder, uids, value);
		} else if (flag == Flags.Flag.SEEN) {
			setSeen(folder, uids, value);
		} else {
			throw new RuntimeException("Unknown flag: " + flag);
		}

		return MailRequests.updateFlagRequest(uids, flag, value);
	}

	private void setFlagged(String folder, String[] uids, boolean flagValue) {
		FolderNode folderNode = folders.get(folder);
		for (String uid : uids) {
			MessageEntry message = folderNode.getMessageById(uid);
			message.flagged = flagValue;
		}
	}

	private void setSeen(String folder, String[] uids, boolean flagValue) throws MessagingException {
		FolderNode folderNode = folders.get(folder);
		for (String uid : uids) {
			MessageEntry message = folderNode.getMessageById(uid);
			message.seen = flagValue;
		}
	}

	@Override
	public Task saveAttachment(Task o) throws MessagingException {
		// SaveAttachment is accepted without storing anything, Send queues the message into the
		// system folder, and every other type throws.
		if (o.type == TaskType.SaveAttachment) {
			// nothing to do
		} else if (o.type == TaskType.Send) {
			queueOutgoing(o);
		} else {
			throw new RuntimeException("Not supported.");
		}

		return new Task(o.type);
	}

	private void queueOutgoing(final Task o) throws MessagingException {
		MessageEntry message = createMessage(o.filter);
		message.seen = false;
		systemFolder.addMessage(message);
	}

	@Override
	public Task fetchMessage(String folder, IdHolder o, boolean shortList, Task memento) throws MessagingException, ObjectIsGoneException {
		// Without an id, this falls back to index lookup using the index that toMailMessage saved
		// in memento.errorCode.
		if (o == null) {
			return getMessage(folder, memento.errorCode, memento);
		}

		FolderNode folderNode = folders.get(folder);
		MessageEntry messageEntry = folderNode.getMessageById(o.value);
		if (messageEntry == null) {
			throw new ObjectIsGoneException();
		}
		return toMailMessage(messageEntry, -1);
	}

	@Override
	public Task listFolders(String parent, Task o) throws MessagingException {
		try {
			FolderNode folderNode = folders.get(parent);
			ArrayList<MessageSummary> list = new ArrayList<MessageSummary>();
			for (FolderNode subFolder : folderNode.subFolders) {
				list.add(toFolderInfo(subFolder));
			}
			return MailRequests.getFoldersRequest(parent, CollectionUtils.toTypedArray(MessageSummary.class, list));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task updateFolder(final Task o) throws MessagingException {
		// Rebuilds both keys from parent o.tag: tag "Inbox", old name "Work" and new text "Jobs"
		// move the entry from "Inbox#Work" to "Inbox#Jobs". The result's tag carries the new path.
		String folderPath = o.tag + SEPARATOR + o.uid;
		FolderNode folderNode = folders.remove(folderPath);
		folderNode.path = o.tag + SEPARATOR + o.text;
		folderNode.displayName = o.text;
		folders.put(folderNode.path, folderNode);

		Task result = new Task(o.type);
		result.tag = folderNode.path;
		return result;
	}

	@Override
	public Task moveMessages(String folder, String targetFolder, String[] uids, Task task) throws MessagingException {
		FolderNode sourceFolderNode = folders.get(folder);
		FolderNode targetFolderNode = folders.get(targetFolder);
		sourceFolderNode.moveMessages(targetFolderNode, uids);

		return MailRequests.moveRequest();
	}

	/**
	 * Uses the bare name as the path without the parent's path, and registers the node in both the
	 * parent and the index.
	 */
	public FolderNode createFolder(FolderNode parent, String name) {
		FolderNode folderNode = new FolderNode();
		folderNode.path = name;
		folderNode.parentPath = parent.path;
		parent.addSubFolder(folderNode);
		folders.put(folderNode.path, folderNode);
		return folderNode;
	}

	public FolderNode getFolder(String path) {
		return folders.get(path);
	}

	public FolderNode getRootFolder() {
		return rootFolder;
	}

	public FolderNode getSystemFolder() {
		return systemFolder;
	}
}
