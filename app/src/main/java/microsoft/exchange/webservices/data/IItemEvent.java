/*
 * Notification about one item: event type, current and old item ids and parent folders.
 */
package microsoft.exchange.webservices.data;

import microsoft.exchange.webservices.data.folders.IFolderId;

public interface IItemEvent {

	EventType getEventType();

	IItemId getItemId();

	IItemId getOldItemId();

	IFolderId getOldParentFolderId();

	IFolderId getParentFolderId();
}
