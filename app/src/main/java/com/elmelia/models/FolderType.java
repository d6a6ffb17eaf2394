/*
 * Lists the folder kinds used to pick local folders and display names.
 */
package com.elmelia.models;

public enum FolderType {
	Drafts,
	Outbox,
	Sent,
	SentUploadQueue,
	Trash,
	PendingDelete,
	Dispositions,
	Archive,
	Snoozed,
	Etc;
}
