/*
 * Kinds of status the registry keeps, holding at most one entry per kind.
 */
package com.elmelia.activity.messageslist;

public enum StatusType {
	Unknown,
	Sync,
	ListLoading,
	Preload,
	AttachmentsPreload,
	Errors
}
