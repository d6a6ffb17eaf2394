/*
 * Creates MessageFolder objects for the four local folder types, each with a fixed numeric id, and
 * converts between those ids and types.
 */
package com.elmelia.models;

public class FolderFactory {
	public static final int DRAFTS_ID = 0x10000001;
	public static final int OUTBOX_ID = 0x10000002;
	public static final int SENT_ID = 0x10000003;
	public static final int UPLOAD_QUEUE_ID = 0x10000004;

	private static MessageFolder newFolder(int id, FolderType folderType) {
		MessageFolder folder = new MessageFolder();
		folder.id = id;
		folder.folderType = folderType;
		return folder;
	}

	public static MessageFolder folderFor(FolderType folderType) {
		// Only Drafts, Outbox, Sent and SentUploadQueue are handled; any other type, such as Trash
		// or Etc, throws a RuntimeException.
		if (folderType == FolderType.Drafts) {
			return newFolder(DRAFTS_ID, FolderType.Drafts);
		} else if (folderType == FolderType.Outbox) {
			return newFolder(OUTBOX_ID, FolderType.Outbox);
		} else if (folderType == FolderType.Sent) {
			return newFolder(SENT_ID, FolderType.Sent);
		} else if (folderType == FolderType.SentUploadQueue) {
			return newFolder(UPLOAD_QUEUE_ID, FolderType.SentUploadQueue);
		} else {
			throw new RuntimeException("Unexpected folder type: " + folderType);
		}
	}

	public static FolderType typeForId(int id) {
		if (id == DRAFTS_ID) {
			return FolderType.Drafts;
		} else if (id == OUTBOX_ID) {
			return FolderType.Outbox;
		} else if (id == SENT_ID) {
			return FolderType.Sent;
		} else if (id == UPLOAD_QUEUE_ID) {
			return FolderType.SentUploadQueue;
		} else {
			throw new RuntimeException("Unexpected folder id: " + id);
		}
	}

	/**
	 * typeForId runs first, so an unknown id throws before any folder is built;
	 * folderById(folderFor(t).id) gives a folder of type t.
	 */
	public static MessageFolder folderById(int id) {
		return newFolder(id, typeForId(id));
	}
}
