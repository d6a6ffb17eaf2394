/*
 * Keeps an in-memory folder tree and serves the channel's folder and message operations from it.
 * The constructor creates a root folder "/" and one fixed child that receives sent messages. Every
 * operation finds its folder by id in the folders map, works on that BookmarkFolder and wraps the
 * result in a Task through MailTaskFactory. The map and the parent/child links are kept in step by
 * createFolder, addFolder, deleteFolder and updateFolder, so a change to one must be mirrored in
 * the other.
 */
package com.elmelia.second;

import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FolderOption;
import com.elmelia.IdHolder;
import com.elmelia.IndexMath;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.mailparse.OutgoingMessage;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class BookmarkFolderProvider extends BaseChannel {
	public static final String PATH_SEPARATOR = "#";

	/**
	 * Index of every reachable folder by folderId; lookups by path go only through here, so a
	 * folder linked as a child but absent from this map cannot be addressed.
	 */
	private HashMap<String, BookmarkFolder> folders = new HashMap<String, BookmarkFolder>();
	private BookmarkFolder rootFolder;
	private BookmarkFolder guidFolder;

	public BookmarkFolderProvider(Account account, ProviderSettings providerSettings) {
		super(account, providerSettings);

		rootFolder = new BookmarkFolder();
		rootFolder.folderId = "/";

		guidFolder = new BookmarkFolder();
		// Fixed id of the folder that sendMessage fills and that getGuidFolder exposes.
		guidFolder.folderId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		rootFolder.addChild(guidFolder);

		folders.put(rootFolder.folderId, rootFolder);
		folders.put(guidFolder.folderId, guidFolder);
	}

	@Override
	public void stop() throws MessagingException {
	}

	@Override
	public void start() throws MessagingException {
	}

	@Override
	public void disconnect() throws MessagingException {
	}

	@Override
	public Task listFolders(String folder, Task task) throws MessagingException {
		Task r;
		try {
			// Lists only the direct children of the folder; an unknown id yields null here and the
			// resulting exception is rethrown as MessagingException by the catch below.
			BookmarkFolder parent = folders.get(folder);
			ArrayList<FolderOption> tmp = new ArrayList<FolderOption>();
			for (BookmarkFolder f : parent.subfolders) {
				FolderOption u = toFolderInfo(f);
				tmp.add(u);
			}

			r = MailTaskFactory.getFolders(folder, CollectionUtils2.toTypedArray(FolderOption.class, tmp));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
		return r;
	}

	private FolderOption toFolderInfo(BookmarkFolder folder) throws NumberFormatException {
		FolderOption u = new FolderOption();

		u.folderId = folder.folderId;
		u.hidden = true;
		u.locked = true;
		// Pinned is true exactly when the folder has at least one subfolder, while hidden and
		// locked are set to true for every folder.
		u.pinned = folder.subfolders.size() != 0;
		u.displayName = folder.displayName();
		return u;
	}

	@Override
	protected void connect() throws MessagingException {
	}

	@Override
	public Task getFolderItemCount(Task task) throws MessagingException {
		try {
			// The task's tag carries the folder id, and the result holds the uids from that
			// folder's message list.
			BookmarkFolder folder = folders.get(task.tag);
			return MailTaskFactory.getUids(folder.getMessageList());
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task getMessage(String folder, int position, Task task) throws MessagingException, ObjectIsGoneException {
		try {
			BookmarkFolder f = folders.get(folder);
			// The position is translated through IndexMath.previousIndex with the folder's message
			// count and the constant 3 before lookup; an out-of-range result surfaces as
			// IndexOutOfBoundsException and is reported as ObjectIsGoneException.
			int index = IndexMath.previousIndex(position, f.messageCount(), 3);
			PendingMessage m = f.getMessage(index);
			return toMessageInfo(m, position);
		} catch (IndexOutOfBoundsException e) {
			throw new ObjectIsGoneException();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	@Override
	public Task fetchMessage(String folderPath, IdHolder idHolder, boolean addToCache, Task task) throws MessagingException, ObjectIsGoneException {
		// Without an id the lookup is positional and reads the position from task.errorCode, the
		// same field toMessageInfo fills with the index; with an id it looks up by uid and reports
		// index -1.
		if (idHolder == null) {
			return getMessage(folderPath, task.errorCode, task);
		} else {
			BookmarkFolder folder = folders.get(folderPath);
			return toMessageInfo(folder.getMessage(idHolder.value), -1);
		}
	}

	/**
	 * Packs a message into a Task: the uid goes into callback, the index into errorCode, and seen
	 * and flagged into isChecked and isFlagged.
	 */
	private Task toMessageInfo(PendingMessage m, int index) throws MessagingException {
		String uid = m.getUid();

		Task u = new Task();
		u.email = email;
		u.email = email;

		u.callback = IdHolder.of(uid);
		u.errorCode = index;
		u.pendingMessage = m;
		u.isChecked = m.seen;
		u.isFlagged = m.flagged;

		return u;
	}

	@Override
	public Task moveMessages(String srcFolder, String destFolderId, String[] uids, Task task) throws MessagingException {
		// Both ids must be registered in the map; exceptions from the lookup or the move are not
		// wrapped here.
		folders.get(srcFolder).moveMessages(folders.get(destFolderId), uids);
		return MailTaskFactory.move();
	}

	@Override
	public Task deleteMessages(String folder, String[] uids, String fromFolder, SyncPolicy preferenceMode, Task task) throws MessagingException {
		folders.get(folder).removeMessages(uids);
		return MailTaskFactory.deleteWithFlag(uids, true);
	}

	@Override
	public Task deleteFolder(Task task) throws MessagingException {
		// Only this folder's own entry leaves the map, and it is then unlinked from the parent
		// named by its parentId; entries for its subfolders are not touched here, and an unknown
		// id changes nothing.
		BookmarkFolder r = folders.remove(task.tag);
		if (r != null) {
			folders.get(r.parentId).removeChild(r.folderId);
		}
		return new Task(task.type);
	}

	@Override
	public Task createFolder(Task task) throws MessagingException {
		Task r;
		try {
			// A blank tag places the folder under the root with its bare name as id; otherwise the
			// id is the tag joined to the name with PATH_SEPARATOR.
			BookmarkFolder parent = StringUtils.isBlank(task.tag) ? rootFolder : folders.get(task.tag);
			BookmarkFolder folder = new BookmarkFolder();
			if (StringUtils.isBlank(task.tag)) {
				folder.folderId = task.name;
			} else {
				folder.folderId = MailUtils.joinPath(task.tag, task.name, PATH_SEPARATOR);
			}
			folder.name = task.name;
			folder.parentId = parent.folderId;

			// Both the map and the parent's subfolder list are updated so that lookup and listing
			// agree; a duplicate id replaces the map entry while the list gains a second entry.
			folders.put(folder.folderId, folder);

			parent.subfolders.add(folder);

			r = MailTaskFactory.createFolder(folder.folderId);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

		return r;
	}

	@Override
	public Task updateFolder(Task task) throws MessagingException {
		// Ids are rebuilt by plain concatenation, for example tag "Work", name "Old" and newName
		// "New" give old id "Work#Old" and new id "Work#New".
		String oldFolderId = task.tag + PATH_SEPARATOR + task.name;
		BookmarkFolder folder = folders.remove(oldFolderId);

		folder.folderId = task.tag + PATH_SEPARATOR + task.newName;

		folders.put(folder.folderId, folder);
		// Children get the new parentId but keep their own ids.
		for (BookmarkFolder child : folder.subfolders) {
			child.parentId = folder.folderId;
		}

		Task r = new Task(task.type);
		r.tag = folder.folderId;
		return r;
	}

	@Override
	public Task setFlags(String folder, String[] uids, Flags.Flag flag, boolean value, Task task) throws MessagingException {
		// Only FLAGGED and SEEN are handled; any other flag throws before a result is built.
		if (flag == Flags.Flag.FLAGGED) {
			setFlagged(folder, uids, value);
		} else if (flag == Flags.Flag.SEEN) {
			setSeen(folder, uids, value);
		} else {
			throw new RuntimeException("Unknown flag: " + flag);
		}
		return MailTaskFactory.updateFlags(uids, flag, value);
	}

	private void setFlagged(String folderId, String[] uids, boolean flagged) {
		BookmarkFolder folder = folders.get(folderId);
		for (String uid : uids) {
			PendingMessage message = folder.getMessage(uid);
			message.flagged = flagged;
		}
	}

	private void setSeen(String folderId, String[] uids, boolean seen) throws MessagingException {
		BookmarkFolder folder = folders.get(folderId);
		for (String uid : uids) {
			PendingMessage message = folder.getMessage(uid);
			message.seen = seen;
		}
	}

	@Override
	public Task saveAttachment(Task task) throws MessagingException {
		// SaveAttachment is a no-op and Send stores the message; any other task type throws.
		if (task.type == TaskType.SaveAttachment) {
			// Nothing to do.
		} else if (task.type == TaskType.Send) {
			sendMessage(task);
		} else {
			throw new RuntimeException("Not supported.");
		}
		return new Task(task.type);
	}

	private void sendMessage(Task task) throws MessagingException {
		PendingMessage m = convertOutgoing(task.outgoing);
		// New PendingMessage objects start as seen, so this marks the stored copy unread.
		m.seen = false;

		guidFolder.addMessage(m);
	}

	/**
	 * Stamps the current time as sent date, stores the sender as a one-element paths array, takes
	 * only the first element of each body pair, and assigns the outgoing attachment list by
	 * reference.
	 */
	private PendingMessage convertOutgoing(OutgoingMessage outgoing) {
		PendingMessage m = new PendingMessage();
		m.sentDate = new Date();
		m.paths = new String[] { outgoing.from };
		m.to = outgoing.to;
		m.cc = outgoing.cc;
		m.subject = outgoing.subject;
		m.htmlBody = outgoing.htmlBody.first;
		m.textBody = outgoing.textBody.first;
		m.attachments = outgoing.attachments;
		return m;
	}

	public BookmarkFolder getGuidFolder() {
		return guidFolder;
	}

	public BookmarkFolder getRootFolder() {
		return rootFolder;
	}

	/**
	 * Unlike createFolder, the caller supplies the full id and the parent; the folder is linked
	 * through addChild and registered in the map.
	 */
	public BookmarkFolder addFolder(BookmarkFolder parent, String folderId) {
		BookmarkFolder s = new BookmarkFolder();
		s.folderId = folderId;
		parent.addChild(s);
		folders.put(s.folderId, s);
		return s;
	}

	/**
	 * Looks up by folder id, despite the parameter name, and returns null when absent.
	 */
	public BookmarkFolder getFolder(String name) {
		return folders.get(name);
	}

}
