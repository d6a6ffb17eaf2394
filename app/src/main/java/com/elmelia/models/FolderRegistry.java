/*
 * Maps four fixed special folder types to constant ids and back, building a fresh Folder2 with id
 * and type set on each call. forType and typeOf are inverses over these four pairs; any other type
 * or id throws RuntimeException.
 */
package com.elmelia.models;

public class FolderRegistry {
	/**
	 * The ids are consecutive, one per type in the order forType checks them.
	 */
	public static final int DRAFTS_ID = 268435457;
	public static final int OUTBOX_ID = 268435458;
	public static final int SENT_ID = 268435459;
	public static final int SENT_UPLOAD_QUEUE_ID = 268435460;

	public static Folder2 forType(FolderType type) {
		if (type == FolderType.Drafts) {
			return create(DRAFTS_ID, FolderType.Drafts);
		}
		if (type == FolderType.Outbox) {
			return create(OUTBOX_ID, FolderType.Outbox);
		}
		if (type == FolderType.Sent) {
			return create(SENT_ID, FolderType.Sent);
		}
		if (type == FolderType.SentUploadQueue) {
			return create(SENT_UPLOAD_QUEUE_ID, FolderType.SentUploadQueue);
		}
		throw new RuntimeException("Unexpected folder type: " + type);
	}

	public static FolderType typeOf(int folderId) {
		FolderType type = null;
		if (folderId == FolderRegistry.DRAFTS_ID) {
			type = FolderType.Drafts;
		} else if (folderId == FolderRegistry.OUTBOX_ID) {
			type = FolderType.Outbox;
		} else if (folderId == FolderRegistry.SENT_ID) {
			type = FolderType.Sent;
		} else if (folderId == FolderRegistry.SENT_UPLOAD_QUEUE_ID) {
			type = FolderType.SentUploadQueue;
		} else {
			throw new RuntimeException("Unexpected folder id: " + folderId);
		}
		return type;
	}

	/**
	 * byId(SENT_ID) gives a Sent folder with that id; byId(5) throws from typeOf before any folder
	 * is built.
	 */
	public static Folder2 byId(int folderId) {
		return create(folderId, typeOf(folderId));
	}

	private static Folder2 create(int id, FolderType type) {
		Folder2 folder = new Folder2();
		folder.id = id;
		folder.type = type;
		return folder;
	}
}
