/*
 * Holds the account-scoped state shared by the offline session: the account email, the per-folder
 * session caches, the message cache and the event dispatcher. It answers protocol and folder-kind
 * questions from that state. Flag and spam updates are written to both the folder's session cache
 * and the account's message cache, so the two stay in step. invalidateFolder clears only the
 * session cache. The protocol checks read accountKey, which the constructor sets from the email's
 * display name and setAccount can replace.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.ProtocolTypes;
import com.elmelia.eventing.EventBus2;
import com.elmelia.offlinecache.OfflineFolder;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.models.Account;
import com.elmelia.parsing.MailUtils;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.BaseChannel;
import com.elmelia.second.MailOperations;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TrainingTarget;
import com.elmelia.filter.CountQuery;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;

import java.util.List;

import javax.mail.Flags;

public abstract class OfflineSessionBase extends BaseChannel {

    /**
     * The account's email; isSameAccount and every per-account lookup and dispatch use it.
     */
    protected String account2;
    protected String[] accounts;
    /**
     * Per-folder session caches, reached through getOfflineFolder by folder name.
     */
    protected SessionCacheRegistry settingsHolder = new SessionCacheRegistry();
    protected EventDispatcher eventingBus;
    private EventBus2 eventing = new EventBus2();
    /**
     * The account's message cache, taken from MessageCacheRegistry once at construction.
     */
    protected MessageCache offlineStore;

    public OfflineSessionBase(Account account, ProviderSettings providerSettings) {
        super(account, providerSettings);
        // accountKey is set before any is*Enabled check can run, since they all read it.
        accountKey = com.elmelia.mailparse.MailUtils.getDisplayNameOf(account.email);
        account2 = account.email;
        accounts = new String[]{account2};
        eventingBus = ServiceLocator.get(EventDispatcher.class);
        offlineStore = MessageCacheRegistry.getCache(account2);
    }

    /**
     * POP3 accounts count as flag-update enabled; isOfflineFolder and refreshFolders both branch
     * on this.
     */
    protected boolean isUpdateFlagsEnabled() {
        return ProtocolTypes.isPop3(accountKey);
    }

    protected boolean isExpungeEnabled() {
        return ProtocolTypes.isImap(accountKey);
    }

    protected boolean isMoveEnabled() {
        return ProtocolTypes.isWebDav(accountKey);
    }

    protected boolean isCopyEnabled() {
        return ProtocolTypes.isEws(accountKey);
    }

    protected boolean isDeleteEnabled() {
        return ProtocolTypes.isTest(accountKey);
    }

    /**
     * On a POP3 account every folder counts as offline; otherwise only this account's hidden
     * folders do.
     */
    protected boolean isOfflineFolder(String folder) {
        return isUpdateFlagsEnabled() ? true : FolderNames.isHiddenFolder(account2, folder);
    }

    /**
     * A server folder is neither special nor offline. On POP3 nothing is a server folder, because
     * every folder is offline there.
     */
    protected boolean isServerFolder(String folder) {
        return !FolderNames.isSpecialFolder(folder) && !isOfflineFolder(folder);
    }

    /**
     * The listeners call this to drop events that name another account.
     */
    protected boolean isSameAccount(String account) {
        return StringUtils.isEqual(account2, account);
    }

    protected CountQuery getFolderInfo(String folder) {
        return TrackingOperations.getFolderTracker(account2, folder);
    }

    protected SearchCriteria getMessageInfo(String folder) {
        return MailUtils.getFilterDefaults(account2, folder);
    }

    protected SortOptions getMessageFolderInfo(String folder) {
        return MailUtils.getSortMode(account2, folder);
    }

    protected void invalidateFolder(String folder) {
        getOfflineFolder(folder).clearAll();
    }

    protected SessionCache getOfflineFolder(String folder) {
        return settingsHolder.getCache(folder);
    }

    /**
     * Only a wrapped session of type OfflineFolder counts; playCommands skips its replay for one.
     */
    protected boolean isOfflineSession(MailOperations session) {
        return session instanceof OfflineFolder;
    }

    public void setAccount(String value) {
        accountKey = value;
    }

    /**
     * Dispatches to FlagChangeListener handlers tagged with this session's account, so
     * FlagsUpdateListener on this same account accepts it.
     */
    protected void notifyFlagsUpdated(String folder, String[] uids, Flags.Flag flag, boolean value) {
        eventingBus.dispatcher(FlagChangeListener.class).onFlagsChanged(account2, folder, uids, flag, value);
    }

    /**
     * For each uid in order, updates the folder's session cache and then the account message
     * cache. An empty array changes nothing, and a null one throws.
     */
    protected void cacheUpdateFlags(String folder, String[] uids, Flags.Flag flag, boolean value) {
        if (Track.isEnabled("UpdateFlags")) {
            Track.me("UpdateFlags", "Offline session. cacheUpdateFlag. %s = %s, %s, %s", flag, value, StringUtils.join(uids, ", "), folder);
        }
        SessionCache folderCache = getOfflineFolder(folder);
        for (int i = 0; i < uids.length; i++) {
            folderCache.updateFlags(uids[i], flag, value);
            offlineStore.updateFlags(uids[i], flag, value);
        }
    }

    /**
     * Writes each uid's spam verdict to both the folder's session cache and the account message
     * cache, in list order.
     */
    protected void cacheSpamClassification(
            String folder, List<String> uids, TrainingTarget target, SpamVerdict verdict) {
        SessionCache folderCache = getOfflineFolder(folder);
        for (String uid : uids) {
            folderCache.updateSpamStatus(uid, target, verdict);
            offlineStore.updateSpam(uid, target, verdict);
        }
    }

}
