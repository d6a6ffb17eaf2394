/*
 * Builds and parses string ids of the form local:<number> for the fixed local folders and returns
 * MessageFolder objects from FolderFactory.
 */
package com.elmelia.models;

public class LocalFolders {

	/**
	 * Built once when the class loads; DRAFTS_ID becomes local:268435457, since 0x10000001 is
	 * 268435457.
	 */
	private static String DRAFTS_ID = buildLocalId(FolderFactory.DRAFTS_ID);
	private static String OUTBOX_ID = buildLocalId(FolderFactory.OUTBOX_ID);
	private static String SENT_ID = buildLocalId(FolderFactory.SENT_ID);

	public static String getOutboxId() {
		return OUTBOX_ID;
	}

	public static FolderType typeOf(String id) {
		return FolderFactory.typeForId(parseLocalId(id));
	}

	public static String getDraftsId() {
		return DRAFTS_ID;
	}

	private static String buildLocalId(int suffix) {
		return "local:" + String.valueOf(suffix);
	}

	private static int parseLocalId(String localId) {
		// Strips the prefix and parses the rest: local:268435458 gives OUTBOX_ID, and a
		// non-numeric remainder throws NumberFormatException.
		String id = localId.replace("local:", "");
		return Integer.parseInt(id);
	}

	public static String getSentId() {
		return SENT_ID;
	}

	public static MessageFolder getDraftsFolder() {
		return FolderFactory.folderById(FolderFactory.DRAFTS_ID);
	}

	public static MessageFolder getOutboxFolder() {
		return FolderFactory.folderById(FolderFactory.OUTBOX_ID);
	}

	public static MessageFolder getSentFolder() {
		return FolderFactory.folderById(FolderFactory.SENT_ID);
	}

	public static MessageFolder getUploadQueueFolder() {
		return FolderFactory.folderById(FolderFactory.UPLOAD_QUEUE_ID);
	}

	/**
	 * Throws for any id other than the four fixed local folder ids.
	 */
	public MessageFolder getFolder(int id) {
		return FolderFactory.folderById(id);
	}

	public MessageFolder getFolder(FolderType folderType) {
		return FolderFactory.folderFor(folderType);
	}

	public MessageFolder getFolder(String id) {
		return getFolder(parseLocalId(id));
	}
}
