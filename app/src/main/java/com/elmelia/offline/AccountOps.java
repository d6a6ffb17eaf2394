/*
 * Base for the per-account offline mail operations. The constructor copies the account's email and
 * kind, then takes its collaborators either from the OfflineMailboxSession or from ServiceLocator,
 * and subclasses call the protected helpers instead of those objects. The is-predicates map the
 * account kind to a protocol check in ProtocolTypes, and the folder predicates defer to
 * FolderNames. Cache, flag and spam helpers forward to the session. getServer hands out the
 * session's remote operations only when AppHelper.isAvailable() is false.
 */
package com.elmelia.offline;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.ExecutionThread;
import com.elmelia.MessageCacheUpdater;
import com.elmelia.ProtocolTypes;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.offlinecache.OfflineFolder;
import com.elmelia.operations.AccountOperation;
import com.elmelia.helpers.AppHelper;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.FolderOperations;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageRangeLoader;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TrainingTarget;
import com.elmelia.filter.CountQuery;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.sync.HierarchySyncTrigger;
import com.elmelia.tasks.BackgroundTaskRunner;

import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class AccountOps {
  protected OfflineMailboxSession account;
  protected String accountEmail;
  /**
   * One-element array holding accountEmail, for loader calls that take several accounts.
   */
  protected String[] accountEmails;

  protected String accountKind;
  protected OfflineMessageStore serviceSettings;

  protected MessageCacheUpdater folderCache;
  protected SessionCacheRegistry folderMap;

  protected MessageRangeLoader folderFactory;
  protected FolderOperations remoteOps;
  protected HierarchySyncTrigger localOps;

  protected EventDispatcher taskRunner;
  protected BackgroundTaskRunner notifier;

  public AccountOps(OfflineMailboxSession account0) {
    account = account0;
    accountEmail = account.account2;
    accountEmails = new String[] {accountEmail};
    accountKind = account.accountKey;

    serviceSettings = ServiceLocator.get(OfflineMessageStore.class);
    folderCache = ServiceLocator.get(MessageCacheUpdater.class);
    taskRunner = ServiceLocator.get(EventDispatcher.class);

    folderMap = account.settingsHolder;
    folderFactory = account.rangeLoader;

    remoteOps = account.sessionStore;
    localOps = account.hierarchySync;

    notifier = ServiceLocator.get(BackgroundTaskRunner.class);
  }

  /**
   * POP3 accounts count every folder as visible in isVisibleLegacy and isVisible.
   */
  protected boolean isOffline() {
    return ProtocolTypes.isPop3(accountKind);
  }

  protected boolean isSyncing() {
    return ProtocolTypes.isImap(accountKind);
  }

  protected boolean isLocalOnly() {
    return ProtocolTypes.isWebDav(accountKind);
  }

  protected boolean isDisabled() {
    return ProtocolTypes.isEws(accountKind);
  }

  protected boolean isArchive() {
    return ProtocolTypes.isTest(accountKind);
  }

  protected boolean isSpecialFolder(final String folder) {
    return FolderNames.isSentFolder(folder);
  }

  protected boolean isLocalUri(final String folder) {
    return FolderNames.isLocalUri(folder);
  }

  protected boolean isTrashFolder(final String folder) {
    return FolderNames.isTrashFolder(folder);
  }

  @Deprecated
  protected boolean isVisibleLegacy(final String folder) {
    // For other accounts the answer comes from FolderNames.isHiddenFolder with this account and
    // folder.
    return isOffline() ? true : FolderNames.isHiddenFolder(accountEmail, folder);
  }

  protected boolean isVisible(String folderId, boolean offlineMode) {
    return isOffline() ? true : FolderNames.isVisibleFolder(accountEmail, folderId, offlineMode);
  }

  protected boolean isRemoteOnly(final String folderId) {
    // Example: on an IMAP account, a folder that is not special and for which isHiddenFolder is
    // false gives handledLocally false, so this returns true and MoveOps sends the move straight
    // to the server.
    boolean handledLocally = FolderNames.isSpecialFolder(folderId) || isVisibleLegacy(folderId);
    return !handledLocally;
  }

  protected SearchCriteria getFolderInfo(String folder) {
    return TrackingOperations.getFolderTracker(accountEmail, folder).filter;
  }

  protected SortOptions getFolderStatus(String folder) {
    return MailUtils.getSortMode(accountEmail, folder);
  }

  protected CountQuery getFolderSettings(String folder) {
    return TrackingOperations.getFolderTracker(accountEmail, folder);
  }

  protected SessionCache getFolderHandle(String folderId) {
    return folderMap.getCache(folderId);
  }

  protected void invalidateCache(String folderId) {
    account.invalidateMessages(folderId);
  }

  /**
   * Same target as invalidateCache, through the session's call that skips notification.
   */
  protected void removeCache(String folderId) {
    account.invalidateMessagesWithoutNotify(folderId);
  }

  protected AccountOperation getCacheService() {
    return account.getOfflineFolderStore();
  }

  /**
   * Throws CantBeCompletedWithoutServer whenever AppHelper.isAvailable() is true; otherwise hands
   * back the session's operations with no further check.
   */
  protected MailOperations getServer() throws MessagingException {
    if (AppHelper.isAvailable()) {
      throw new CantBeCompletedWithoutServer();
    }

    return account.session;
  }

  protected LookupResult lookup(String folderId, boolean index, int value) {
    return account.lookup(folderId, index, value);
  }

  protected String[] lookupAll(String[] uids) throws MessagingException {
    return account.toNames(uids);
  }

  /**
   * Relies on toNames returning at least one name for the one-element array.
   */
  protected String lookupOne(String uid) throws MessagingException {
    return account.toNames(new String[] {uid})[0];
  }

  /**
   * Only an OfflineFolder instance counts here.
   */
  protected boolean isImapServer(MailOperations server) {
    return server instanceof OfflineFolder;
  }

  /**
   * Varargs collects loose arguments; an array argument comes back as the same array.
   */
  protected String[] toArray(String... value) {
    return value;
  }

  protected void setFlags(String folderId, String[] uids, Flags.Flag flag, boolean value) {
    account.cacheUpdateFlags(folderId, uids, flag, value);
  }

  protected void applySpamRules(String folder, List<String> keys, TrainingTarget target, SpamVerdict verdict) {
    account.cacheSpamClassification(folder, keys, target, verdict);
  }

  protected MessageCache getFolderState() {
    return account.offlineStore;
  }

  /**
   * Wraps the runnable as a task bound to the given thread and passes it to the offline folder
   * store.
   */
  protected void runInBackground(ExecutionThread executionThread, Runnable r) {
    getCacheService().run(MailTasks.runnableTask(executionThread, r));
  }
}
