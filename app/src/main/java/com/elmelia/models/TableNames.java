/*
 * Names the SQLite tables that the app's models read and write, as string constants shared by the
 * query code.
 */
package com.elmelia.models;

public interface TableNames {

	String MESSAGES = "messages";
	String FOLDERS = "folders";
	String FOLDER_MESSAGES = "folderMessages";
	String PARTIAL_MESSAGES = "partialMessages";
	String PARTIAL_MESSAGE_ATTACHMENTS = "partialMessageAttachments";
	String ACCOUNTS = "accounts";
	String OFFLINE_MAILBOX_MESSAGES = "offlineMailboxMessages";
	String PREFERENCES = "preferences";
	String VERSION = "version";
	/**
	 * SQLite's own schema table, which lists the database's tables and indexes.
	 */
	String SQLITE_MASTER = "sqlite_master";
	String IDX = "idx";
	String IDX_DATA = "idxData";

	String ACCOUNT_PREFERENCES = "accountPreferences";

	String ATTACHMENTS = "attachments";

	String OFFLINE_MAILBOX_FOLDERS = "offlineMailboxFolders";

	String OFFLINE_MAILBOX_FOLDER_MESSAGES = "offlineMailboxFolderMessages";

	String ADDRESS_BOOK_V2 = "addressBook_v2";

	String SEARCH_FOLDERS = "searchFolders";

	String SEARCH_FOLDER_RULES = "searchFolderRules";

	String IDENTITIES = "identities";

	/**
	 * Holds ProviderSettings rows, read and written by ProviderSettingsTable.
	 */
	String USED_SETTINGS = "usedSettings";

	String RULES = "rules";

	String FILTERS = "filters";

	String BOOKMARKS = "bookmarks";

	/**
	 * ReplicationStore keeps one row here for each email and path pair, with its collblob and
	 * watermark.
	 */
	String REPLICATION_FOLDERS = "replicationFolders";

	/**
	 * Rows here point to replicationFolders through folderId and are looked up by replUid.
	 */
	String REPLICATION_MESSAGES = "replicationMessages";

	String FOLDER_OPTIONS = "folderOptions";

	String UIDS_HISTORY = "uidsHistory";

	String THREADING = "Threading";

	String QUICK_RESPONSE = "QuickResponse";

	String SORT_MODES = "SortModes";

	String DRAFTS_PENDING_DELETE = "DraftsPendingDelete";

	String RECENT_FOLDERS = "RecentFolders";

	String BINDING = "Binding";

	String SPAM_CLASSIFIER = "SpamClassifier";

	String SPAM_TRAINING_TASKS = "SpamTrainingTasks";

	String SPAM_BLACKLIST = "SpamBlacklist";

	String BILLING = "Billing";

	String PURCHASES = "Purchases";

	String TRUSTED_SENDERS = "TrustedSenders";

	String DISPOSITIONS = "Dispositions";

	String MOVE_COMMANDS = "MoveCommands";

	String NON_SPAM = "NonSpam";

	String NOTIFICATIONS = "Notifications";

	String CRYPTO_PREFERENCES = "CryptoPreferences";

	String ACCOUNT_SIGNATURES = "AccountSignatures";

	String CRYPTO_SETTINGS = "CryptoSettings";
}
