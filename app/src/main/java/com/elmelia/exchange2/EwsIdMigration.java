/*
 * Converts an account's stored Exchange ids from the legacy format to the current EWS format. The
 * work is gated by two account preference flags: one covers folders and messages, the other covers
 * attachments. Each step lists its stored id records and passes them through runBatches in groups
 * of 500. Each group goes to an updater that calls convertIds and writes the converted ids to its
 * own store. A failure ends that step and leaves its flag set.
 */
package com.elmelia.exchange2;

import com.jalnetor.commons.batch.Batches;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.SyncErrorStore;
import com.elmelia.holders.Holder;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.mailstore.FolderInfo;
import com.elmelia.mailstore.IdName;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.RecordStore;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

import microsoft.exchange.webservices.data.AlternateId;
import microsoft.exchange.webservices.data.AlternateIdBase;
import microsoft.exchange.webservices.data.ConvertIdResponse;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.IdFormat;
import microsoft.exchange.webservices.data.ServiceResponseCollection;

public class EwsIdMigration {

    private static OfflineMessageStore getMessageStore() {
        return ServiceLocator.get(OfflineMessageStore.class);
    }

    public static void migrate(ExchangeService service, String accountName) throws Exception {
        AccountPreferences ap = AccountPreferences.load(accountName);
        // Folders are converted before messages inside one try block, so a folder failure skips
        // the messages. The flag is cleared and saved only after both finish without an exception.
        if (ap.migrateEwsIds) {
            try {
                migrateFolders(service, accountName);
                migrateMessages(service, accountName);
                ap.migrateEwsIds = false;
                ap.save();
            } catch (Exception e) {
                reportError(accountName, e);
            }
        }
        // The attachment step has its own flag and runs even if the folder and message step just
        // failed.
        if (ap.migrateAttachmentsEwsIds) {
            try {
                migrateAttachments(service, accountName);
                ap.migrateAttachmentsEwsIds = false;
                ap.save();
            } catch (Exception e) {
                reportError(accountName, e);
            }
        }
    }

    private static void reportError(String accountName, Exception e) {
        // Network exceptions are dropped without recording anything. Any other failure is stored
        // as a sync error against the account.
        if (!MailUtils.isNetworkException(e)) {
            ServiceLocator.get(SyncErrorStore.class).setSyncError(e, accountName);
        }
    }

    private static void migrateMessages(ExchangeService service, String accountName) throws Exception {
        Track.it("Warning", "[Ews] migrate ids");

        // This is the literal that ExchangeFlags.toFolderId maps to the Inbox. That folder is
        // migrated first, then each name returned by getEnabledNames for the account.
        String inbox = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

        migrateFolder(service, accountName, inbox);

        RecordStore recordStore = ServiceLocator.get(RecordStore.class);
        List<String> foldersToExclude = recordStore.getEnabledNames(accountName);
        for (String folderId : foldersToExclude) {
            migrateFolder(service, accountName, folderId);
        }
    }

    private static void runBatches(List<IdName> ids, IdNameConsumer consumer) throws Exception {
        // Processes batches of 500 ids; the first failure stops further batches and is rethrown here.
        Holder holder = MailUtils.newCache();
        // If the second batch throws, HolderCallback keeps that exception and ignores every later
        // batch, and the exception is rethrown only after process returns.
        Batches.process(ids, 500, new HolderCallback(holder, consumer));
        if (holder.value != null) {
            throw (Exception) holder.value;
        }
    }

    private static void migrateFolders(ExchangeService service, String accountName) throws Exception {
        FolderDatabase folderDb = ServiceLocator.get(FolderDatabase.class);
        List<FolderInfo> folders = folderDb.listFolders(accountName, "/");
        List<IdName> ids = toIdNames(folders);

        FolderPathUpdater consumer = new FolderPathUpdater(service, accountName, folderDb);
        runBatches(ids, consumer);
    }

    private static void migrateAttachments(ExchangeService service, String accountName) throws Exception {
        PartialAttachmentDao dao = ServiceLocator.get(PartialAttachmentDao.class);
        List<IdName> ids = dao.findRefsByEmail(accountName);
        AttachmentIdUpdater consumer = new AttachmentIdUpdater(service, accountName, dao);
        runBatches(ids, consumer);
    }

    private static List<IdName> toIdNames(List<FolderInfo> folders) {
        List<IdName> ids = CollectionUtils.newList();
        for (FolderInfo folderInfo : folders) {
            // Folders whose path FolderNames.isInboxId accepts get no conversion and keep their
            // stored path.
            if (FolderNames.isInboxId(folderInfo.path)) {
                continue;
            }
            ids.add(toIdName(folderInfo));
        }
        return ids;
    }

    private static IdName toIdName(FolderInfo folderInfo) {
        IdName idName = new IdName();
        idName.id = folderInfo.id;
        // A folder's path field carries its legacy id, so the converted value goes back to the
        // folder database through updatePaths.
        idName.ewsId = folderInfo.path;
        return idName;
    }

    public static void migrateFolder(ExchangeService service, String accountName, String folderId) throws Exception {
        OfflineMessageStore messageStore = getMessageStore();
        List<IdName> ids = messageStore.getRawUidsAndIds(accountName, folderId);
        MessageIdUpdater consumer = new MessageIdUpdater(service, accountName, messageStore);
        runBatches(ids, consumer);
    }

    /**
     * Sends every record's ewsId to the server as an EwsLegacyId and asks for EwsId. The input
     * objects are changed in place, and only the converted ones are returned. For example, with
     * three records where the server rejects the second, the first and third come back with new
     * ids. The second keeps its legacy value and is left out of the result.
     */
    public static List<IdName> convertIds(ExchangeService service, String accountName, List<IdName> idNames) throws Exception {
        List<String> items = CollectionUtils.newList();
        for (IdName idName : idNames) {
            items.add(idName.ewsId);
        }
        ServiceResponseCollection<ConvertIdResponse> response = convertIdsRequest(service, accountName, items,
                IdFormat.EwsLegacyId, IdFormat.EwsId);
        // Responses are paired with inputs by position, so a count mismatch fails the whole batch
        // rather than risk writing an id onto the wrong record.
        if (items.size() != response.getCount()) {
            throw new RuntimeException(String.format("Unexpected. %s != %s.", items.size(), response.getCount()));
        }
        List<IdName> converted = CollectionUtils.newList();
        for (int i = 0; i < response.getCount(); i++) {
            ConvertIdResponse convertResponse = response.getResponseAtIndex(i);
            // A rejected id is skipped, so the caller never writes anything for that record.
            if (ExchangeHelper.isError(convertResponse)) {
                continue;
            }
            AlternateId alternateId = (AlternateId) convertResponse.getConvertedId();
            IdName idName = idNames.get(i);
            idName.ewsId = alternateId.getUniqueId();
            converted.add(idName);
        }
        return converted;
    }

    private static ServiceResponseCollection<ConvertIdResponse> convertIdsRequest(ExchangeService service,
                                                                                 String accountName, List<String> items, IdFormat source, IdFormat destination) throws Exception {
        List<AlternateIdBase> convertedId = toAlternateIds(accountName, items, source);
        ServiceResponseCollection<ConvertIdResponse> response = service.convertIds(convertedId, destination);
        return response;
    }

    private static List<AlternateIdBase> toAlternateIds(String accountName, List<String> items, IdFormat from) {
        List<AlternateIdBase> convertedId = CollectionUtils.newList();
        for (String uid : items) {
            // Each id is tagged with the source format, and the account name serves as its
            // mailbox.
            AlternateIdBase alternateId = new AlternateId(from, uid, accountName);
            convertedId.add(alternateId);
        }
        return convertedId;
    }
}
