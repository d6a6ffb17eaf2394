/*
 * Status categories; the status model keeps at most one entry per kind.
 */
package com.elmelia.activity.messageslist;

public enum StatusKind {
	Unknown, Sync, ListLoading, Preload, AttachmentsPreload, Errors,
}
