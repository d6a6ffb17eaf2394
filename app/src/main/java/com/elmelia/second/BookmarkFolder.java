package com.elmelia.second;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A folder of BookmarkFolderProvider's in-memory tree: its id, name and parent id, its subfolders,
 * and its messages, kept by uid and in the order they came.
 */
public class BookmarkFolder {
	public String folderId;
	public String name;
	public String parentId;
	public ArrayList<BookmarkFolder> subfolders = new ArrayList<BookmarkFolder>();

	private HashMap<String, PendingMessage> messages = new HashMap<String, PendingMessage>();
	private ArrayList<PendingMessage> messageList = new ArrayList<PendingMessage>();

	public String displayName() {
		return name;
	}

	/**
	 * The child gets this folder as its parent.
	 */
	public void addChild(BookmarkFolder folder) {
		folder.parentId = folderId;
		subfolders.add(folder);
	}

	/**
	 * The loop stops right after the removal, as the list may not change while it is iterated.
	 */
	public void removeChild(String id) {
		for (BookmarkFolder folder : subfolders) {
			if (folder.folderId.equals(id)) {
				subfolders.remove(folder);
				break;
			}
		}
	}

	public int messageCount() {
		return messageList.size();
	}

	public PendingMessage getMessage(int index) {
		return messageList.get(index);
	}

	public PendingMessage getMessage(String uid) {
		return messages.get(uid);
	}

	/**
	 * The uids of the messages, in order.
	 */
	public List<String> getMessageList() {
		List<String> uids = new ArrayList<String>();
		for (PendingMessage message : messageList) {
			uids.add(message.getUid());
		}
		return uids;
	}

	public void addMessage(PendingMessage message) {
		messages.put(message.getUid(), message);
		messageList.add(message);
	}

	/**
	 * Each message leaves this folder before it joins the target, so it stands in one folder only.
	 */
	public void moveMessages(BookmarkFolder target, String[] uids) {
		for (String uid : uids) {
			PendingMessage message = messages.remove(uid);
			messageList.remove(message);
			target.addMessage(message);
		}
	}

	public void removeMessages(String[] uids) {
		for (String uid : uids) {
			PendingMessage message = messages.remove(uid);
			messageList.remove(message);
		}
	}
}
