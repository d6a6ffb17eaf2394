/*
 * Runs a one-time migration of stored Exchange ids from the legacy format to the current EWS id
 * format, driven by two per-account preference flags. migrateAccount handles folder ids and then
 * message ids as one step, and attachment ids as another. Each flag is cleared and saved only
 * after its whole step finishes, so a failed step stays pending for the next call. Every step
 * reads rows whose name holds an id and passes them to convertInBatches in batches of 500. Each
 * batch goes through convertIds, and only rows the server converted are written back. The first
 * failing batch stops the rest and its exception reaches migrateAccount, which reports
 * non-transient errors to SyncErrors.
 */
package com.elmelia.exchange2;

import com.jalnetor.commons.batching.Batches;
import com.jalnetor.commons.batching.SelectionCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ews.EwsPlugin;
import com.elmelia.SyncErrors;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.holder.ValueHolder;
import com.elmelia.models.FolderOptionsStore;
import com.elmelia.offline2.FolderDao;
import com.elmelia.offline2.FolderRecord;
import com.elmelia.offline2.IndexedNameRow;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

import microsoft.exchange.webservices.data.IAlternateId;
import microsoft.exchange.webservices.data.IAlternateIdBase;
import microsoft.exchange.webservices.data.IConvertIdResponse;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IServiceResponseCollection;
import microsoft.exchange.webservices.data.IdFormat;

public class EwsIdMigrator {
    private static IFactory factory() {
        return EwsPlugin.factory();
    }

    /**
     * The two steps are independent: a failure in the first does not stop the second from being
     * tried.
     */
    public static void migrateAccount(final IExchangeService service, String email) throws Exception {
        AccountPreferences preferences = AccountPreferences.load(email);

        // Convert item ids and folder ids.
        if (preferences.migrateEwsIds) {
            try {
                // Mailbox ids go first; if they throw, message ids are not tried in this run and
                // the flag stays set.
                migrateMailboxIds(service, email);
                migrateMessageIds(service, email);

                preferences.migrateEwsIds = false;
                preferences.save();
            } catch (Exception e) {
                logMigrationError(email, e);
            }
        }

        // Convert attachment ids.
        if (preferences.migrateAttachmentsEwsIds) {
            try {
                migrateAttachmentIds(service, email);

                preferences.migrateAttachmentsEwsIds = false;
                preferences.save();
            } catch (Exception e) {
                logMigrationError(email, e);
            }
        }
    }

    /**
     * The fixed key is the same one EwsItems.toFolderId maps to the Inbox, so the Inbox is
     * migrated first, then each offline path from FolderOptionsStore.
     */
    private static void migrateMessageIds(IExchangeService service, String email) throws Exception {
        Track.it("Warning", "[Ews] migrate ids");
        migrateFolderIds(service, email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        for (String folder : ServiceLocator.getService(FolderOptionsStore.class).getOfflinePaths(email)) {
            migrateFolderIds(service, email, folder);
        }
    }

    /**
     * Reads the stored uid rows for one folder, and each converted batch is written back through
     * updateRawUids; a batch with no successful conversions writes nothing.
     */
    public static void migrateFolderIds(final IExchangeService service, final String email, String folder) throws Exception {
        final OfflineMessageStore cache = cacheFactory();
        List<IndexedNameRow> messageIds = cache.readUidRows(email, folder);

        BatchCallback accept = new BatchCallback() {
            @Override
            public void accept(List<IndexedNameRow> messageIds) throws Exception {
                List<IndexedNameRow> migrated = convertIds(service, email, messageIds);
                if (migrated.size() == 0) {
                    return;
                }
                cache.updateRawUids(migrated);
            }
        };

        convertInBatches(messageIds, accept);
    }

    /**
     * Builds rows from whatever getChildren returns for the root "/", and passes converted rows to
     * folderDao.deletePaths. In those rows, name holds the new id and count holds the folder
     * record id.
     */
    private static void migrateMailboxIds(final IExchangeService service, final String email) throws Exception {
        String root = "/";

        final FolderDao folderDao = ServiceLocator.getService(FolderDao.class);
        List<FolderRecord> folders = folderDao.getChildren(email, root);
        List<IndexedNameRow> folderIds = toTransfers(folders);
        BatchCallback accept = new BatchCallback() {
            @Override
            public void accept(List<IndexedNameRow> folderIds) throws Exception {
                List<IndexedNameRow> migrated = convertIds(service, email, folderIds);
                if (migrated.size() == 0) {
                    return;
                }
                folderDao.deletePaths(migrated);
            }
        };
        convertInBatches(folderIds, accept);
    }

    /**
     * Unlike SelectionCallback.call as used below, accept may throw checked exceptions;
     * convertInBatches captures them.
     */
    private interface BatchCallback {
        void accept(List<IndexedNameRow> rows) throws Exception;
    }

    private static void convertInBatches(List<IndexedNameRow> rows, BatchCallback accept) throws Exception {
        // The holder carries the first failure out of the callback so it can be thrown after
        // forEachBatch returns.
        final ValueHolder<Exception> exception = AppHelper.createHolder();

        // After the first failure the remaining batches are skipped and the failure is rethrown.
        Batches.forEachBatch(rows, 500, new SelectionCallback<List<IndexedNameRow>>() {
            @Override
            public void call(List<IndexedNameRow> part) {
                if (exception.value == null) {
                    try {
                        accept.accept(part);
                    } catch (Exception e) {
                        exception.value = e;
                    }
                }
            }
        });

        if (exception.value != null) {
            throw exception.value;
        }
    }

    /**
     * Transient errors are dropped silently, and because the preference flag is still set the step
     * is retried on the next migrateAccount call. Other errors are recorded as sync errors for the
     * account.
     */
    private static void logMigrationError(String email, Exception exception) {
        if (AppHelper.isTransientError(exception)) {
            return;
        }
        SyncErrors syncErrors = ServiceLocator.getService(SyncErrors.class);
        syncErrors.setSyncError(exception, email);
    }

    /**
     * Converts the attachment keys stored for this account; converted rows go to
     * updateAttachmentIds.
     */
    private static void migrateAttachmentIds(final IExchangeService service, final String email) throws Exception {
        final PartialAttachmentStore store = ServiceLocator.getService(PartialAttachmentStore.class);
        List<IndexedNameRow> rows = store.findAttachmentKeysByEmail(email);
        BatchCallback migrate = new BatchCallback() {
            @Override
            public void accept(List<IndexedNameRow> rows) throws Exception {
                List<IndexedNameRow> migrated = convertIds(service, email, rows);
                if (migrated.size() == 0) {
                    return;
                }
                store.updateAttachmentIds(migrated);
            }
        };
        convertInBatches(rows, migrate);
    }

    // ------------------------------------------------------------------------
    // Convert
    // ------------------------------------------------------------------------

    public static List<IndexedNameRow> convertIds(IExchangeService service, String email, List<IndexedNameRow> rows) throws Exception {
        // Converts each row's name from EwsLegacyId to EwsId in one request. Response i is paired
        // with rows.get(i), so the counts must match. Rows with a per-item error are skipped and
        // keep their old name, while converted rows are changed in place and returned. For
        // example, three rows where the second errors return rows one and three with new names.
        List<String> messageIds = CommonHelpers.newArrayList();
        for (IndexedNameRow row : rows) {
            messageIds.add(row.name);
        }
        IServiceResponseCollection<IConvertIdResponse> response = convertIdsRaw(service, email, messageIds, IdFormat.EwsLegacyId, IdFormat.EwsId);
        // A count mismatch would break the index pairing, so it fails the whole batch instead.
        if (messageIds.size() != response.getCount()) {
            throw new RuntimeException(String.format("Unexpected. %s != %s.", messageIds.size(), response.getCount()));
        }

        List<IndexedNameRow> migrated = CommonHelpers.newArrayList();
        for (int i = 0; i < response.getCount(); i++) {
            IConvertIdResponse convertIdResponse = response.getResponseAtIndex(i);
            if (ExchangeHelper.hasError(convertIdResponse)) {
                continue;
            }

            // The converted id's unique id replaces the legacy id in the caller's row object.
            IAlternateId source = (IAlternateId) convertIdResponse.getConvertedId();
            IndexedNameRow row = rows.get(i);
            row.name = source.getUniqueId();
            migrated.add(row);
        }
        return migrated;
    }

    private static IServiceResponseCollection<IConvertIdResponse> convertIdsRaw(IExchangeService service, String email, List<String> messageIds, IdFormat sourceType, IdFormat destinationType)
            throws Exception {
        // Each id is wrapped with the mailbox email and the source format before conversion.
        List<IAlternateIdBase> ids = toAlternateIds(email, messageIds, sourceType);
        return service.convertIds2(ids, destinationType);
    }

    /**
     * Skips root-folder entries; each remaining record becomes a row with its path as name and its
     * id as count.
     */
    private static List<IndexedNameRow> toTransfers(List<FolderRecord> folders) {
        List<IndexedNameRow> transfers = CommonHelpers.newArrayList();
        for (FolderRecord folder : folders) {
            if (FolderNames.isRootFolderId(folder.path)) {
                continue;
            }
            transfers.add(toTransfer(folder));
        }
        return transfers;
    }

    private static IndexedNameRow toTransfer(FolderRecord folder) {
        IndexedNameRow transfer = new IndexedNameRow();
        transfer.count = folder.id;
        transfer.name = folder.path;
        return transfer;
    }

    private static List<IAlternateIdBase> toAlternateIds(String email, List<String> messageIds, IdFormat idFormat) {
        List<IAlternateIdBase> result = CommonHelpers.newArrayList();
        for (String id : messageIds) {
            IAlternateIdBase internetIdentity = factory().new_AlternateId(idFormat, id, email);
            result.add(internetIdentity);
        }
        return result;
    }

    /**
     * The store is looked up in the ServiceLocator on every call.
     */
    private static OfflineMessageStore cacheFactory() {
        return ServiceLocator.getService(OfflineMessageStore.class);
    }
}
