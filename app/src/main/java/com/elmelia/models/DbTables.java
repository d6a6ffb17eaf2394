/*
 * Table names shared by the stores, so tables named through QueryBuilder match the ones written as
 * literals in raw SQL, such as "accounts" in AccountStore. A name changed here does not change the
 * literal strings in the raw SQL.
 */
package com.elmelia.models;

/**
 * An interface holding only constants, which classes can reference as DbTables.NAME.
 */
public interface DbTables {
	public static final String TABLE_FOLDER_OPTIONS = "folderOptions";
	public static final String TABLE_UIDS_HISTORY = "uidsHistory";
	public static final String TABLE_THREADING = "Threading";
	public static final String TABLE_QUICK_RESPONSE = "QuickResponse";
	public static final String TABLE_SORT_MODES = "SortModes";
	public static final String TABLE_DRAFTS_PENDING_DELETE = "DraftsPendingDelete";
	public static final String TABLE_RECENT_FOLDERS = "RecentFolders";
	public static final String TABLE_BINDING = "Binding";
	public static final String TABLE_SPAM_CLASSIFIER = "SpamClassifier";
	public static final String TABLE_SPAM_TRAINING_TASKS = "SpamTrainingTasks";
	public static final String TABLE_SPAM_BLACKLIST = "SpamBlacklist";
	public static final String TABLE_BILLING = "Billing";
	public static final String TABLE_PURCHASES = "Purchases";
	public static final String TABLE_TRUSTED_SENDERS = "TrustedSenders";
	public static final String TABLE_DISPOSITIONS = "Dispositions";
	public static final String TABLE_MOVE_COMMANDS = "MoveCommands";
	public static final String TABLE_MESSAGES = "messages";
	public static final String TABLE_FOLDERS = "folders";
	public static final String TABLE_FOLDER_MESSAGES = "folderMessages";
	public static final String TABLE_PARTIAL_MESSAGES = "partialMessages";
	public static final String TABLE_PARTIAL_MESSAGE_ATTACHMENTS = "partialMessageAttachments";
	public static final String TABLE_ACCOUNTS = "accounts";
	public static final String TABLE_OFFLINE_MAILBOX_MESSAGES = "offlineMailboxMessages";
	public static final String TABLE_PREFERENCES = "preferences";
	public static final String TABLE_VERSION = "version";
	/**
	 * sqlite_master is SQLite's own schema catalog table, not an application table.
	 */
	public static final String TABLE_SQLITE_MASTER = "sqlite_master";
	public static final String TABLE_IDX = "idx";
	public static final String TABLE_IDX_DATA = "idxData";
	public static final String TABLE_ACCOUNT_PREFERENCES = "accountPreferences";
	public static final String TABLE_ATTACHMENTS = "attachments";
	public static final String TABLE_OFFLINE_MAILBOX_FOLDERS = "offlineMailboxFolders";
	public static final String TABLE_OFFLINE_MAILBOX_FOLDER_MESSAGES = "offlineMailboxFolderMessages";
	/**
	 * The constant name has no suffix, but its value is the table "addressBook_v2"; callers always
	 * get that table through this constant.
	 */
	public static final String TABLE_ADDRESS_BOOK = "addressBook_v2";
	public static final String TABLE_SEARCH_FOLDERS = "searchFolders";
	public static final String TABLE_SEARCH_FOLDER_RULES = "searchFolderRules";
	public static final String TABLE_IDENTITIES = "identities";
	public static final String TABLE_USED_SETTINGS = "usedSettings";
	public static final String TABLE_RULES = "rules";
	public static final String TABLE_FILTERS = "filters";
	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String TABLE_REPLICATION_FOLDERS = "replicationFolders";
	/**
	 * AccountStore and ReplicationDb use this name to delete replication messages.
	 */
	public static final String TABLE_REPLICATION_MESSAGES_NAME = "replicationMessages";
}
