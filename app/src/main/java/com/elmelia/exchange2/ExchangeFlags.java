/*
 * Helpers for item and folder work on an Exchange service. setRead turns uid strings into ItemIds,
 * binds the items with only their ids, sets IsRead on the email messages among them and saves all
 * bound items in one update call. findFolder and toFolderId map a display name or a stored folder
 * id to a server folder.
 */
package com.elmelia.exchange2;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;

import java.util.List;

import microsoft.exchange.webservices.data.ConflictResolutionMode;
import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.GetItemResponse;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemId;
import microsoft.exchange.webservices.data.MessageDisposition;
import microsoft.exchange.webservices.data.PropertySet;
import microsoft.exchange.webservices.data.SearchFilter;
import microsoft.exchange.webservices.data.SendInvitationsOrCancellationsMode;
import microsoft.exchange.webservices.data.ServiceResponseCollection;
import microsoft.exchange.webservices.data.folders.Folder;
import microsoft.exchange.webservices.data.folders.FolderId;
import microsoft.exchange.webservices.data.folders.FolderSchema;
import microsoft.exchange.webservices.data.folders.FolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class ExchangeFlags {
	/**
	 * Uids that fail to bind are logged and skipped, so they are not updated. Bound items that are
	 * not EmailMessage instances are still sent to updateItems with no change made.
	 */
	public static void setRead(String accountName, ExchangeService service, final String[] messageUids, Boolean read) throws Exception {
		// convert to item ids
		List<String> uids = CollectionUtils.toList(messageUids);
		List<ItemId> itemIds = toItemIds(uids);

		// get id only items
		List<Item> items = bindItems(service, itemIds);

		// set IsRead
		for (Item item : items) {
			if (item instanceof EmailMessage) {
				EmailMessage message = (EmailMessage) item;
				message.setIsRead(read);
			}
		}

		// update
		updateItems(service, items);
	}

	private static List<ItemId> toItemIds(List<String> uids) throws Exception {
		List<ItemId> itemIds = CollectionUtils.newList();
		for (String uid : uids) {
			ItemId t = new ItemId(uid);
			itemIds.add(t);
		}
		return itemIds;
	}

	private static void updateItems(ExchangeService service, List<Item> items) throws Exception {
		// AlwaysOverwrite replaces server values even if the item changed after it was bound.
		// SaveOnly and SendToNone save the change without sending any mail or meeting notices.
		service.updateItems(items, null, ConflictResolutionMode.AlwaysOverwrite, MessageDisposition.SaveOnly,
				SendInvitationsOrCancellationsMode.SendToNone);
	}

	public static Folder findFolder(ExchangeService service, FolderId folderId, String displayName) throws Exception {
		SearchFilter.IsEqualTo displayNameFilter = new SearchFilter.IsEqualTo(FolderSchema.DisplayName, displayName);

		// FolderView(1) caps the search at one result, so this returns the first folder whose
		// DisplayName matches, or null when none does.
		for (Folder folder : service.findFolders(folderId, displayNameFilter, new FolderView(1))) {
			return folder;
		}

		return null;
	}

	public static FolderId toFolderId(String folderId) throws Exception {
		// A null or empty id, or "/", stands for the mailbox root folder.
		if (StringUtils.isNullOrEmpty(folderId) || "/".equals(folderId)) {
			FolderId realId = new FolderId(WellKnownFolderName.MsgFolderRoot);
			return realId;
		}
		if ("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}".equals(folderId)) {
			FolderId realId = new FolderId(WellKnownFolderName.Inbox);
			return realId;
		}

		// Any other string is used directly as a server folder id.
		FolderId realId = new FolderId(folderId);
		return realId;
	}

	private static List<Item> bindItems(ExchangeService service, List<ItemId> itemIds) throws Exception {
		List<Item> items = CollectionUtils.newList();
		// IdOnly loads no other properties, so the later update sends only the IsRead change.
		ServiceResponseCollection<GetItemResponse> response = service.bindToItems(itemIds, PropertySet.IdOnly);
		for (int i = 0; i < response.getCount(); i++) {
			GetItemResponse bindItem = response.getResponseAtIndex(i);
			if (ExchangeHelper.isError(bindItem)) {
				// Response i matches itemIds entry i, which lets the log name the id that failed.
				Track.me("Warning", "[ews] Bind to items. %s, %s, %s", bindItem.getErrorCode(), bindItem.getErrorMessage(), itemIds.get(i));
				continue;
			}
			Item mailItem = bindItem.getItem();
			items.add(mailItem);
		}
		return items;
	}
}
