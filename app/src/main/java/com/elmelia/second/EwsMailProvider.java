/*
 * Serves mail-channel requests against an Exchange mailbox over EWS, turning each request into
 * service calls and wrapping the results in Task or MessageSummary objects. connect must run
 * first: it creates the main service and records the inbox unique id that folder listings compare
 * against. When the account's isOffice365 setting is on, a second service holds a streaming
 * subscription to inbox modifications. Its notifications, like the initial connect, post a fixed
 * event through postEvent. An event on the bus wired in the constructor calls onReconnect, which
 * starts the stream again if none is open. EWS failures are mostly rethrown as MessagingException,
 * while per-item errors in batch moves and deletes are only logged.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.TlsCancelableInputStream;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.IdHolder;
import com.elmelia.IndexUtils;
import com.elmelia.MessageSummary;
import com.elmelia.ResultCallback;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.connection2.ConnectionMode;
import com.elmelia.connection2.ConnectionMonitor;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exchange2.EwsConnector;
import com.elmelia.exchange2.EwsItems;
import com.elmelia.exchange2.EwsPropertySets;
import com.elmelia.exchange2.EwsStatus;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.spam.SpamClassifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.DeleteMode;
import microsoft.exchange.webservices.data.EventType;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IFindItemsResults;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.INotificationEventArgs;
import microsoft.exchange.webservices.data.INotificationEventDelegate2;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.IServiceResponse;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.IStreamingSubscription;
import microsoft.exchange.webservices.data.IStreamingSubscriptionConnection;
import microsoft.exchange.webservices.data.ISubscriptionErrorDelegate2;
import microsoft.exchange.webservices.data.ISubscriptionErrorEventArgs;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemSchema;
import microsoft.exchange.webservices.data.PropertySet;
import microsoft.exchange.webservices.data.SendCancellationsMode;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.attachments.IAttachment;
import microsoft.exchange.webservices.data.attachments.IAttachmentCollection;
import microsoft.exchange.webservices.data.attachments.IFileAttachment;
import microsoft.exchange.webservices.data.folders.IFindFoldersResults;
import microsoft.exchange.webservices.data.folders.IFolder;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;
import microsoft.exchange.webservices.data.tasks.AffectedTaskOccurrence;

public class EwsMailProvider extends ChannelBase {

    private static final int TIMEOUT_SECONDS = 60;
    /**
     * Minutes value handed to the streaming connection when subscribe creates it.
     */
    private static final int HEARTBEAT_MINUTES = 10;
    /**
     * Page size for each findFolders call in listSubFolders; larger folder sets are fetched page
     * by page.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Six increasing delays handed to the ConnectionMonitor that is created for isOffice365
     * accounts.
     */
    private static final int[] RETRY_DELAYS = new int[]{5, 20, 55, 2 * 60, 5 * 60, 7 * 60};

    private com.jalnetor.commons.events.EventBus eventDispatcher;
    /**
     * The constructor subscribes this hub to eventDispatcher with a callback that calls
     * onReconnect.
     */
    private com.elmelia.eventing.EventBus2 eventHub = new com.elmelia.eventing.EventBus2();
    private ProviderSettingsCache settingsCache = ServiceLocator.get(ProviderSettingsCache.class);

    /**
     * Well-known inbox id; subscribe uses it as the only folder of the streaming subscription.
     */
    private IFolderId inboxFolderId = factory().new_FolderId(WellKnownFolderName.Inbox);
    /**
     * Set by connect from the bound inbox. buildFolderInfo compares every listed folder against
     * it, so folder listings need connect to have run first.
     */
    private String inboxFolderUid;

    private IExchangeService service;
    /**
     * Created only for isOffice365 accounts and used only for the streaming subscription, separate
     * from the service that serves requests.
     */
    private IExchangeService secondaryService;

    /**
     * stopStreaming clears both streaming fields under this object's lock, and a null
     * streamingConnection is what ensureStreaming treats as not streaming.
     */
    private IStreamingSubscription streamingSubscription;
    private IStreamingSubscriptionConnection streamingConnection;
    private ConnectionMonitor connectionMonitor;

    /**
     * For isOffice365 accounts, builds the event bus and the connection monitor and routes every
     * event on the hub to onReconnect. For other accounts eventDispatcher and connectionMonitor
     * stay null; stopStreaming checks the monitor for null, and startStreaming is reached only
     * from isOffice365 paths.
     */
    public EwsMailProvider(AccountRecord account, ProviderSettings providerSettings) {
        super(account, providerSettings);
        if (isOffice365()) {
            eventDispatcher = new com.jalnetor.commons.events.EventBus();
            connectionMonitor = new ConnectionMonitor(userName, eventDispatcher, RETRY_DELAYS);
            eventDispatcher.subscribe(eventHub, new ResultCallback() {
                @Override
                public void onEvent(String event) {
                    onReconnect();
                }
            });
        }
    }

    /**
     * Number of leading characters two strings share, capped by the shorter length. Example:
     * "abcX" and "abcY" give 3, "ab" and "abc" give 2, and strings that differ at the first
     * character give 0.
     */
    private int commonPrefixLength(String a, String b) {
        int l = Math.min(a.length(), b.length());
        for (int i = 0; i < l; i++) {
            if (a.charAt(i) != b.charAt(i))
                return i;
        }
        return l;
    }

    /**
     * Key built from the item's EWS unique id, used by the S/MIME path of fetchMessage.
     */
    private IdHolder toItemKey(Item h) throws ServiceLocalException {
        IdHolder r;
        r = IdHolder.of(h.getId().getUniqueId());
        return r;
    }

    /**
     * Reply for a message parsed from raw MIME: the parsed message travels in sourceMessage, the
     * item key in callback and the caller's index in errorCode.
     */
    private Task buildMessageInfo(Message m, int errorCode, IdHolder key) {
        Task r;
        r = new Task();
        r.sourceMessage = m;
        r.targetFolder = userName;
        r.callback = key;
        r.errorCode = errorCode;
        return r;
    }

    /**
     * Several Task fields are reused here. errorCode carries the caller's index, isVisible the
     * read state, requestId the priority from importance, and description the item class.
     */
    private Task buildItemInfo(IItem h, int errorCode) throws MessagingException, ServiceLocalException {
        // Reply for an EWS item, keyed by its unique id. The live item is kept in exchangeItem,
        // and errorCode carries the index given by the caller, or -1 when fetchMessage calls it.
        Task r;
        String uid = ExchangeHelper.getItemUniqueId(h);
        r = new Task();
        r.folderName = userName;
        r.targetFolder = userName;
        r.callback = IdHolder.of(uid);
        r.exchangeItem = h;
        r.errorCode = errorCode;
        // Only email messages report a read state, so isChecked keeps its default for other item
        // types.
        if (h instanceof IEmailMessage)
            r.isChecked = ((IEmailMessage) h).getIsRead();
        // count is reused for the priority mapped from the item's importance, and description
        // below for its item class.
        r.count = ExchangeHelper.toPriority(h.getImportance());
        r.description = h.getItemClass();
        return r;
    }

    /**
     * Turns an EWS folder into a list entry: label holds the unique id, value the display name,
     * and visible whether the folder has child folders.
     */
    private MessageSummary buildFolderInfo(IFolder h) throws NumberFormatException, ServiceLocalException {
        MessageSummary r;
        r = new MessageSummary();
        r.label = h.getId().getUniqueId();
        // The inbox gets the same fixed constant that connect and the streaming handler post as
        // their event, in place of its server id.
        if (inboxFolderUid.equals(r.label))
            r.label = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        r.checked = true;
        r.enabled = true;
        r.visible = h.getChildFolderCount() != 0;
        r.value = h.getDisplayName();
        return r;
    }

    /**
     * Collects all direct children of a folder by following the server's paging. Each page of
     * PAGE_SIZE starts at the next offset the previous result reported, and the loop ends only
     * when isMoreAvailable is false.
     */
    private List<MessageSummary> listSubFolders(String folderId, int folderCountLimit) throws Exception, ServiceLocalException {
        List<MessageSummary> r;
        r = CommonHelpers.newArrayList();

        IFolderId id = toFolderId(folderId);

        IFolderView view = factory().new_FolderView(PAGE_SIZE);
        do {
            IFindFoldersResults result = service.findFolders(id, null, view);

            for (IFolder eachFolder : Ews.iterate(result)) {
                MessageSummary folderSummary = buildFolderInfo(eachFolder);
                r.add(folderSummary);
            }

            if (!result.isMoreAvailable())
                break;

            view = factory().new_FolderView(PAGE_SIZE, result.getNextPageOffset());

            if (r.size() > folderCountLimit) {
                Track.me("Warning", "We don't load more than %s folders.", folderCountLimit);
            }
        } while (true);
        return r;
    }

    /**
     * First item of a search result, or null when it is empty; fetchItemAt turns that null into
     * ObjectIsGoneException.
     */
    private IItem firstItem(IFindItemsResults<IItem> result) {
        Iterator<IItem> iterator = Ews.iterate(result).iterator();
        if (iterator.hasNext())
            return iterator.next();
        return null;
    }

    /**
     * Exact id match among the attachments, or null; saveAttachmentTo then falls back to
     * findAttachmentByBestMatch.
     */
    private IAttachment findAttachmentById(IAttachmentCollection attachments, String queryId) {
        for (IAttachment each : Ews.iterate(attachments)) {
            if (each.getId().equals(queryId))
                return each;
        }
        return null;
    }

    private IFolderId toFolderId(String folderId) throws Exception {
        IFolderId r;
        r = EwsItems.toFolderId(folderId);
        return r;
    }

    /**
     * Rewrites the children in place for the hierarchy reply. The folder id moves from label to
     * icon, group takes the parent's id, order the depth, and color a slash-separated path of
     * display names. Example: a parent whose color is "Work" and a child named "Q1" give
     * "Work/Q1"; under a parent with an empty color the path is just "Q1".
     */
    private void fillFolderPaths(int level, MessageSummary folderSummary, List<MessageSummary> subFolderSummaries) {
        for (MessageSummary each : subFolderSummaries) {
            each.icon = each.label;
            each.label = null;
            each.group = folderSummary.icon;
            each.order = level;
            each.color = "";
            if (CommonHelpers.isNotNullOrEmpty(folderSummary.color))
                each.color += folderSummary.color + "/";
            each.color += each.value;
            // tooltip carries the "/" separator, the same delimiter that getFoldersHierarchy
            // registers for the account.
            each.tooltip = "/";
        }
    }

    private void setFlagged(String folderId, String[] uids, boolean value) {
    }

    /**
     * Binds the folder on every call, so the count reflects the server at call time; any failure
     * comes back wrapped in MessagingException.
     */
    @Override
    public Task getFolderItemCount(Task request) throws MessagingException {
        try {
            // request.tag carries the folder id. The reply holds only the folder's total item
            // count.
            IFolderId folderId = toFolderId(request.tag);
            IFolder folder = factory().Folder_bind(service, folderId);
            int messageCount = folder.getTotalCount();
            Task r = MailRequests.openFolderRequest(messageCount);

            return r;
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    /**
     * Looks up the item at the caller's index through fetchItem and stores that index in errorCode
     * of the reply. ObjectIsGoneException is rethrown unchanged so callers can tell a vanished
     * item apart from other failures, which are wrapped in MessagingException.
     */
    @Override
    public Task getMessage(String folderId, int index, Task request) throws MessagingException, ObjectIsGoneException {
        try {
            IItem item = fetchItem(folderId, index, EwsPropertySets.defaultProperties);
            return buildItemInfo(item, index);
        } catch (ObjectIsGoneException e) {
            throw e;
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    /**
     * Loads the full message by its id when folderInfo is given, otherwise by the index held in
     * request.errorCode. If the server rejects bodyProperties with ErrorInvalidPropertyRequest,
     * the same lookup is retried once with firstClassProperties.
     */
    @Override
    public Task fetchMessage(String folderId, IdHolder folderInfo, boolean allBody, Task request) throws MessagingException, ObjectIsGoneException {
        Task r;
        try {
            IItem item;
            try {
                if (folderInfo != null)
                    item = factory().Item_bind(service, factory().new_ItemId(folderInfo.value), EwsPropertySets.bodyProperties);
                else
                    item = fetchItem(folderId, request.errorCode, EwsPropertySets.bodyProperties);
            } catch (Exception e) {
                // Only a service response error with exactly that error code leads to the retry;
                // every other exception goes on to the outer catch and is wrapped.
                if (!(e instanceof IServiceResponseException))
                    throw e;

                IServiceResponseException e0 = (IServiceResponseException) e;
                if (!CommonHelpers.equalsNullable(e0.getErrorCode(), ServiceError.ErrorInvalidPropertyRequest))
                    throw e;
                if (folderInfo != null)
                    item = factory().Item_bind(service, factory().new_ItemId(folderInfo.value), EwsPropertySets.firstClassProperties);
                else
                    item = fetchItem(folderId, request.errorCode, EwsPropertySets.firstClassProperties);
            }
            // Items of an S/MIME message class are loaded again as raw MIME content and parsed, so
            // the reply carries a MimeMessage instead of the EWS item; this path casts the item to
            // Item.
            if (AppHelper.isSmimeMessageClass(item.getItemClass())) {
                Item mailItem;
                mailItem = (Item) item;
                mailItem.load(new PropertySet(ItemSchema.MimeContent));
                byte[] bytes = mailItem.getMimeContent().getContent();

                ByteArrayInputStream mimeStream = new ByteArrayInputStream(bytes);
                MimeMessage message = AppHelper.parseMimeStream(mimeStream);

                IdHolder key = toItemKey(mailItem);
                // The index from request.errorCode is kept here, while the branch for other
                // message classes passes -1.
                r = buildMessageInfo(message, request.errorCode, key);
            } else
                r = buildItemInfo(item, -1);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
        return r;
    }

    @Override
    public Task listFolders(String folderId, Task request) throws MessagingException {
        Task r;
        try {
            // Folder listings pass a limit of 1500, while getFoldersHierarchy passes 100 for each
            // folder it expands.
            List<MessageSummary> folders = listSubFolders(folderId, 1500);

            r = MailRequests.getFoldersRequest(folderId, CollectionUtils.toTypedArray(MessageSummary.class, folders));
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
        return r;
    }

    @Override
    public Task moveMessages(String sourceFolderId, String targetFolderId, String[] uids, Task request) throws MessagingException {
        Task r;
        try {
            // With no uids nothing is sent to the server, yet a move reply is still returned.
            if (!CommonHelpers.isEmpty(uids)) {
                ArrayList<IItemId> itemIds = ExchangeHelper.toItemIds(uids);

                // Moving out of the account's spam folder counts as a not-spam verdict: the
                // Internet message ids are read and recorded before the move request is sent.
                boolean learningSpam = FolderNames.isAccountSpamFolder(userName, sourceFolderId);
                if (learningSpam) {
                    List<String> messageIds = EwsItems.getInternetMessageIds(service, uids);
                    SpamClassifier.recordNonSpam(messageIds);
                }

                Iterable<IServiceResponse> moveItems = service.moveItems2(itemIds, toFolderId(targetFolderId));
                // Per-item failures are only logged; the call still broadcasts the change and
                // returns a normal move reply.
                for (IServiceResponse each : moveItems) {
                    if (ExchangeHelper.hasError(each)) {
                        Track.me("Warning", "[ews] Move. %s, %s", each.getErrorCode(), each.getErrorMessage());
                    }
                }
                // Notifies listeners of a change to the source folder.
                AppHelper.broadcastChange(userName, sourceFolderId);
            }
            r = MailRequests.moveRequest();
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
        return r;
    }

    @Override
    public Task deleteMessages(String folderId, String[] uids, String deleteTo, SyncPolicy syncPolicy, Task request) throws MessagingException {
        Task r;
        try {
            ArrayList<IItemId> itemIds = ExchangeHelper.toItemIds(uids);
            // Items are moved to Deleted Items rather than removed outright, no meeting
            // cancellations are sent, and task deletes cover all occurrences.
            List<IServiceResponse> result = service.deleteItems2(itemIds, DeleteMode.MoveToDeletedItems, SendCancellationsMode.SendToNone, AffectedTaskOccurrence.AllOccurrences);
            for (IServiceResponse each : result) {
                if (ExchangeHelper.hasError(each)) {
                    Track.me("Warning", "[ews] Delete. %s, %s", each.getErrorCode(), each.getErrorMessage());
                }
            }
            // The reply is built from the requested uids, not from the per-item responses above.
            r = MailRequests.deleteRequest(uids, true);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
        return r;
    }

    /**
     * SEEN is written to the server through setRead, ANSWERED is accepted without any server call,
     * and any flag other than these and FLAGGED throws RuntimeException. The reply echoes the
     * requested uids, flag and value.
     */
    @Override
    public Task setFlags(String folderId, String[] uids, Flags.Flag flag, boolean value, Task request) throws MessagingException {
        if (flag == Flags.Flag.FLAGGED)
            setFlagged(folderId, uids, value);
        else if (flag == Flags.Flag.SEEN)
            setRead(folderId, uids, value);
        else if (flag == Flags.Flag.ANSWERED) {
        } else
            throw new RuntimeException("Unknown flag: " + flag);

        return MailRequests.updateFlagRequest(uids, flag, value);
    }

    /**
     * Resolves a caller index to an item: the index is first mapped through IndexUtils.stepBack
     * against the folder's current total count, and a negative result surfaces as
     * ObjectIsGoneException in fetchItemAt.
     */
    public IItem fetchItem(String folderId, int index, IPropertySet properties) throws Exception {
        IFolderId id = toFolderId(folderId);
        IFolder folder = factory().Folder_bind(service, id);
        index = IndexUtils.stepBack(index, folder.getTotalCount(), 2);
        return fetchItemAt(folder, index, properties);
    }

    /**
     * Finds the single item at the given offset with a one-item view that asks only for the item
     * class, then loads properties in a second call. IPM.Note items, compared case-insensitively,
     * get the requested set and every other class gets firstClassProperties. A negative index or
     * an empty offset throws ObjectIsGoneException.
     */
    public IItem fetchItemAt(IFolder folder, int index, IPropertySet properties) throws Exception {
        if (index < 0)
            throw new ObjectIsGoneException();

        IItemView view = factory().new_ItemView(1);
        view.setOffset(index);
        view.setPropertySet(EwsPropertySets.itemClassProperties);
        IFindItemsResults<IItem> find1 = folder.findItems(view);
        IItem h1 = firstItem(find1);

        if (h1 == null)
            throw new ObjectIsGoneException();

        if (StringUtils.equalsIgnoreCase(h1.getItemClass(), "IPM.Note")) {
            h1.load(properties);
        } else {
            h1.load(EwsPropertySets.firstClassProperties);
        }
        return h1;
    }

    @Override
    public void disconnect() throws MessagingException {
        // Only the streaming subscription is torn down; the service field is left as it is.
        stopStreaming();
    }

    @Override
    public void start() throws MessagingException {
        connect();
    }

    @Override
    public Task createFolder(Task request) throws MessagingException {
        try {
            // request.uid is the new display name and request.tag the parent folder id.
            IFolder newFolder = factory().new_Folder(service);
            newFolder.setDisplayName(request.uid);
            // Saved under the parent id converted by toFolderId; afterwards getId holds the
            // server-assigned id that the reply carries.
            newFolder.save(toFolderId(request.tag));
            return MailRequests.createFolderRequest(newFolder.getId().getUniqueId());
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    @Override
    public void stop() throws MessagingException {

    }

    @Override
    public Task deleteFolder(Task request) throws MessagingException {
        try {
            // A hard delete removes the folder for good instead of moving it to Deleted Items. The
            // id in request.tag goes straight to new_FolderId rather than through toFolderId, and
            // the reply is an empty Task of the request's type.
            factory().Folder_bind(service, factory().new_FolderId(request.tag)).delete(DeleteMode.HardDelete);
            return new Task(request.type);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    public IExchangeService getService() {
        return service;
    }

    @Override
    public Task updateFolder(Task request) throws MessagingException {
        try {
            // request.tag is the parent id, request.uid the current name, request.text the new
            // name.
            IFolderId parentId = EwsItems.toFolderId(request.tag);

            String oldFolderName = request.uid;
            // The folder is found by its current name under the parent, so a rename needs both the
            // old name and the parent id.
            IFolder folder1 = EwsItems.findFolderByName(service, parentId, oldFolderName);
            if (folder1 == null)
                throw new MessagingException("Folder not found.");

            String newName = request.text;
            folder1.setDisplayName(newName);
            folder1.update();
            return MailRequests.renamedFolderRequest(folder1.getId().getUniqueId());
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }

    }

    @Override
    protected void connect() throws MessagingException {
        // Order matters: the service must exist before the inbox is bound, and inboxFolderUid must
        // be set before any folder listing reaches buildFolderInfo; register runs before either
        // branch below.
        service = createService();
        try {
            inboxFolderUid = EwsPlugin.factory().Folder_bind(service, WellKnownFolderName.Inbox).getId().getUniqueId();
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
        register();
        // isOffice365 accounts get a second service for the streaming subscription, which posts
        // the fixed event itself once opened; other accounts post that event once here and get no
        // push notifications.
        if (isOffice365()) {
            secondaryService = createService();
            startStreaming();
        } else {
            Track.me("Sync", "ews. on open.");
            postEvent("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        }
    }

    /**
     * Dispatches on request.type. SaveAttachment with a query downloads one attachment to
     * request.file, SaveAttachment without a query goes to ChannelUtils.saveAttachment, and
     * GetFoldersHierarchy builds the folder tree. Any other type throws RuntimeException, and
     * ObjectIsGoneException is rethrown as RuntimeException.
     */
    @Override
    public Task saveAttachment(Task request) throws MessagingException {
        try {
            Task r;
            if (request.type == TaskType.SaveAttachment) {
                if (request.query != null) {
                    saveAttachmentTo(request);
                    r = new Task(request.type);
                } else {
                    r = ChannelUtils.saveAttachment(this, request);
                }
            } else if (request.type == TaskType.GetFoldersHierarchy) {
                r = getFoldersHierarchy();
            } else
                throw new RuntimeException("Not supported.");
            return r;
        } catch (java.io.IOException e) {
            throw new javax.mail.MessagingException(null, e);
        } catch (ObjectIsGoneException e) {
            throw new RuntimeException(e);
        }
    }

    private void setRead(String folderId, String[] uids, boolean value) throws MessagingException {
        try {
            // Marks the given items read or unread through EwsItems, wrapping any failure in
            // MessagingException.
            EwsItems.markItemsRead(userName, service, uids, value);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    private void saveAttachmentTo(Task request) throws MessagingException {
        // The request's break flag is set on TlsCancelableInputStream for the whole download and
        // cleared in finally, even when the load fails.
        TlsCancelableInputStream.setBreakFlag(request.breakFlag);
        try {
            IdHolder folderInfo = request.callback;
            // The message is bound by the id in request.callback; the attachment is then matched
            // by exact id, falling back to the longest shared id prefix.
            IEmailMessage message = EwsPlugin.factory().EmailMessage_bind(service, factory().new_ItemId(folderInfo.value), EwsPropertySets.bodyProperties);
            IAttachmentCollection attachments = message.getAttachments();
            IAttachment eachAttachment = findAttachmentById(attachments, request.query);
            if (eachAttachment == null)
                eachAttachment = findAttachmentByBestMatch(attachments, request.query);
            // Only file attachments can be saved: a missing match and any other attachment type
            // both end as MessagingException, with different messages.
            if (!(eachAttachment instanceof IFileAttachment)) {
                if (eachAttachment == null)
                    throw new MessagingException(String.format("Attachment not found in it's message. (%s)", request.query));
                throw new MessagingException("Unexpected type: " + eachAttachment.getClass().getName());
            }
            IFileAttachment fileAttachment = (IFileAttachment) eachAttachment;
            // Writes the attachment content to the path of request.file.
            fileAttachment.load(request.file.getPath());
        } catch (Exception e) {
            throw new MessagingException(null, e);
        } finally {
            TlsCancelableInputStream.setBreakFlag(null);
        }
    }

    /**
     * Picks the attachment whose id shares the longest leading run with queryId. Example: ids
     * "AAMk1" and "AAMk2" against "AAMk2x" score 4 and 5, so the second wins. Ties keep the
     * earlier attachment, and if no id shares even its first character the result is null, because
     * a score must beat 0.
     */
    private IAttachment findAttachmentByBestMatch(IAttachmentCollection attachments, String queryId) {
        IAttachment r = null;
        int r_n = 0;
        for (IAttachment each : Ews.iterate(attachments)) {
            int n = commonPrefixLength(each.getId(), queryId);
            if (n > r_n) {
                r_n = n;
                r = each;
            }
        }
        return r;
    }

    /**
     * Builds a service for the account through EwsConnector. A failed status becomes a
     * RuntimeException carrying the status error when there is one, else "Validation failed.".
     */
    private IExchangeService createService() {
        IExchangeService r;
        EwsStatus status;
        status = new EwsStatus();
        r = EwsConnector.createService(userName, providerSettings, status);
        if (!status.isSuccess()) {
            if (status.error != null)
                throw new RuntimeException(status.error);
            else
                throw new RuntimeException("Validation failed.");
        }
        return r;
    }

    private boolean isOffice365() {
        return providerSettings.isOffice365;
    }

    /**
     * Tears down streaming without throwing. close and dispose are chained through finally, so
     * dispose runs and the field is cleared even if close fails, and the subscription is
     * unsubscribed even if the connection cleanup failed. Errors are only logged, and the monitor,
     * when present, is set to Disconnected in every case.
     */
    private void stopStreaming() {
        try {
            synchronized (this) {
                try {
                    if (streamingConnection != null) {
                        try {
                            streamingConnection.close();
                        } finally {
                            try {
                                streamingConnection.dispose();
                            } finally {
                                streamingConnection = null;
                            }
                        }
                    }
                } finally {
                    try {
                        if (streamingSubscription != null) {
                            streamingSubscription.unsubscribe();
                            streamingSubscription = null;
                        }
                    } catch (Exception e) {
                        Track.it(e);
                    }
                }
            }
        } catch (Exception e) {
            Track.it(e);
        } finally {
            if (connectionMonitor != null)
                connectionMonitor.setMode(ConnectionMode.Disconnected);
        }
    }

    /**
     * Reached through the event bus callback wired in the constructor; it restarts streaming only
     * when no connection is open.
     */
    protected void onReconnect() {
        ensureStreaming();
    }

    private void ensureStreaming() {
        if (streamingConnection == null)
            startStreaming();
    }

    /**
     * Called by the disconnect handler that subscribe registers on the streaming connection.
     */
    protected void onDisconnect() {
        stopStreaming();
    }

    /**
     * Reports Connecting, then Connected once subscribe succeeds. On failure the partly built
     * subscription or connection is released through stopStreaming, and the monitor is then set to
     * Disconnected with the error. Without a secondary service, which connect creates for
     * isOffice365 accounts, it only reports Disconnected.
     */
    private void startStreaming() {
        if (secondaryService != null) {
            connectionMonitor.setMode(ConnectionMode.Connecting);
            try {
                subscribe(secondaryService);
                connectionMonitor.setMode(ConnectionMode.Connected);
            } catch (Exception e) {
                Track.it(e);
                stopStreaming();
                connectionMonitor.setModeWithError(ConnectionMode.Disconnected, e);
            }
        } else
            connectionMonitor.setMode(ConnectionMode.Disconnected);
    }

    private static IFactory factory() {
        return EwsPlugin.factory();
    }

    /**
     * Builds the folder tree breadth first, three levels deep, from a fresh placeholder entry
     * whose icon is passed as the root folder id. Each level expands only the entries the previous
     * level added, the range from start to end. Example: level 0 expands the root at index 0 and
     * appends its children at 1..n, level 1 expands 1..n, and level 2 expands their children, so
     * folders three levels down are listed but not expanded.
     */
    private Task getFoldersHierarchy() throws MessagingException {
        Task r;
        // Registers "/" as the account's hierarchy delimiter, matching the paths fillFolderPaths
        // builds.
        AppHelper.setHierarchyDelimiter(userName, "/");
        try {
            List<MessageSummary> this_ = CommonHelpers.listOf(new MessageSummary());
            for (int start = 0, level = 0; level < 3; level++) {
                int end = CommonHelpers.sizeOf(this_);
                for (int i = start; i < end; i++) {
                    MessageSummary folder = this_.get(i);
                    String folderId = folder.icon;
                    List<MessageSummary> subFolderSummaries = listSubFolders(folderId, 100);
                    fillFolderPaths(level, folder, subFolderSummaries);
                    this_.addAll(subFolderSummaries);
                }
                start = end;
            }
            // The placeholder root is dropped so the reply holds only real folders.
            this_.remove(0);
            r = MailRequests.getFoldersHierarchyRequest(MessageSummary.toArray(this_));
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
        return r;
    }

    /**
     * Subscribes the given service to Modified events on the inbox, routes notifications to the
     * fixed event and disconnects to onDisconnect, then opens the connection. Both handlers are
     * added before open, and the event is also posted once right after opening.
     */
    private void subscribe(IExchangeService service) throws Exception {
        EventType[] events = CommonHelpers.arrayOf(EventType.Modified);
        streamingSubscription = service.subscribeToStreamingNotifications2(CommonHelpers.listOf(inboxFolderId), events);
        streamingConnection = factory().new_StreamingSubscriptionConnection(service, CommonHelpers.listOf(streamingSubscription), HEARTBEAT_MINUTES);
        streamingConnection.addOnNotificationEvent(new INotificationEventDelegate2() {
            @Override
            public void notificationEventDelegate(Object sender, INotificationEventArgs args) {
                Track.me("Sync", "ews. notification event.");
                postEvent("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
            }
        });
        streamingConnection.addOnDisconnect(new ISubscriptionErrorDelegate2() {
            @Override
            public void subscriptionErrorDelegate(Object sender, ISubscriptionErrorEventArgs args) {
                onDisconnect();
            }
        });
        streamingConnection.open();
        Track.me("Sync", "ews. create streaming subscription.");
        postEvent("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
    }
}
