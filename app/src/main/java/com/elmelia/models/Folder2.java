/*
 * Models a local mail folder and sends every message operation to the MessageDao while announcing
 * the changes through the EventDispatcher. Each mutator writes to the store or dispatches a
 * callback, then calls notifyChanged, which fires a content-changed event for the folder's type.
 * Reads apply the filter and sort mode looked up under the folder key, and the lookups that go
 * through decorateMessage hold FolderCounters.lock so fetching and decorating a message happen
 * together. decorateMessage sets the header to the message id and either marks the message as HTML
 * or, for Sent folders, registers tracking data.
 */
package com.elmelia.models;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.ItemKey;
import com.elmelia.parsing.MailUtils;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

public class Folder2 {
    public int id;
    public FolderType type;
    public int accountId;

    private String label;
    private String cachedKey;

    private MessageDao messageStore;
    private EventDispatcher eventBus;

    {
        // The instance initializer runs for every constructor, so any subclass gets the store and
        // event bus without calling a setup method.
        this.messageStore = ServiceLocator.get(MessageDao.class);
        this.eventBus = ServiceLocator.get(EventDispatcher.class);
    }

    protected Folder2() {
    }

    /**
     * The key is built once and cached, so changing id after the first call does not change it; id
     * 12 gives "local:12".
     */
    public String getKey() {
        if (cachedKey == null) {
            this.cachedKey = String.format("local:%s", this.id);
        }
        return this.cachedKey;
    }

    public FolderType getFolderType() {
        return type;
    }

    public void addMessage(MessageDetails message) {
        messageStore.addToFolder(id, message);
        eventBus.dispatch(MessageDetailsCallback.class).onMessageDetails(this, message);
        notifyChanged();
    }

    /**
     * The moved callback fires before the store moves the message, and change events fire for both
     * this folder's type and the target's type.
     */
    public void moveMessageTo(MessageDetails message, Folder2 folder) {
        eventBus.dispatch(MessageMovedCallback.class).onMessageMoved(this, folder, message);
        messageStore.moveToFolder(message, id, folder.id);
        notifyChanged();

        FolderType folderType = folder.type;
        fireContentChanged(folderType);
    }

    public void deleteMessage(MessageDetails message) {
        messageStore.incrementLocalVersion(message);
        eventBus.dispatch(MessageUpdatedCallback.class).onMessageUpdated(this, message);
        notifyChanged();
    }

    public void purgeMessage(MessageDetails message) {
        messageStore.resetParts(message);
        eventBus.dispatch(MessageUpdatedCallback.class).onMessageUpdated(this, message);
        notifyChanged();
    }

    public void updateMessage(MessageDetails message) {
        messageStore.addToFolderIfAbsent(message, id);
        notifyChanged();
    }

    /**
     * The count uses the same filter and current label as getMessage, so positions from 0 up to
     * count minus 1 line up with the list the filter produces.
     */
    public int countMessages() {
        SearchCriteria query = getQuery();
        return messageStore.countMessagesInAccount(id, query, label);
    }

    private SearchCriteria getQuery() {
        return MailUtils.getFilter(null, getKey());
    }

    private SortOptions getSortKeys() {
        return MailUtils.getSortMode(null, getKey());
    }

    public MessageDetails getMessage(int position) {
        MessageDetails m;

        synchronized (FolderCounters.lock) {
            SearchCriteria query = getQuery();
            SortOptions sortOrder = getSortKeys();
            m = messageStore.findDrafts(id, position, query, sortOrder, label);
            m = decorateMessage(m);
        }

        return m;
    }

    public MessageDetails getMessageByUid(String uid) {
        if (uid == null) {
            return null;
        }

        MessageDetails m;

        synchronized (FolderCounters.lock) {
            m = messageStore.getDraftById(uid);
            m = decorateMessage(m);
        }

        return m;
    }

    public MessageDetails findMessage(String uid) {
        return messageStore.getRemoteDraft(uid);
    }

    public void removeUids(String... uids) {
        removeUidsWith(null, uids);
    }

    /**
     * The labels callback fires before removal, and any store exception is recorded with Track.it
     * rather than thrown, so the change event still fires even when removal failed.
     */
    public void removeUidsWith(StringsResultCallback v, String... uids) {
        eventBus.dispatch(LabelsChangedCallback.class).onLabelsChanged(this, uids);

        try {
            messageStore.removeMessages(id, uids, v);
        } catch (Exception e) {
            Track.it(e);
        }

        notifyChanged();
    }

    public List<Integer> getIds() {
        return messageStore.getFolderMessageIds(id);
    }

    public List<String> getUids(SearchCriteria query) {
        return messageStore.findMessageIds(id, query, label);
    }

    public List<Integer> getFlaggedIds() {
        return messageStore.getUnsentMessageIds(id);
    }

    public List<Integer> getIdsByUid(String accountId) {
        return messageStore.getDraftIdsForAccount(accountId);
    }

    private void notifyChanged() {
        fireContentChanged(type);
    }

    /**
     * Static, so code without a Folder2 instance can announce a change for a folder type.
     */
    public static void fireContentChanged(FolderType folderType) {
        Track.location("fireContentChanged", "Fire");
        Track.me("MessagesInvalidate", "onFolderContentChanged. %s", folderType);
        MailUtils.dispatch(AccountReadyCallback.class).onAccountReady(folderType);
    }

    public void setLabel(String labelFilter) {
        label = labelFilter;
    }

    public MessageDetails loadMessage(String uid) {
        MessageDetails m;

        if (uid == null) {
            return null;
        }

        synchronized (FolderCounters.lock) {
            m = messageStore.getMessageByMessageId(uid);
            m = decorateMessage(m);
        }

        return m;
    }

    /**
     * Returns null unchanged. The header string is the message id, for example "42". Only Sent
     * folders get a CachedMessage under a key joined from "2" and the id, and every other folder
     * type marks the message as HTML.
     */
    private MessageDetails decorateMessage(MessageDetails m) {
        if (m == null) {
            return null;
        }

        m.header = m.id + "";
        m.header = new String(m.header);

        if (type != FolderType.Sent) {
            m.isHtml = true;
        }

        if (type == FolderType.Sent) {
            String cacheKey = ItemKey.joinNumber("2", m.id);
            CachedMessage cachedMessage = new CachedMessage(cacheKey, m.stateCache.threadId, m.isHtml, m.isReplied, m.isDeleted);
            TrackingOperations.setTracking(m.header, cachedMessage);
        }

        return m;
    }

}
