/*
 * Provides static helpers over an IExchangeService for mail items and folders. String ids become
 * item ids, and bindItems binds them loading only ids, logging and dropping any entry the server
 * rejects. Callers then either load one more property (internet message ids) or change and save
 * the bound items (read state). The folder helpers map stored folder keys to EWS folder ids and
 * find a folder by display name.
 */
package com.elmelia.exchange2;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

import microsoft.exchange.webservices.data.ConflictResolutionMode;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IFolderSchema;
import microsoft.exchange.webservices.data.IGetItemResponse;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IServiceResponseCollection;
import microsoft.exchange.webservices.data.MessageDisposition;
import microsoft.exchange.webservices.data.SendInvitationsOrCancellationsMode;
import microsoft.exchange.webservices.data.folders.IFolder;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class EwsItems {
    private static IFactory factory() {
        return EwsPlugin.factory();
    }

    /**
     * Keeps input order, which bindItems relies on when it logs itemIds.get(i).
     */
    private static List<IItemId> toItemIds(List<String> ids) throws Exception {
        List<IItemId> result = CommonHelpers.newArrayList();
        for (String id : ids) {
            IItemId id2 = factory().new_ItemId(id);
            result.add(id2);
        }
        return result;
    }

    /**
     * Keeps values only from bound email messages with a non-empty internet message id, so the
     * result can be shorter than ids and is not index-aligned with it.
     */
    public static List<String> getInternetMessageIds(IExchangeService service, String[] ids) throws Exception {
        List<String> messageIds = CommonHelpers.newArrayList();
        List<IItemId> itemIds = toItemIds(CommonHelpers.asListOrEmpty(ids));
        List<IItem> items = bindItems(service, itemIds);
        // Binding loaded only ids, so a second round trip fetches InternetMessageId.
        service.loadPropertiesForItems(items, EwsPropertySets.internetMessageIdProperties);
        for (IItem item : items) {
            if (item instanceof IEmailMessage) {
                IEmailMessage email = (IEmailMessage) item;
                String internetMessageId = email.getInternetMessageId();
                if (!CommonHelpers.isNullOrEmptyString(internetMessageId)) {
                    messageIds.add(internetMessageId);
                }
            }
        }
        return messageIds;
    }

    /**
     * The view has a page size of 1, so only the first folder whose display name equals name is
     * returned, or null when none match.
     */
    public static IFolder findFolderByName(IExchangeService service, IFolderId anchor, String name) throws Exception {
        Iterator<IFolder> iterator = Ews.iterate(service.findFolders(anchor,
                factory().new_SearchFilter_IsEqualTo(IFolderSchema.DisplayName, name), factory().new_FolderView(1))).iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * Null, empty or "/" maps to the mailbox root, the fixed Inbox key maps to the well-known
     * Inbox, and anything else is used as a raw EWS folder id.
     */
    public static IFolderId toFolderId(String folder) throws Exception {
        if (StringUtils.isNullOrEmpty(folder) || "/".equals(folder)) {
            return factory().new_FolderId(WellKnownFolderName.MsgFolderRoot);
        }

        if ("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}".equals(folder)) {
            return factory().new_FolderId(WellKnownFolderName.Inbox);
        }

        return factory().new_FolderId(folder);
    }

    /**
     * Sets IsRead only on items that are email messages, but saves every bound item; ids the
     * server rejected at bind time are skipped.
     */
    public static void markItemsRead(String email, IExchangeService service, String[] ids, Boolean read) throws Exception {
        List<IItemId> itemIds = toItemIds(CommonHelpers.asListOrEmpty(ids));

        List<IItem> items = bindItems(service, itemIds);

        for (IItem item : items) {
            if (item instanceof IEmailMessage) {
                IEmailMessage email2 = (IEmailMessage) item;
                email2.setIsRead(read);
            }
        }

        saveItems(service, items);
    }

    private static void saveItems(IExchangeService service, List<IItem> items) throws Exception {
        // AlwaysOverwrite replaces the server's copy even if it changed, SaveOnly sends nothing,
        // and SendToNone issues no meeting notices.
        service.updateItems(items, null, ConflictResolutionMode.AlwaysOverwrite, MessageDisposition.SaveOnly, SendInvitationsOrCancellationsMode.SendToNone);
    }

    private static List<IItem> bindItems(IExchangeService service, List<IItemId> itemIds) throws Exception {
        List<IItem> items = CommonHelpers.newArrayList();

        IServiceResponseCollection<IGetItemResponse> serviceResponses = service.bindToItems(itemIds, EwsPropertySets.idOnlyProperties);
        // Response i belongs to itemIds.get(i), which lets the warning name the failed id.
        for (int i = 0; i < serviceResponses.getCount(); i++) {
            IGetItemResponse serviceResponse = serviceResponses.getResponseAtIndex(i);

            if (ExchangeHelper.hasError(serviceResponse)) {
                Track.me("Warning", "[ews] Bind to items. %s, %s, %s", serviceResponse.getErrorCode(), serviceResponse.getErrorMessage(), itemIds.get(i));
                continue;
            }

            IItem item = serviceResponse.getItem();
            items.add(item);
        }

        return items;
    }
}
